/*
 * Lists the overlay steps; OverlayService matches broadcast action strings against these constant
 * names.
 */
package com.beldezo.ios.main.ui.settings.tutorial.automatic;

public enum OverlayAction {
    UNKNOWN,
    ALERT_WINDOW,
    SYSTEM_SETTINGS,
    NOTIFICATIONS,
    DIALOG_NOTIFICATIONS,
    MUSIC,
    DIALOG_MUSIC,
    LOCATION,
    CAMERA,
    OPEN_ACCES_SETTINGS,
    DISABLE,
    DISABLE_DIALOG
}
