/*
 * Holds one lazily built Retrofit client for AdService, with Gson turning responses into BannerAd
 * objects.
 */
package caldano.com.adslibrary.homeads.banner.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import caldano.com.adslibrary.homeads.banner.network.service.AdService;

public class BannerApi {
    public  AdService service;
    private static BannerApi instance = null;

    private BannerApi()
    {
        // The base URL comes from the "lockscreen.banner.url" system property, with a fallback;
        // Retrofit 2 requires it to end with "/".
        this.service = new Retrofit.Builder().baseUrl(System.getProperty("lockscreen.banner.url", "https://ads.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AdService.class);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static  BannerApi getInstance()
    {
        if(instance == null) instance = new BannerApi();
        return instance;
    }
}
