/*
 * Supplies one row per day of a DailyForecastResponse to a RecyclerView. setResponse stores the
 * response and tells the list to rebind, and getItemCount reports how many days there are. Each
 * row is inflated from a layout into a DailyForecastViewHolder, which is then filled by passing it
 * that day's forecast and its index.
 */
package com.beldezo.ios.main.weather;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldano.owm.schema.DailyForecast;
import com.caldano.owm.schema.DailyForecastResponse;
import com.moon.ios10.lockscreen.R;

/**
 * Adapter for {@link DailyForecastResponse} objects
 */

public class DailyForecastAdapter extends RecyclerView.Adapter {
    private DailyForecastResponse response;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns DailyForecastViewHolder
        // instances.
        fillViewHolder((DailyForecastViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void setResponse(DailyForecastResponse response) {
        this.response = response;
        notifyDataSetChanged();
    }

    public DailyForecastViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_weather_daily_block, parent, false);
        return new DailyForecastViewHolder(view);
    }

    public void fillViewHolder(DailyForecastViewHolder holder, int position) {
        // response is non-null here, because getItemCount returns 0 while it or its list is null,
        // so no rows are bound then.
        DailyForecast forecast = response.getDailyForecastList().get(position);
        holder.bind(forecast, position);
    }

    @Override
    public int getItemCount() {
        if (response != null && response.getDailyForecastList() != null) {
            return response.getDailyForecastList().size();
        }
        return 0;
    }
}
