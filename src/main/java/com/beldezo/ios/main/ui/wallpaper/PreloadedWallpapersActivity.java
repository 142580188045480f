package com.beldezo.ios.main.ui.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.beldezo.ios.main.ui.settings.AccountType;
import com.beldezo.ios.main.ui.settings.InAppBilling;
import com.beldezo.ios.main.ui.settings.config.SettingsManager;
import com.beldezo.ios.main.ui.wallpaper.adapter.WallpaperGridAdapter;
import com.beldezo.ios.main.ui.wallpaper.adapter.WallpaperPagerAdapter;
import com.beldezo.ios.main.ui.wallpaper.network.GetWallpaperData;
import com.beldezo.ios.main.util.DisplayUtils;
import com.moon.ios10.lockscreen.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the preloaded wallpapers of the list named by the "wallpaper.resource" extra (an
 * AccountType) as a grid of thumbnails; a tapped thumbnail opens the full images in a pager, whose
 * button sets the shown one as the wallpaper with its blurred copy. A PREMIUM wallpaper is set only
 * for premium users; others are sent to the purchase screen.
 */
public class PreloadedWallpapersActivity extends AppCompatActivity implements GetWallpaperData.WallpaperDataLoadedListener,
        WallpaperGridAdapter.ItemLoadListener, WallpaperPagerAdapter.PagerPageListener, View.OnClickListener {

    private static final String TAG = PreloadedWallpapersActivity.class.getSimpleName();
    private static final String WALLPAPERS_KEY = "wallpapers";

    private AccountType accountType;
    private List<WallpaperData> wallpapers = new ArrayList<>();
    private WallpaperGridAdapter gridAdapter;
    private GridView grid;
    private ViewPager pager;
    private Button setButton;
    private ProgressBar progress;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preloaded_wallpapers);
        accountType = (AccountType) getIntent().getSerializableExtra("wallpaper.resource");

        grid = (GridView) findViewById(R.id.preloaded_wallpapers_grid);
        pager = (ViewPager) findViewById(R.id.preloaded_wallpapers_pager);
        setButton = (Button) findViewById(R.id.preloaded_wallpapers_set_button);
        progress = (ProgressBar) findViewById(R.id.preloaded_wallpapers_progress);
        message = (TextView) findViewById(R.id.preloaded_wallpapers_message);

        gridAdapter = new WallpaperGridAdapter(DisplayUtils.getScreenWidth(this) / 3, wallpapers);
        gridAdapter.setListener(this);
        grid.setAdapter(gridAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPager(position);
            }
        });
        setButton.setOnClickListener(this);

        if (savedInstanceState != null && savedInstanceState.containsKey(WALLPAPERS_KEY)) {
            WallpaperDataWrapper wrapper = savedInstanceState.getParcelable(WALLPAPERS_KEY);
            onWallpaperDataLoaded(wrapper.getWallpapers());
        } else {
            GetWallpaperData wallpaperData = new GetWallpaperData(accountType);
            wallpaperData.setWallpaperDataLoadedListener(this);
            wallpaperData.getData();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!wallpapers.isEmpty()) {
            outState.putParcelable(WALLPAPERS_KEY, new WallpaperDataWrapper(wallpapers));
        }
    }

    private void showPager(int position) {
        pager.setCurrentItem(position, false);
        grid.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
        setButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (pager.getVisibility() == View.VISIBLE) {
            pager.setVisibility(View.GONE);
            setButton.setVisibility(View.GONE);
            grid.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (accountType == AccountType.PREMIUM && !SettingsManager.getInstance().isLockActive()) {
            startActivity(new Intent(this, InAppBilling.class));
            return;
        }
        applyWallpaper(wallpapers.get(pager.getCurrentItem()));
    }

    /**
     * Stores the full image and its blurred copy as the lock screen's wallpaper. The URLs may be
     * the ones already cached, so Picasso's entries are dropped.
     */
    private void applyWallpaper(WallpaperData wallpaper) {
        AppPreferences.setWallpaperImage(this, wallpaper.getFullUrl());
        AppPreferences.setBlurredWallpaperImage(this, wallpaper.getBlurUrl());
        Picasso.with(this).invalidate(Uri.parse(wallpaper.getFullUrl()));
        Picasso.with(this).invalidate(Uri.parse(wallpaper.getBlurUrl()));
        Toast.makeText(this, "Wallpaper set", Toast.LENGTH_SHORT).show();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onWallpaperDataStartLoading() {
        progress.setVisibility(View.VISIBLE);
        message.setVisibility(View.GONE);
    }

    @Override
    public void onWallpaperDataLoaded(List<WallpaperData> data) {
        progress.setVisibility(View.GONE);
        wallpapers = data;
        gridAdapter.setWallpapers(data);
        WallpaperPagerAdapter pagerAdapter = new WallpaperPagerAdapter(this, data);
        pagerAdapter.setListener(this);
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public void onWallpaperLoadFailure(Throwable t) {
        progress.setVisibility(View.GONE);
        message.setText("The wallpapers could not be loaded.");
        message.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemLoaded() {
    }

    @Override
    public void onItemFailed() {
        Log.e(TAG, "a thumbnail failed to load");
    }

    @Override
    public void onPageLoaded() {
    }

    @Override
    public void onPageFailed() {
        Log.e(TAG, "a wallpaper failed to load");
    }
}
