package com.beldezo.ios.main.weather;

import android.content.Context;
import android.text.format.DateUtils;

import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.moon.ios10.lockscreen.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Weather time and date formatter used for all the forecasts displayed in the application.
 * Returns short formatted date and time based on the timestamp and users preference
 * of 12/24 hour format.
 */
public class WeatherTimeFormatter {
    private final boolean is24Hour;
    /**
     * False means the timestamp is in seconds, as in forecast data; true means milliseconds.
     */
    private boolean timestampInMillis = false;
    private final long timestamp;

    private String justNowText;

    public WeatherTimeFormatter(Context context, long timestamp) {
        this.timestamp = timestamp;

        // Read once at construction, so a changed 12/24-hour setting applies only to new
        // formatters.
        is24Hour = AppPreferences.is24HourFormat(context.getApplicationContext());
        justNowText = context.getResources().getString(R.string.just_now);
    }

    public WeatherTimeFormatter(Context context, long time, boolean timestampInMillis) {
        this(context, time);
        this.timestampInMillis = timestampInMillis;
    }

    public String formatWeekday() {
        //Sun
        return format("EEE");
    }

    public String formatFullWeekday() {
        //Sunday
        return format("EEEE");
    }

    public String formatMonth() {
        //Aug
        return format("MMM");
    }

    public String formatDayOfMonth() {
        //7
        return format("d");
    }

    public String formatDateLine() {
        //Sun, Aug 7
        return formatWeekday()+ ", " + formatMonth() + " " + formatDayOfMonth();
    }

    public String formatHour() {
        //2 PM or 14:00
        return is24Hour ? format("H:mm") : format("h a");
    }

    /**
     * Formats in the device's current time zone and default locale; a new SimpleDateFormat per
     * call avoids sharing that non-thread-safe class.
     */
    public String format(String pattern) {
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone);
        // Seconds are multiplied by 1000L, e.g. 1470600000 s becomes 1470600000000 ms.
        return format.format(timestampInMillis ? new Date(timestamp) : new Date(timestamp * 1000L));
    }

    /**
     * Returns the time elapsed since the timestamp; "just now" within the first minute
     */
    public String getRelativeTime() {
        long time = timestampInMillis ? this.timestamp : this.timestamp * 1000L;
        long now = System.currentTimeMillis();
        // Exactly 60000 ms or less, or a fix time in the future, shows the just-now text.
        return now - time > DateUtils.MINUTE_IN_MILLIS ?
                (String) DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS) :
                justNowText;
    }
}
