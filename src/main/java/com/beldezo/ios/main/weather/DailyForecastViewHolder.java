/*
 * Shows one day of the daily forecast list. bind reads the day's timestamp, day and night
 * temperatures and icon, converts the temperatures through TemperatureConverter and labels the day
 * through WeatherTimeFormatter. The views are looked up once in the constructor and reused each
 * time the row is bound again.
 */
package com.beldezo.ios.main.weather;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldano.owm.schema.DailyForecast;
import com.caldano.owm.schema.Temp;
import com.moon.ios10.lockscreen.R;

public class DailyForecastViewHolder extends RecyclerView.ViewHolder {
    private TextView dayTempView;
    private TextView nightTempView;
    private TextView dayOfWeekView;
    private ImageView iconView;

    public DailyForecastViewHolder(View view) {
        super(view);
        initViews();
    }

    private void initViews() {
        itemView.setBackgroundColor(Color.TRANSPARENT);
        dayTempView = (TextView) itemView.findViewById(R.id.block_weather_day_temp);
        nightTempView = (TextView) itemView.findViewById(R.id.block_weather_night_temp);
        dayOfWeekView = (TextView) itemView.findViewById(R.id.day_of_week_view);
        iconView = (ImageView) itemView.findViewById(R.id.weather_icon_view);
    }

    public void setIconResource(int resource) {
        iconView.setImageResource(resource);
    }

    public void setDayTemp(double temp) {
        TemperatureConverter converter = new TemperatureConverter(itemView.getContext(), temp);
        // Treats the value as kelvin, converts it to the unit chosen in preferences and rounds it
        // to a whole number, so 300 K shows "27" in Celsius.
        long convertedValue = converter.roundedTemperature();
        String resultTemp = String.valueOf(convertedValue);

        dayTempView.setText(resultTemp);
    }

    public void setNightTemp(double kelvinDegrees) {
        TemperatureConverter converter = new TemperatureConverter(itemView.getContext(), kelvinDegrees);
        long convertedValue = converter.roundedTemperature();
        String nightTemp = String.valueOf(convertedValue);

        nightTempView.setText(nightTemp);
    }

    public void setDayOfWeek(String day) {
        dayOfWeekView.setText(day);
    }

    public void bind(DailyForecast forecast, int position) {
        // The background is set to transparent on every bind as well as at creation, so a reused
        // row also ends up transparent.
        itemView.setBackgroundColor(Color.TRANSPARENT);
        long timestamp = forecast.getDt();
        // dt is passed without the millisecond flag, so the formatter treats it as seconds and
        // multiplies it by 1000.
        WeatherTimeFormatter formatter = new WeatherTimeFormatter(itemView.getContext(), timestamp);

        // Rows 0 through 7 (eight rows) show the full weekday, such as "Sunday". Row 8 and later
        // show the date line instead, such as "Sun, Aug 7".
        String day = (position > 7) ? formatter.formatDateLine() : formatter.formatFullWeekday();

        Temp temp = forecast.getTemp();

        setDayTemp(temp.getDayTemperature());
        setNightTemp(temp.getNightTemperature());
        setDayOfWeek(day);
        setIconResource(forecast.getWeather().getIconResource());
    }
}
