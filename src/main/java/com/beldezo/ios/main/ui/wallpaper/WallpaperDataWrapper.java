package com.beldezo.ios.main.ui.wallpaper;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable holder that carries a list of wallpapers as one extra; the list is written and read
 * as a typed list, so its order survives the round trip.
 */
public class WallpaperDataWrapper implements Parcelable {


    /**
     * Used when converting the object into a parcel
     *
     * @param out Parcel to convert the object into
     * @param flags Additional flags used in marshalling
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Must stay in step with the Parcel constructor below, which reads the same typed list
        // back with WallpaperData.CREATOR.
        out.writeTypedList(wallpapers);
    }

    /**
     * Creator of the class
     */
    public static final Creator<WallpaperDataWrapper> CREATOR = new Creator<WallpaperDataWrapper>() {
        @Override
        public WallpaperDataWrapper createFromParcel(Parcel in) {
            return new WallpaperDataWrapper(in);
        }

        @Override
        public WallpaperDataWrapper[] newArray(int size) {
            return new WallpaperDataWrapper[size];
        }
    };


    /**
     * @see Parcelable
     */
    @Override
    public int describeContents() {
        return 0;
    }

    private List<WallpaperData> wallpapers;

    public WallpaperDataWrapper(List<WallpaperData> wallpapers) {
        this.wallpapers = wallpapers;
    }

    public List<WallpaperData> getWallpapers() {
        return wallpapers;
    }

    protected WallpaperDataWrapper(Parcel in) {
        // Reads back exactly what writeToParcel wrote; any field added to one side must be added
        // to the other in the same order.
        wallpapers = in.createTypedArrayList(WallpaperData.CREATOR);
    }
}
