/*
 * Lazily builds one shared Retrofit client with a Gson converter and exposes its GetJsonInterface.
 * The base URL is the system property lockscreen.wallpapers.url when it is set, else BASE_URL, and
 * it is read only once, on the first get.
 */
package com.beldezo.ios.main.ui.wallpaper.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {

    public static final String BASE_URL = "https://spreadsheets.google.com/";

    private GetJsonInterface jsonInterface;

    private static RestAdapter restAdapter;

    private RestAdapter() {
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("lockscreen.wallpapers.url", BASE_URL))
                .build();
        jsonInterface = retrofit.create(GetJsonInterface.class);
    }

    /**
     * synchronized stops two threads from each building an instance.
     */
    public static synchronized RestAdapter get() {
        if (restAdapter == null)
            restAdapter = new RestAdapter();
        return restAdapter;

    }


    public GetJsonInterface getJsonInterface() {
        return jsonInterface;
    }


}
