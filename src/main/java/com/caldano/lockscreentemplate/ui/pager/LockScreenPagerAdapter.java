/*
 * Gives a ViewPager exactly three fixed, caller-built views: left at position 0, middle at 1 and
 * right at 2. Views are never recreated. The same instances are added to and removed from the
 * container as pages come and go, and each page's key object is the view itself.
 */
package com.caldano.lockscreentemplate.ui.pager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class LockScreenPagerAdapter extends PagerAdapter {

    private View middleView;
    private View leftView;
    private View rightView;

    public LockScreenPagerAdapter(View middleView, View leftView, View rightView) {
        this.middleView = middleView;
        this.leftView = leftView;
        this.rightView = rightView;
    }

    /**
     * Uses the View-typed overload and casts the container to ViewPager. The object is the view
     * returned by instantiateItem.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        switch (position){
            case 0:
                view = leftView;
                break;
            case 1:
                view = middleView;
                break;
            case 2:
                view = rightView;
                break;
            // Any position outside 0 to 2 falls back to the middle view.
            default:view = middleView;
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Identity works because instantiateItem returns the view itself as the key.
        return view == obj;
    }

    @Override
    public int getItemPosition(Object object) {
        if (object == middleView) {
            return 0;
        } else if (object == leftView) {
            return 1;
        } else if(object == rightView) {
            return 2;
        }
        return POSITION_UNCHANGED;
    }
}
