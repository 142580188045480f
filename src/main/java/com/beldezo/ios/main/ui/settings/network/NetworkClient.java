/*
 * Lazily builds one shared client and exposes the invitation API that Retrofit generates from it.
 */
package com.beldezo.ios.main.ui.settings.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.beldezo.ios.main.ui.settings.network.api.InvitationApi;

public class NetworkClient {
    private static NetworkClient instance;

    /**
     * The base URL comes from the lockscreen.invites.url system property, with a built-in
     * fallback, and Gson converts bodies.
     */
    public final InvitationApi invitationApi = new Retrofit.Builder()
     .baseUrl(System.getProperty("lockscreen.invites.url", "https://invites.example/selfpromo/"))
     .addConverterFactory(GsonConverterFactory.create())
     .build().create(InvitationApi.class);

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized NetworkClient getInstance() {
        if(instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    private NetworkClient() {

    }
}
