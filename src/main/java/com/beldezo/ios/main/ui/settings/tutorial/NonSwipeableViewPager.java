/*
 * A ViewPager whose finger swiping can be switched off at runtime, while code can still change
 * pages with setCurrentItem.
 */
package com.beldezo.ios.main.ui.settings.tutorial;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonSwipeableViewPager extends ViewPager {
    /**
     * Starts off, so a pager inflated from XML ignores swipes until setSwipeEnabled(true) is
     * called.
     */
    private boolean swipeEnabled = false;
    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the short-circuit skips the super call, so the pager neither intercepts
        // nor consumes touches, and child views still receive them.
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }
}
