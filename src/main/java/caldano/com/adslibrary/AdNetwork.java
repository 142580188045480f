/*
 * Network choice for the ad managers; NativeAdsManager resolves AUTO from stored preferences.
 */
package caldano.com.adslibrary;

public enum AdNetwork {
    FACEBOOK,
    ADMOB,
    AUTO
}
