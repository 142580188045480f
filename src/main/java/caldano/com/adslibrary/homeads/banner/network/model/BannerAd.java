/*
 * Gson model for one banner entry. Several JSON keys differ from the field names: "on" fills
 * enabled, "url" fills clickUrl, "img" fills imageUrl and "icon" fills iconUrl. A key missing from
 * the JSON leaves its field null.
 */
package caldano.com.adslibrary.homeads.banner.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerAd {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("subtitle")
    @Expose
    private String subtitle;

    @SerializedName("footer")
    @Expose
    private String footer;


    @SerializedName("download_text")
    @Expose
    private String downloadText;

    /**
     * Stays null when "on" is absent; the banner view shows the ad only when this equals 1.
     */
    @SerializedName("on")
    @Expose
    private Integer enabled;

    /**
     * Used as a package id: its part before "&" is checked against the host package, and the whole
     * value is appended to the store URLs.
     */
    @SerializedName("url")
    @Expose
    private String clickUrl;

    @SerializedName("img")
    @Expose
    private String imageUrl;


    @SerializedName("icon")
    @Expose
    private String iconUrl;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getFooter() {
        return footer;
    }

    public String getDownloadText() {
        return downloadText;
    }

    public Integer getEnabled() {
        return enabled;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
