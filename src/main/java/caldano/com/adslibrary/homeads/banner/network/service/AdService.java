package caldano.com.adslibrary.homeads.banner.network.service;

import e.b_2;
import app.annotations.f;
import app.annotations.t;

import caldano.com.adslibrary.homeads.banner.network.model.BannerAd;

import java.util.List;

/**
 * Declares the banner ad list request for ads/banner1.1.php, taking a user id.
 */
public interface AdService {

    @f(a = "ads/banner1.1.php")
    b_2<List<BannerAd>> fetchAds(
            @t(a = "user") Integer user_id
    );
}
