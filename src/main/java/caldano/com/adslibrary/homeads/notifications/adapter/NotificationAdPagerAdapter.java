/*
 * Pager adapter that turns a semicolon-separated URL string into pages, each a plain ImageView
 * filled by Picasso. The page count is fixed when the adapter is built.
 */
package caldano.com.adslibrary.homeads.notifications.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class NotificationAdPagerAdapter extends PagerAdapter {
    Context context;
    LayoutInflater inflater;
    private String tag = NotificationAdPagerAdapter.class.getSimpleName();
    String[] urls;

    public NotificationAdPagerAdapter(Context context, String urlList)
    {
        this.context = context;
        this.urls = splitUrls(urlList);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * "a.png;b.png" gives two pages; String.split drops trailing empty pieces, so "a.png;" gives
     * one, while an empty string still gives one empty entry.
     */
    public String[] splitUrls(String urlList){
        return urlList.split(";");
    }
    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the ImageView it added as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The view is added to the container before loading so Picasso has a target already in the
        // pager.
        final ImageView imageView = new ImageView(context);
        container.addView(imageView);
        Log.e(tag, "path: " + urls[position]);
        Picasso.with(context)
                .load(urls[position])
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Asks for a new layout pass so the page is measured again with the loaded
                        // image's size.
                        imageView.requestLayout();
                    }

                    @Override
                    public void onError() {
                        Log.e(tag, "error");
                    }
                });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same ImageView that instantiateItem returned for this position.
        container.removeView((ImageView) object);

    }
}
