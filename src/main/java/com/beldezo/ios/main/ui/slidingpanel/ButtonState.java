package com.beldezo.ios.main.ui.slidingpanel;

/**
 * States the sliding toolbar buttons switch between and style in onDraw.
 */
public enum ButtonState {
    ENABLED, DISABLED, ENABLING, DISABLING, TOUCH
}
