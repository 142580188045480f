/*
 * Pages through full-size wallpapers, building one center-cropped ImageView per page in
 * instantiateItem and loading its full image with Picasso. The view itself is the page key, so
 * isViewFromObject compares by identity and destroyItem removes that same view. Load results go to
 * a PagerPageListener, which must be set before pages are built because the callbacks call it
 * unchecked.
 */
package com.beldezo.ios.main.ui.wallpaper.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beldezo.ios.main.ui.wallpaper.WallpaperData;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WallpaperPagerAdapter extends PagerAdapter {

    PagerPageListener listener;

    public void setListener(PagerPageListener l) {
        this.listener = l;
    }

    public interface PagerPageListener {
        void onPageLoaded();

        void onPageFailed();
    }

    Context context;
    LayoutInflater inflater;
    List<WallpaperData> wallpapers;

    public WallpaperPagerAdapter(Context context, List<WallpaperData> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView imageView = new ImageView(container.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(context).load(wallpapers.get(position).getFullUrl()).into(imageView, new Callback() {

            @Override
            public void onSuccess() {
                listener.onPageLoaded();
                // The position is tagged only after a successful load, so a page view with no tag
                // has no loaded image.
                imageView.setTag(position);
            }

            @Override
            public void onError() {
                listener.onPageFailed();
            }
        });
        // PagerAdapter needs the view added here; the returned view comes back as the object in
        // isViewFromObject and destroyItem.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public int getCount() {
        Log.e("size", "size: " + wallpapers.size());
        return wallpapers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


}
