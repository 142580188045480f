/*
 * Groups the RemoteController client update callbacks under one project type.
 */
package com.beldezo.ios.remotecontroller;

import android.media.RemoteController;

public interface RemoteClientListener extends RemoteController.OnClientUpdateListener {

}
