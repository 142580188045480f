/*
 * Callbacks through which each tutorial page asks its host to request one permission.
 */
package com.beldezo.ios.main.ui.settings.tutorial;

public interface TutorialListener {
    void onOverlayRequested();
    void onSystemSettingsRequested();
    void onNotificationsRequested();
    void onCameraRequested();
    void onLocationRequested();
}
