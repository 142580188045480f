/*
 * Lets the user search for a city and stores the chosen one as the weather client's location.
 * onCreate inflates the layout, registers this activity as all three listeners of the search view
 * and checks connectivity. The spinner is shown when a search starts and hidden when its list
 * arrives. Choosing a city saves its id on the shared OpenWeatherMapClient, asks it for fresh
 * data, returns RESULT_OK to the caller and closes the screen. Leaving any other way keeps the
 * default canceled result.
 */
package com.beldezo.ios.main.ui.settings.weather;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.caldano.owm.service.OpenWeatherMapClient;
import com.beldezo.ios.main.weather.OWMCitiesSearchView;
import com.beldezo.ios.main.weather.OWMLocation;
import com.moon.ios10.lockscreen.R;

public class SearchLocationActivity extends AppCompatActivity implements OWMCitiesSearchView.OnLocationChosenListener,
        OWMCitiesSearchView.OnListLoadedListener, OWMCitiesSearchView.OnSearchStartedListener {

    protected OWMCitiesSearchView searchView;
    protected ProgressBar progressBar;
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);

        setupToolbar();

        searchView = (OWMCitiesSearchView) findViewById(R.id.weather_cities_search_view);
        progressBar = (ProgressBar) findViewById(R.id.loading_spinner);

        searchView.setOnLocationChosenListener(this);
        searchView.setOnListLoadedListener(this);
        searchView.setOnSearchStartedListener(this);

        // getActiveNetworkInfo() returns null when there is no default network, so the check below
        // covers both that and a network that exists but is not connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();

        // Without a connection the city search cannot work, so offer the Wi-Fi settings
        if (net == null || !net.isConnected()) {
            // The dialog only offers the Wi-Fi settings; connectivity is checked once here and not
            // again when the user comes back.
            new MaterialDialog.Builder(this)
                    .autoDismiss(true)
                    .content(R.string.turn_on_wifi)
                    .positiveText(R.string.open_wifi_settings)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    })
                    .build().show();
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is cleared before the toolbar becomes the action bar, so no activity label is
        // shown in it.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    @Override
    public void onLocationChosen(OWMLocation location) {
        Log.e("SearchLocationAcrivity", "onLocationChosen");

        // The id is stored before requestAllUpdates() so the new fetch already uses the chosen
        // city.
        OpenWeatherMapClient.get().setLocationId(String.valueOf(location.getId()));
        OpenWeatherMapClient.get().requestAllUpdates();
        // WeatherActivity reads RESULT_OK for request 6969 as a successful search and keeps its
        // custom-location switch on.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSearchStarted() {
        Log.e("SearchLocationAcrivity", "onTextChanged");
        // The spinner stays visible until onListLoaded() hides it.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onListLoaded() {
        Log.e("SearchLocationAcrivity", "onListLoadedListener");
        progressBar.setVisibility(View.GONE);
    }
}
