/*
 * Declares three ad events a listener receives: loaded, failed and closed.
 */
package caldano.com.adslibrary.callbacks;

public interface HomeAdsCallback {
    void onAdLoaded();
    void onAdFailed();
    void onAdClosed();
}
