/*
 * Bus event that reduces a player's state to three values.
 */
package com.beldezo.ios.remotecontroller.event;

public enum PlaybackStatus {
	PLAYING,
	PAUSED,
	STOPPED;
}
