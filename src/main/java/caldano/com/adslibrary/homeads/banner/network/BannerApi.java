package caldano.com.adslibrary.homeads.banner.network;

import e.m;
import caldano.com.adslibrary.homeads.banner.network.service.AdService;

/**
 * Lazily created singleton that holds the ad service built against the banner API base URL.
 */
public class BannerApi {
    public  AdService service;
    private static BannerApi instance = null;

    private BannerApi()
    {
        this.service = new m.a_2().a("https://ads.example/api/")
                .a(e.b.a.a_2.a())
                .a()
                .a(AdService.class);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public synchronized static  BannerApi getInstance()
    {
        if(instance == null) instance = new BannerApi();
        return instance;
    }
}
