package caldano.com.adslibrary.homeads.extras;

/**
 * Extra keys, each prefixed with the fully qualified class name so they stay unique across the
 * app.
 */
public class HomeAdsExtras {
    public final static String appUrlKey = HomeAdsExtras.class.getName() + "extra_app_url_key";
    public final static String imagesKey = HomeAdsExtras.class.getName() + "extra_images_key";
    public final static String urlImagesKey = HomeAdsExtras.class.getName() + "url.images";
}
