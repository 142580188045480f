package com.caldano.owm.rest;

import com.squareup.okhttp.OkHttpClient;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * Builds the {@link Api} once; every call goes through {@link OWMInterceptor}.
 * The base URL is read from the system property "lockscreen.owm.url" (default
 * {@link Api#WEATHER_DATA_ROOT}) and the api key from "lockscreen.owm.key".
 */
public class RestClient {

    private static Api api;

    /**
     * Synchronized, as the services call it on the main thread and the city search on its own
     * thread.
     */
    public static synchronized Api get() {
        if (api == null) {
            OkHttpClient client = new OkHttpClient();
            client.interceptors().add(new OWMInterceptor(System.getProperty("lockscreen.owm.key", "")));
            api = new Retrofit.Builder()
                    .baseUrl(System.getProperty("lockscreen.owm.url", Api.WEATHER_DATA_ROOT))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return api;
    }
}
