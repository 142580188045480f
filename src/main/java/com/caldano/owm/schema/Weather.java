/*
 * Gson model for one entry of the weather array: a condition id, a short main group, a description
 * and an icon code. getIconResource turns the icon code into one of this module's drawable
 * resources.
 */
package com.caldano.owm.schema;

import com.google.gson.annotations.Expose;
import com.caldano.owm.R;

/**
 * openweathermap server weather data class
 * {id=800, main='Clear', description='Sky is Clear', icon='01n'}
 * {"weather": [
 * {
 * "id": 802,
 * "main": "Clouds",
 * "description": "scattered clouds",
 * "icon": "03d"
 */
public class Weather {

    @Expose
    private Long id;
    @Expose
    private String main;
    @Expose
    private String description;
    @Expose
    private String icon;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "Weather{" +
                "id=" + id +
                ", main='" + main + '\'' +
                ", description='" + description + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }

    /**
     * The two digits pick the condition and the trailing d or n picks day or night art; for
     * example, 02n gives ic_w_moon_cloud while 02d gives ic_w_party_cloudy. Any code not listed
     * falls back to ic_w_sunny. getIcon() must be non-null, because switching on a null String
     * throws NullPointerException.
     */
    public int getIconResource() {
        switch (getIcon()) {

            case "01d":
                return R.drawable.ic_w_sunny;
            case "02d":
                return R.drawable.ic_w_party_cloudy;
            case "03d":
                return R.drawable.ic_w_cloudy;
            case "04d":
                return R.drawable.ic_w_cloudy;
            case "09d":
                return R.drawable.ic_w_shower_rain;
            case "10d":
                return R.drawable.ic_w_rain;
            case "11d":
                return R.drawable.ic_w_storm;
            case "13d":
                return R.drawable.ic_w_snow;
            case "50d":
                return R.drawable.ic_w_mist;

            // Night art differs from day art only for 01, 02 and 10; 03, 04, 09, 11, 13 and 50
            // reuse the day drawables, with 03 and 04 both giving ic_w_cloudy.
            case "01n":
                return R.drawable.ic_w_moon;
            case "02n":
                return R.drawable.ic_w_moon_cloud;
            case "03n":
                return R.drawable.ic_w_cloudy;
            case "04n":
                return R.drawable.ic_w_cloudy;
            case "09n":
                return R.drawable.ic_w_shower_rain;
            case "10n":
                return R.drawable.ic_w_moon_rain;
            case "11n":
                return R.drawable.ic_w_storm;
            case "13n":
                return R.drawable.ic_w_snow;
            case "50n":
                return R.drawable.ic_w_mist;

            default:
                return R.drawable.ic_w_sunny;
        }
    }
}
