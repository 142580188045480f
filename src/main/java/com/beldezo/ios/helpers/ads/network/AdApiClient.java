/*
 * Lazily builds one shared Retrofit client for the dialog-ad endpoint, with Gson decoding and
 * RxJava Single results.
 */
package com.beldezo.ios.helpers.ads.network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AdApiClient {

    private static AdApiClient instance;

    public DialogAdApi api;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AdApiClient getInstance() {
        if (instance == null) {
            instance = new AdApiClient();
        }
        return instance;
    }

    private AdApiClient() {
        // The base URL comes from the lockscreen.dialogad.url system property or a built-in
        // default; Retrofit requires it to end with a slash.
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty("lockscreen.dialogad.url", "http://adserver.example/inzynierka/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(DialogAdApi.class);
    }

}
