package com.beldezo.ios.main.ui.adapter;

import android.view.View;

import com.caldano.lockscreentemplate.ui.pager.LockScreenPagerAdapter;

/**
 * Lock-screen pages: left, middle and, only when enabled, the right one.
 */
public class LastPageOptionalAdapter extends LockScreenPagerAdapter {

    private boolean lastPageEnabled;

    public LastPageOptionalAdapter(View middleView, View leftView, View rightView, boolean lastPageEnabled) {
        super(middleView, leftView, rightView);
        this.lastPageEnabled = lastPageEnabled;
    }

    @Override
    public int getCount() {
        return lastPageEnabled ? 3 : 2;
    }
}
