package com.beldezo.ios.main.ui.service;

import android.content.Context;

import com.beldezo.ios.main.ui.view.RootLayout;
import com.caldano.lockscreentemplate.callbacks.ServiceController;
import com.caldano.lockscreentemplate.service.LockScreenBaseService;
import com.caldano.lockscreentemplate.ui.view.LockScreenLayout;

/**
 * The app's lock-screen service: draws RootLayout over other apps.
 */
public class ViewService extends LockScreenBaseService {

    @Override
    protected LockScreenLayout createLockView(Context context, ServiceController controller) {
        return new RootLayout(context, controller);
    }
}
