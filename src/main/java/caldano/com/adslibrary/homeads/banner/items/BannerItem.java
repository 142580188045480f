/*
 * Pairs a BannerAd with a visibility flag. Two items count as equal when their ads' click URLs
 * match, whatever their flags.
 */
package caldano.com.adslibrary.homeads.banner.items;

import android.util.Log;

import caldano.com.adslibrary.homeads.banner.network.model.BannerAd;

public class BannerItem  {
    private String tag = BannerItem.class.getSimpleName();
    public BannerAd item;
    public boolean visible;

    public BannerItem(BannerAd bannerAd, boolean visible) {
        this.item = bannerAd;
        this.visible = visible;
    }

    public BannerAd getItem()
    {
        return item;
    }

    public boolean getVisible()
    {
        return this.visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    @Override
    public boolean equals(Object o)
    {
        Log.e("TEST", "equals check");
        // Expects the other object to be a BannerItem whose ad and click URL are set.
        return this.getItem().getClickUrl().equals(((BannerItem) o).getItem().getClickUrl());
    }
}
