package caldano.com.adslibrary.homeads.banner.loader;

/**
 * Tells the banner loader whether to fetch banners from the server or use cached ones.
 */
enum DataSource {
    ONLINE , LOCAL
}
