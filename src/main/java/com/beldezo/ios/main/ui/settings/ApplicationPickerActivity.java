package com.beldezo.ios.main.ui.settings;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.beldezo.ios.main.ui.view.LabeledItem;
import com.moon.ios10.lockscreen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user choose the apps whose notifications the lock screen shows: one tab of installed
 * (user) apps and one of system apps, each row checked when the app is allowed. The menu checks or
 * unchecks every app of the tab shown. Scrolling a list up hides the action bar, scrolling down
 * shows it again.
 */
public class ApplicationPickerActivity extends AppCompatActivity implements ObservableScrollViewCallbacks {

    /**
     * The apps of the device split into user and system apps, each sorted by label.
     */
    static class AppLists {
        List<LabeledItem> userApps = new ArrayList<>();
        List<LabeledItem> systemApps = new ArrayList<>();
    }

    private ViewPager pager;
    private ApplicationPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_picker);

        pager = (ViewPager) findViewById(R.id.application_picker_pager);
        pagerAdapter = new ApplicationPagerAdapter(getSupportFragmentManager(), loadAppLists());
        pager.setAdapter(pagerAdapter);
    }

    private AppLists loadAppLists() {
        PackageManager packageManager = getPackageManager();
        AppLists appLists = new AppLists();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            LabeledItem item = new LabeledItem(info.packageName, packageManager.getApplicationLabel(info).toString());
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                appLists.systemApps.add(item);
            } else {
                appLists.userApps.add(item);
            }
        }
        Collections.sort(appLists.userApps);
        Collections.sort(appLists.systemApps);
        return appLists;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.application_picker, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ApplicationListFragment fragment = (ApplicationListFragment) pagerAdapter.getItem(pager.getCurrentItem());
        switch (item.getItemId()) {
            case R.id.application_picker_check_all:
                fragment.saveSelection(true);
                return true;
            case R.id.application_picker_uncheck_all:
                fragment.saveSelection(false);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (scrollState == ScrollState.UP && actionBar.isShowing()) {
            actionBar.hide();
        } else if (scrollState == ScrollState.DOWN && !actionBar.isShowing()) {
            actionBar.show();
        }
    }
}
