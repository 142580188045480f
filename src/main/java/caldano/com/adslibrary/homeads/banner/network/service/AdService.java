package caldano.com.adslibrary.homeads.banner.network.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import caldano.com.adslibrary.homeads.banner.network.model.BannerAd;

import java.util.List;

/**
 * Retrofit interface that fetches the list of banner ads for a user id.
 */
public interface AdService {

    /**
     * Resolved against the base URL set in BannerApi; Retrofit leaves out the user parameter when
     * it is null.
     */
    @GET("ads/banner1.1.php")
    Call<List<BannerAd>> fetchAds(
            @Query("user") Integer user_id
    );
}
