/*
 * Retrofit call that fetches a sheet's public list feed as JSON, parsed into GJson by sheet id.
 */
package com.beldezo.ios.main.ui.wallpaper.network;

import com.beldezo.ios.main.ui.wallpaper.network.json.GJson;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetJsonInterface {
    @GET("feeds/list/{id}/od6/public/values?alt=json")
    Call<GJson> getJson(@Path("id") String sheetId);
}
