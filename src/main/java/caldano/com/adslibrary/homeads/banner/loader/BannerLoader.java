package caldano.com.adslibrary.homeads.banner.loader;

import android.content.Context;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import caldano.com.adslibrary.prefs.AdsPreferences;
import caldano.com.adslibrary.homeads.banner.items.BannerItem;
import caldano.com.adslibrary.homeads.banner.network.BannerApi;
import caldano.com.adslibrary.homeads.banner.network.model.BannerAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks which cached or fetched banner to show and rotates through them; the impression count is
 * persisted so the rotation continues across launches.
 */
public class BannerLoader {

    private String tag = BannerLoader.class.getSimpleName();
    private Context context;
    private BannerSelectListener listener;
    private int shownCount;

    private BannerLoader(Context context) {
        this.context = context;
    }

    public static BannerLoader create(Context context) {
        return new BannerLoader(context);
    }

    /**
     * Delivers the chosen banner through the listener, possibly later from the network callback.
     * The returned BannerAd is a new empty object and is not the selected ad.
     */
    public BannerAd load(BannerSelectListener listener) {
        this.listener = listener;

        // Must be read before showBanner runs, because the rotate-or-repeat decision depends on
        // it.
        this.shownCount = AdsPreferences.getBannerImpressionCount(context);

        // fetch banners
        switch (getDataSource()){
            case ONLINE:
                fetchOnline();
                break;
            case LOCAL:
                List<BannerItem> items = AdsPreferences.getBannerList(context);
                showBanner(items);
                break;
        }

        return new BannerAd();
    }

    private void fetchOnline(){
        // Only a successful response with a body is cached and the update time refreshed. A failed
        // call or any other response falls back to local data.
        BannerApi.getInstance().service.fetchAds(115).enqueue(new Callback<List<BannerAd>>(){
            @Override
            public void onResponse(Call<List<BannerAd>> call, Response<List<BannerAd>> response){
                List<BannerAd> bannerAds = response.body();

                if (bannerAds != null && response.isSuccessful()) {
                    List<BannerItem> bannerItems = new ArrayList<>();
                    for (BannerAd b : bannerAds) {
                        bannerItems.add(new BannerItem(b, false));
                    }
                    AdsPreferences.setBannerUpdateTime(context, System.currentTimeMillis());
                    handleData(bannerItems);
                } else {
                    useLocalData();
                }
            };

            @Override
            public void onFailure(Call<List<BannerAd>> call, Throwable t) {
                useLocalData();
            }
        });

    }

    private void handleData(List<BannerItem> bannerAds) {
        // check if data change
        Log.e(tag, "handleData");
        checkNewData(bannerAds);
    }

    private void checkNewData(List<BannerItem> bannerAds) {
        Log.e(tag, "checkNewDataIsAvailable");

        boolean dataIsNew = false;

        List<BannerItem> localItems = new ArrayList<>();

        // check if local data is empty or has different length from server data
        List<BannerItem> bannerList = AdsPreferences.getBannerList(context);
        // A fetch into an empty cache counts as new data: resetRotation selects item 0, shows it
        // once and stores the list.
        if (bannerList == null || bannerList.isEmpty()) {
            dataIsNew = true;
        } else if (bannerList.size() == bannerAds.size()) {
            // Items are compared one position at a time with equals, so a reordered list counts as
            // new.
            for (int i = bannerList.size()-1; i >= 0; i--) {
                //
                // check if some element changed
                //
                if (!bannerList.get(i).equals(bannerAds.get(i))){
                    dataIsNew = true;
                }
            }
        } else {
            dataIsNew = true;
        }

        if (dataIsNew) {
            resetRotation(bannerAds);
        } else {
            useLocalData();
        }

    }

    //
    // show banner from storage if any
    //
    private void useLocalData() {
        List<BannerItem> bannerItems = AdsPreferences.getBannerList(context);
        showBanner(bannerItems);
    }

    //
    //  reset banner list items to show new data ones from server + update shared pref
    //
    private void resetRotation(List<BannerItem> bannerItems) {
        if (bannerItems != null) {
            // set first item to show first
            for (int i = 0; i<bannerItems.size(); i++) {
                BannerItem item = bannerItems.get(i);
                if (i == 0) {
                    item.setVisible(true); // selected
                } else {
                    item.setVisible(false);
                }
            }
            // A new list restarts rotation: the count returns to 0 and item 0 is shown first.
            resetShownCount();
            saveList(bannerItems);
            showBanner(bannerItems);
        }
    }

    private void showBanner(List<BannerItem> bannerItems) {
        if (bannerItems != null && !bannerItems.isEmpty()) {
            // Each banner is shown while the count is 0 and 1 (two impressions); on the next load
            // it advances and the count resets. An empty list shows nothing.
            if (shownCount > 1) {
                rotateBanner(bannerItems);
            } else {
                int selected = findSelectedIndex(bannerItems);
                listener.onBannerSelected(bannerItems.get(selected));
                incrementShownCount();
            }
        }
    }

    private void rotateBanner(List<BannerItem> bannerItems) {
        int selectedIndex = findSelectedIndex(bannerItems);
        // Wraps from the last item back to the first; the new selection is saved so the next load
        // continues from it.
        if (selectedIndex + 1 < bannerItems.size()) {
            bannerItems.get(selectedIndex).setVisible(false); // unselect current
            bannerItems.get(selectedIndex+1).setVisible(true); // select next
            listener.onBannerSelected(bannerItems.get(selectedIndex+1));
            saveList(bannerItems);
        } else {
            // last item is selected so unselect it and select the first item
            bannerItems.get(bannerItems.size() - 1).setVisible(false);
            bannerItems.get(0).setVisible(true);
            listener.onBannerSelected(bannerItems.get(0));
            saveList(bannerItems);
        }

        // reset shown count
        resetShownCount();
    }

    private void incrementShownCount() {
        shownCount++;
        AdsPreferences.setBannerImpressionCount(context, shownCount);
    }

    private void resetShownCount() {
        shownCount = 0;
        AdsPreferences.setBannerImpressionCount(context, shownCount);
    }

    /**
     * Falls back to 0 when nothing is selected; if several items are selected, the last one wins.
     */
    private int findSelectedIndex(List<BannerItem> bannerItems) {
        int selected = 0;
        for (int i= 0; i < bannerItems.size(); i++) {
            if (bannerItems.get(i).getVisible()) {
                selected = i;
            }
        }
        return selected;
    }

    private void saveList(List<BannerItem> bannerItems) {
        AdsPreferences.setBannerList(context, bannerItems);
    }

    //
    //  check if cache time limit expired using current time minus last save time
    //
    private DataSource getDataSource() {
        return isCacheExpired(context) ? DataSource.ONLINE : DataSource.LOCAL;
    }

    //
    //  check if cache expired: more than 6 hours since the last save time
    //
    private boolean isCacheExpired(Context context) {
        // 21600000 ms is 6 h (6 × 60 × 60 × 1000).
        return ((System.currentTimeMillis() - AdsPreferences.getBannerUpdateTime(context))) > 21600000L;
    }

    public interface BannerSelectListener {
        void onBannerSelected(BannerItem banner);
    }

}
