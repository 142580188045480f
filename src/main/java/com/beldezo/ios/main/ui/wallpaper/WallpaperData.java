package com.beldezo.ios.main.ui.wallpaper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One wallpaper of a preloaded list: its name, the full, blurred and thumbnail image URLs and its
 * date. The five strings are written and read in the constructor's order.
 */
public class WallpaperData implements Parcelable {

    private String name;
    private String fullUrl;
    private String blurUrl;
    private String thumbUrl;
    private String date;

    public WallpaperData(String name, String fullUrl, String blurUrl, String thumbUrl, String date) {
        this.name = name;
        this.fullUrl = fullUrl;
        this.blurUrl = blurUrl;
        this.thumbUrl = thumbUrl;
        this.date = date;
    }

    protected WallpaperData(Parcel in) {
        name = in.readString();
        fullUrl = in.readString();
        blurUrl = in.readString();
        thumbUrl = in.readString();
        date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(fullUrl);
        out.writeString(blurUrl);
        out.writeString(thumbUrl);
        out.writeString(date);
    }

    public static final Creator<WallpaperData> CREATOR = new Creator<WallpaperData>() {
        @Override
        public WallpaperData createFromParcel(Parcel in) {
            return new WallpaperData(in);
        }

        @Override
        public WallpaperData[] newArray(int size) {
            return new WallpaperData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public String getBlurUrl() {
        return blurUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
