/*
 * A ViewPager whose swiping can be switched off, with shortcuts to jump to the centre page or the
 * first page. While swiping is off, both touch hooks return false, so the pager neither intercepts
 * nor consumes touches and they reach child views. An IllegalArgumentException thrown by the base
 * touch handling is caught, logged, and the event is treated as unhandled.
 */
package com.caldano.lockscreentemplate.ui.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LockScreenViewPager extends ViewPager {

    /**
     * Page indexes match the adapter's order of left, middle and right.
     */
    private static int PAGE_LEFT = 0;
    private static int PAGE_CENTER = 1;
    private static int PAGE_RIGHT = 2;
    private boolean swipeEnabled = true;

    public LockScreenViewPager(Context context) {
        super(context);
    }

    public LockScreenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (swipeEnabled) {
                return super.onTouchEvent(ev);
            } else {
                return false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (swipeEnabled) {
                return super.onInterceptTouchEvent(ev);
            } else {
                return false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void disableSwiping() {
        this.swipeEnabled = false;
    }

    public void enableSwiping() {
        this.swipeEnabled = true;
    }

    public void goToCenterPage() {
        // Uses ViewPager's default scrolling, whereas goToStartPage explicitly asks for a smooth
        // scroll.
        setCurrentItem(PAGE_CENTER);
    }

    public void goToStartPage() {
        setCurrentItem(PAGE_LEFT, true);
    }
}
