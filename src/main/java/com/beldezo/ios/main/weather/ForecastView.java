/*
 * Compound weather screen that shows current conditions in a header, up to seven hourly blocks and
 * a scrolling daily list. While attached to a window it registers with the shared
 * OpenWeatherMapClient, whose callbacks fill these views. Tapping the refresh icon requests all
 * updates and spins the icon, and every callback, success or failure, posts a runnable that stops
 * the spin one second later. A time broadcast receiver keeps the "last updated" text current
 * between updates, and detaching unregisters from the client and the receiver and drops pending
 * stop runnables.
 */
package com.beldezo.ios.main.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.caldano.owm.schema.DailyForecastResponse;
import com.caldano.owm.schema.HourlyForecast;
import com.caldano.owm.schema.HourlyForecastResponse;
import com.caldano.owm.schema.WeatherResponse;
import com.caldano.owm.service.ErrorBundle;
import com.caldano.owm.service.OpenWeatherMapClient;
import com.caldano.owm.service.WorkingConditionResolver;
import com.moon.ios10.lockscreen.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ForecastView extends LinearLayout implements Animation.AnimationListener, OpenWeatherMapClient.ResponseListener {
    private TextView headerTempView;
    private TextView headerCityView;
    private TextView unavailableWarningView;
    private TextView lastUpdatedView;
    private ImageView refreshView;
    private Animation refreshAnimation;
    /**
     * bindHourlyBlocks fills this in layout order, so index i shows the i-th hourly forecast.
     */
    private List<HourlyForecastBlockView> hourlyBlocks = new ArrayList<>(7);
    /**
     * The animation listener callbacks set and clear this, so a tap during a spin does not restart
     * the animation.
     */
    private boolean animating = false;
    private String tag = "ForecastView";
    private BroadcastReceiver timeTickReceiver;
    private DailyForecastAdapter dailyAdapter = new DailyForecastAdapter();
    /**
     * Created once and posted again by each callback; it holds the view only weakly, so a pending
     * post does not keep the view alive.
     */
    private StopRefreshRunnable stopRefreshRunnable;
    private Handler handler = new Handler();

    public ForecastView(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.compound_forecast_view, this);

        headerTempView = (TextView) findViewById(R.id.header_temperature_view);
        headerCityView = (TextView) findViewById(R.id.header_city_view);
        unavailableWarningView = (TextView) findViewById(R.id.location_not_available_warning);
        lastUpdatedView = (TextView) findViewById(R.id.last_updated_date);

        refreshView = (ImageView) findViewById(R.id.weather_refresh_view);

        bindHourlyBlocks();
        initDailyList();

        stopRefreshRunnable = new StopRefreshRunnable(new WeakReference<ForecastView>(this));
        refreshAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        refreshView.setAnimation(refreshAnimation);
        refreshAnimation.setAnimationListener(this);

        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEventsLogger.newLogger(getContext()).logEvent("Weather refresh");
                // The request is sent on every tap, even while the icon is already spinning; only
                // the start of the animation is guarded.
                OpenWeatherMapClient.get().requestAllUpdates();
                if (!animating) {
                    startRefreshAnimation();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering in onDetachedFromWindow limits client callbacks to
        // the time the view is attached to a window.
        OpenWeatherMapClient.get().register(this);
        registerTimeReceiver();

        // Shows the warning while conditions fail and hides it again once they recover.
        if(!new WorkingConditionResolver(getContext()).check()) {
            unavailableWarningView.setVisibility(VISIBLE);
        } else {
            unavailableWarningView.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OpenWeatherMapClient.get().unregister(this);

        if (timeTickReceiver != null) {
            getContext().unregisterReceiver(timeTickReceiver);
        }

        refreshView.clearAnimation();
        // Removes queued StopRefreshRunnable posts, so none of them runs after detaching.
        handler.removeCallbacksAndMessages(null);
    }

    private void bindHourlyBlocks() {
        HourlyForecastBlockView block1 = (HourlyForecastBlockView) findViewById(R.id.weather_block_1);
        HourlyForecastBlockView block2 = (HourlyForecastBlockView) findViewById(R.id.weather_block_2);
        HourlyForecastBlockView block3 = (HourlyForecastBlockView) findViewById(R.id.weather_block_3);
        HourlyForecastBlockView block4 = (HourlyForecastBlockView) findViewById(R.id.weather_block_4);
        HourlyForecastBlockView block5 = (HourlyForecastBlockView) findViewById(R.id.weather_block_5);
        HourlyForecastBlockView block6 = (HourlyForecastBlockView) findViewById(R.id.weather_block_6);
        HourlyForecastBlockView block7 = (HourlyForecastBlockView) findViewById(R.id.weather_block_7);

        hourlyBlocks.add(block1);
        hourlyBlocks.add(block2);
        hourlyBlocks.add(block3);
        hourlyBlocks.add(block4);
        hourlyBlocks.add(block5);
        hourlyBlocks.add(block6);
        hourlyBlocks.add(block7);
    }

    private void initDailyList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.daily_forecast_recycler_view);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(dailyAdapter);
    }

    @Override
    public void onWeatherUpdated(final WeatherResponse response) {
        try {
            Log.i("ForecastView", "onWeatherUpdated");
            // The temperature arrives in kelvin and is rounded in the user's unit. A null anywhere
            // in the response chain is caught below, leaving the remaining header fields
            // unchanged.
            TemperatureConverter converter = new TemperatureConverter(getContext(), response.getMain().getTemp());
            headerTempView.setText(String.valueOf(converter.roundedTemperature()));
            headerCityView.setText(response.getName());
            Log.i(tag, "onWeatherUpdated: " + response.getName());

            // The fix time is already in milliseconds, hence the true flag.
            WeatherTimeFormatter formatter = new WeatherTimeFormatter(getContext(), response.getFixTimeMillis(), true);
            lastUpdatedView.setText(formatter.getRelativeTime());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Runs after the try block, so the spin is stopped even when the update threw.
        scheduleStopRefresh();
    }

    @Override
    public void onForecastUpdated(final HourlyForecastResponse response) {
        try {
            Log.i(tag, "onForecastUpdated");
            List<HourlyForecast> forecasts = response.getHourlyForecastList();
            // Fills at most seven blocks. With 5 forecasts only blocks 1 to 5 are set and made
            // visible, and blocks 6 and 7 keep whatever they showed before.
            int blocksCount = (7 > forecasts.size()) ? forecasts.size() : 7;

            for (int i = 0; i < blocksCount; i++) {
                HourlyForecast forecast = forecasts.get(i);
                HourlyForecastBlockView blockView = hourlyBlocks.get(i);
                blockView.set(forecast);
                blockView.setVisibility(VISIBLE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        scheduleStopRefresh();
    }

    @Override
    public void onDailyForecastUpdated(DailyForecastResponse response) {
        try {
            // A null response is allowed and empties the daily list, because the adapter's count
            // drops to 0.
            dailyAdapter.setResponse(response);
        } catch (NullPointerException e) {
            Log.e("ForecastView", "NullPointerException when updating search adapter");
        }

        scheduleStopRefresh();
    }

    @Override
    public void onRequestFailed(ErrorBundle errorBundle) {
        Log.e("ForecastView", "onRequestFailed " + errorBundle.getFailureCause());

        // A failure also stops the spin, so the icon does not keep turning after a failed request.
        scheduleStopRefresh();
    }

    private void scheduleStopRefresh() {
        // Each callback posts another delayed stop. After weather, hourly and daily updates arrive
        // the spin is cleared up to three times, the last one second after the final callback.
        handler.postDelayed(stopRefreshRunnable, 1000);
    }

    private static class StopRefreshRunnable implements Runnable {
        private final WeakReference<ForecastView> forecastViewRef;

        private StopRefreshRunnable(WeakReference<ForecastView> forecastViewRef) {
            this.forecastViewRef = forecastViewRef;
        }

        @Override
        public void run() {
            // This is null once the view has been garbage collected, and then nothing is done.
            ForecastView forecastView = forecastViewRef.get();
            if (forecastView != null) {
                forecastView.clearRefreshAnimation();
            }
        }
    }

    private void clearRefreshAnimation() {
        refreshView.clearAnimation();
    }

    private void startRefreshAnimation() {
        refreshView.startAnimation(refreshAnimation);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private void registerTimeReceiver() {
        // A new receiver is created on each attach; the one registered here is the one
        // unregistered on detach.
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshLastUpdated();
            }
        };

        IntentFilter filter = new IntentFilter();
        // TIME_TICK fires each minute, so the relative "last updated" text advances; changes to
        // the time or the time zone also trigger a recompute.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);

        getContext().registerReceiver(timeTickReceiver, filter);
    }

    private void refreshLastUpdated() {
        // Reads the client's cached weather rather than the header values, so nothing changes
        // until a first weather response exists.
        WeatherResponse weather = OpenWeatherMapClient.get().getLastKnownWeather();

        if (weather != null) {
            WeatherTimeFormatter formatter = new WeatherTimeFormatter(getContext(), weather.getFixTimeMillis(), true);
            lastUpdatedView.setText(formatter.getRelativeTime());
        }
    }
}
