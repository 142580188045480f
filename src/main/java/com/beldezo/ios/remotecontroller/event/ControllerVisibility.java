/*
 * Bus event that shows or hides the music controller view.
 */
package com.beldezo.ios.remotecontroller.event;

public enum ControllerVisibility {
	VISIBLE,
	GONE;
}
