/*
 * Fills a grid with rounded thumbnail cells for a list of wallpapers and loads each thumbnail with
 * Picasso. Each cell is sized from one fixed width. Each load result is passed to an
 * ItemLoadListener, which must be set through setListener before the grid draws, because the
 * callbacks call it without a null check. setWallpapers swaps the list and asks the grid to
 * redraw.
 */
package com.beldezo.ios.main.ui.wallpaper.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.beldezo.ios.main.ui.view.RoundedImageView;
import com.beldezo.ios.main.ui.wallpaper.WallpaperData;
import com.moon.ios10.lockscreen.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WallpaperGridAdapter extends BaseAdapter {
    /**
     * Cell width in pixels; getView derives the cell height from it.
     */
    private int itemWidth;
    private List<WallpaperData> wallpapers;
    public ItemLoadListener listener;

    public void setListener(ItemLoadListener l) {
        this.listener = l;
    }

    public interface ItemLoadListener {
        void onItemLoaded();

        void onItemFailed();
    }

    public WallpaperGridAdapter(int itemWidth, List<WallpaperData> wallpapers) {
        this.itemWidth = itemWidth;
        this.wallpapers = wallpapers;
    }

    public void setWallpapers(List<WallpaperData> wallpapers) {
        this.wallpapers = wallpapers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the WallpaperData at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoundedImageView imageView;
        // Size and scale type are set only on new cells; a recycled cell keeps the ones it was
        // given when it was built.
        if (convertView == null) {
            // For an itemWidth of 300 the cell is 300 by 531 pixels, since 300 * 1.77 = 531.0.
            imageView = new RoundedImageView(parent.getContext());
            // Cell height follows a tall portrait screen ratio
            imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, (int) (itemWidth * 1.77)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (RoundedImageView) convertView;
        }
        // Skips loading when the list is empty; otherwise the placeholder shows until the
        // thumbnail arrives or fails.
        if (wallpapers.size() > 0)
            Picasso.with(parent.getContext()).load(wallpapers.get(position).getThumbUrl()).placeholder(R.drawable.placeholder).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    listener.onItemLoaded();
                }

                @Override
                public void onError() {
                    listener.onItemFailed();
                }
            });
        return imageView;
    }


}
