/*
 * Converts a kelvin reading to whole degrees in the unit chosen in app preferences, which is read
 * once at construction.
 */
package com.beldezo.ios.main.weather;

import android.content.Context;

import com.caldano.lockscreentemplate.notifications.AppPreferences;

public class TemperatureConverter {
    private final double kelvin;
    private final boolean useCelsius;

    public TemperatureConverter(Context context, double kelvinDegrees) {
        this.kelvin = kelvinDegrees;
        this.useCelsius = AppPreferences.isShowTemperatureInCelsius(context.getApplicationContext());
    }

    public long roundedTemperature() {
        // For example, 263 K is -10.15 °C, shown as -10, or 13.73 °F, shown as 14.
        return useCelsius ? Math.round(toCelsius()) : Math.round(toFahrenheit());
    }

    public double toCelsius() {
        return kelvin - 273.15;
    }

    public double toFahrenheit() {
        return 1.8 * (kelvin - 273.15) + 32;
    }
}
