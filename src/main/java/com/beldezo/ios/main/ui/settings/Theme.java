/*
 * Lists six display themes as three styles, each with a light and a dark variant.
 */
package com.beldezo.ios.main.ui.settings;

public enum Theme {
    IOS_10,
    IOS_10_DARK,
    MARSHMALLOW,
    MARSHMALLOW_DARK,
    CONDENSED,
    CONDENSED_DARK
}
