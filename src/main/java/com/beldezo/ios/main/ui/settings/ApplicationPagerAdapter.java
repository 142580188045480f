/*
 * Supplies the two pages of the app picker, installed apps first and system apps second, each
 * fragment built once in the constructor from the given lists. Page titles come from a fixed array
 * indexed by position.
 */
package com.beldezo.ios.main.ui.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ApplicationPagerAdapter extends FragmentPagerAdapter {

    @Override
    public CharSequence getPageTitle(int position) {
        return ApplicationPagerAdapter.pageTitles[position];
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch(position) {
            case 0: return this.installedFragment;
            // Any position other than 0 yields the system apps page; getCount keeps positions to 0
            // and 1.
            default: return this.systemFragment;
        }
    }

    private static final String pageTitles [] = {"Installed Apps", "System Apps"};

    private ApplicationListFragment installedFragment;
    private ApplicationListFragment systemFragment;

    private int scrollPosition;

    public ApplicationPagerAdapter(FragmentManager fm, ApplicationPickerActivity.AppLists appLists) {
        super(fm);
        this.installedFragment = ApplicationListFragment.newInstance(appLists.userApps);
        // A non-negative value is passed as the "scroll" argument, which ApplicationListFragment
        // reads in onViewCreated to move its list to that row.
        if (scrollPosition >= 0) {
            Bundle args = new Bundle();
            args.putInt("scroll", scrollPosition);
            installedFragment.setArguments(args);
        }
        this.systemFragment = ApplicationListFragment.newInstance(appLists.systemApps);
        if (scrollPosition >= 0) {
            Bundle args = new Bundle();
            args.putInt("scroll", scrollPosition);
            systemFragment.setArguments(args);
        }
    }

    public void setScrollPosition(int position) {
        this.scrollPosition = position;
    }
}
