package com.caldano.lockscreentemplate.domain.security;

/**
 * Look of the PIN keypad.
 */
public enum PinStyle {
    IOS_STYLE,
    LOLLIPOP_STYLE
}
