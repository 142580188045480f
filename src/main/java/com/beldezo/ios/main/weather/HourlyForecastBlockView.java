/*
 * Displays one hourly forecast as a time, a temperature and an icon. Every constructor inflates
 * the same layout into this LinearLayout and looks up its three child views. set then fills them
 * from a HourlyForecast, formatting the hour with WeatherTimeFormatter and the temperature with
 * TemperatureConverter.
 */
package com.beldezo.ios.main.weather;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldano.owm.schema.HourlyForecast;
import com.moon.ios10.lockscreen.R;

/**
 * View for a specific hour forecast
 */
public class HourlyForecastBlockView extends LinearLayout {
    private TextView timeView;
    private TextView temperatureView;
    private ImageView iconView;

    public HourlyForecastBlockView(Context context) {
        this(context, null);
    }

    public HourlyForecastBlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourlyForecastBlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HourlyForecastBlockView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_weather_hourly_block, this);

        timeView = (TextView) findViewById(R.id.block_weather_time_textview);
        temperatureView = (TextView) findViewById(R.id.block_weather_temperature_textview);
        iconView = (ImageView) findViewById(R.id.block_weather_icon_imageview);
    }

    public void setWeatherIcon(int drawableId) {
        iconView.setImageResource(drawableId);
    }

    public void setHour(String hour) {
        // Removes every dot, so an hour formatted as "2 p.m." becomes "2 pm".
        String formattedHour = hour.replace(".", "");
        timeView.setText(formattedHour);
    }

    public void setTemp(double kelvinDegrees) {
        TemperatureConverter converter = new TemperatureConverter(getContext(), kelvinDegrees);
        // Rounds in the preferred unit: 300 K gives 27 in Celsius, or 80 in Fahrenheit (1.8 ×
        // 26.85 + 32 = 80.33).
        long convertedValue = converter.roundedTemperature();
        String temp = String.valueOf(convertedValue);

        temperatureView.setText(temp);
    }

    public void set(HourlyForecast forecast) {
        // dt is passed as seconds. formatHour gives text such as "14:00" in 24-hour mode and "2
        // PM" otherwise.
        WeatherTimeFormatter formatter = new WeatherTimeFormatter(getContext(), forecast.getDt());
        setTemp(forecast.getMain().getTemp());
        setHour(formatter.formatHour());
        setWeatherIcon(forecast.getWeather().getIconResource());
    }
}
