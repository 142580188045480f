/*
 * Bus event carrying a transport command from the controller's buttons.
 */
package com.beldezo.ios.remotecontroller.event;

public enum RemoteCommand {
	PREVIOUS,
	NEXT,
	PLAY_PAUSE;
}
