/*
 * Supplies one ImageView for each image URL of a banner ad, where the ad's image URL field holds
 * several addresses joined by semicolons, and loads each image with Picasso.
 */
package caldano.com.adslibrary.homeads.banner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import caldano.com.adslibrary.homeads.banner.network.model.BannerAd;

public class BannerImageAdapter extends BaseAdapter {

    private final Context context;
    private String [] imageUrls;

    public BannerImageAdapter(Context context, BannerAd ad) {
        // "a.png;b.png" gives two items; an empty string splits into one empty entry, so the count
        // is still 1.
        this.imageUrls = ad.getImageUrl().split(";");
        this.context = context;
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }


    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is built on every call; the recycled view argument is ignored.
        final ImageView imageView = new ImageView(context);

        // Loading is asynchronous, so the view is returned empty and filled in later.
        Picasso.with(context).load(imageUrls[i]).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // Redraws the view once the image has been set.
                imageView.invalidate();
            }

            @Override
            public void onError() {

            }
        });

        return imageView;
    }
}
