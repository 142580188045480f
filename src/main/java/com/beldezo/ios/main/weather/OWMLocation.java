package com.beldezo.ios.main.weather;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city found by the search: name, country and the city id the weather is asked for by.
 */
public class OWMLocation implements Parcelable {
    private final String name;
    private final String country;
    private final Long id;

    public OWMLocation(String name, String country, Long id) {
        this.name = name;
        this.country = country;
        this.id = id;
    }

    protected OWMLocation(Parcel in) {
        name = in.readString();
        country = in.readString();
        id = (Long) in.readValue(Long.class.getClassLoader());
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    /**
     * The city id.
     */
    public Long getId() {
        return id;
    }

    /**
     * The text of the location's row in the search drop-down.
     */
    @Override
    public String toString() {
        return name + ", " + country;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(country);
        dest.writeValue(id);
    }

    public static final Creator<OWMLocation> CREATOR = new Creator<OWMLocation>() {
        @Override
        public OWMLocation createFromParcel(Parcel in) {
            return new OWMLocation(in);
        }

        @Override
        public OWMLocation[] newArray(int size) {
            return new OWMLocation[size];
        }
    };
}
