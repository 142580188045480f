/*
 * Loads the wallpaper list for an account type. The constructor picks a sheet id. getData reports
 * the start of the load, then queues the Retrofit request, and on success turns each feed entry's
 * name, full, blur and thumb URLs and date into a WallpaperData. The whole list goes to the
 * listener at once. Network, conversion and HTTP-status errors all end in onWallpaperLoadFailure.
 * The listener must be set before getData, which calls it right away.
 */
package com.beldezo.ios.main.ui.wallpaper.network;

import android.util.Log;

import com.beldezo.ios.main.ui.settings.AccountType;
import com.beldezo.ios.main.ui.wallpaper.WallpaperData;
import com.beldezo.ios.main.ui.wallpaper.network.json.EntryElement;
import com.beldezo.ios.main.ui.wallpaper.network.json.Feed;
import com.beldezo.ios.main.ui.wallpaper.network.json.GJson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetWallpaperData {

    WallpaperDataLoadedListener wallpaperDataLoadedListener;
    private String sheetId;

    /**
     * Each account type picks its own sheet id; any other type leaves sheetId null.
     */
    public GetWallpaperData(AccountType type) {
        // Switching on a null type throws NullPointerException, so a type is required.
        switch (type) {
            case STANDARD:
                sheetId = "1FwARvw-pCqKyFtGfOcmOOheefoA1k_NiRSJcgfU6b_g";
                break;
            case PREMIUM:
                sheetId = "15vGbosCb0pNQzdMsfFQqjMX_iLz6IJUSE63KP290Zuk";
        }
    }

    public void setWallpaperDataLoadedListener(WallpaperDataLoadedListener wallpaperDataLoadedListener) {
        this.wallpaperDataLoadedListener = wallpaperDataLoadedListener;
    }

    public void getData() {
        // Start is reported synchronously before the request is queued, so the listener always
        // hears it before any result or failure.
        wallpaperDataLoadedListener.onWallpaperDataStartLoading();
        // enqueue runs the call asynchronously; on Android, Retrofit delivers these callbacks on
        // the main thread.
        RestAdapter.get().getJsonInterface().getJson(sheetId).enqueue(new Callback<GJson>() {
            @Override
            public void onResponse(Call<GJson> call, Response<GJson> response) {

                Log.d("PreloadedWallpapers", "onResponse");
                // An error HTTP status comes here with a null body: it is a load failure too.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                GJson gJson = response.body();
                // The getter chain assumes the body has a feed, an entry array and all five gsx
                // columns on every entry.
                Feed feed = gJson.getFeed();
                EntryElement[] entries = feed.getEntry();
                // Entries keep their feed order; an empty entry array still reaches the listener
                // as an empty, successful list.
                List<WallpaperData> datas = new ArrayList<>();
                for (EntryElement entry : entries) {
                    String name = entry.getGsx$name().get$t();
                    String fullUrl = entry.getGsx$url().get$t();
                    String blurUrl = entry.getGsx$blurrurl().get$t();
                    String thumbUrl = entry.getGsx$thumb().get$t();
                    String date = entry.getGsx$date().get$t();
                    datas.add(new WallpaperData(name, fullUrl, blurUrl, thumbUrl, date));
                }
                wallpaperDataLoadedListener.onWallpaperDataLoaded(datas);
            }

            @Override
            public void onFailure(Call<GJson> call, Throwable t) {
                // Network and conversion errors arrive here, and error HTTP statuses from onResponse.
                wallpaperDataLoadedListener.onWallpaperLoadFailure(t);
                Log.e("PreloadedWallpapers", "onFailure: " + t.toString());
            }
        });

    }

    /**
     * Receives the start, success and failure events of one getData call, in that order of start
     * first.
     */
    public interface WallpaperDataLoadedListener {
        public void onWallpaperDataLoaded(List<WallpaperData> data);

        public void onWallpaperLoadFailure(Throwable t);

        public void onWallpaperDataStartLoading();
    }
}
