/*
 * Settings screen for the weather feature, with an on/off switch, a temperature-unit picker and a
 * custom-location switch. bindViews() reads saved state from OpenWeatherMapClient and
 * AppPreferences, then restores the switches through their observers. Turning weather on runs the
 * WorkingConditionResolver check and either starts the client or turns itself off again. Turning
 * the custom location on opens SearchLocationActivity with request 6969, and onActivityResult()
 * keeps or clears the switch from its result. An interstitial ad is requested on create.
 */
package com.beldezo.ios.main.ui.settings.weather;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.owm.service.OpenWeatherMapClient;
import com.caldano.owm.service.WorkingConditionResolver;
import com.beldezo.ios.main.ui.settings.config.SettingsManager;
import com.moon.ios10.lockscreen.R;
import com.rm.rmswitch.RMSwitch;

import caldano.com.adslibrary.AdNetwork;
import caldano.com.adslibrary.InterstitialAdsManager;

public class WeatherActivity extends AppCompatActivity implements View.OnClickListener, RMSwitch.RMSwitchObserver {

    protected RMSwitch weatherSwitch;
    protected Button temperatureUnitsButton;
    protected RMSwitch customLocationSwitch;

    private AlertDialog unitsDialog;
    /**
     * Both defaults are replaced from saved settings in bindViews().
     */
    private boolean useCelsius = true;
    private boolean weatherEnabled = true;

    private String logTag = "WeatherActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        bindViews();

        // load ads
        loadAds();
    }

    private void loadAds() {
        InterstitialAdsManager.create(this, "YOUR_ADMOB_APP_ID")
                .setAdNetwork(AdNetwork.FACEBOOK)
                .setDisabled(SettingsManager.getInstance().isLockActive())
                .setAdIds("YOUR_ADMOB_INTERSTITIAL_ID", "YOUR_FACEBOOK_PLACEMENT_ID")
                .show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindViews() {
        weatherSwitch = (RMSwitch) findViewById(R.id.weather_activity_switch_checkbox);
        temperatureUnitsButton = (Button) findViewById(R.id.weather_activity_temperature_units);
        customLocationSwitch = (RMSwitch) findViewById(R.id.weather_activity_custom_location_switch);

        weatherEnabled = OpenWeatherMapClient.get().isWeatherEnabled();
        useCelsius = AppPreferences.isShowTemperatureInCelsius(getApplicationContext());

        temperatureUnitsButton.setOnClickListener(this);

        boolean customLocationEnabled = OpenWeatherMapClient.get().isCustomLocationEnabled();
        // The listener is attached before setChecked, so restoring the saved state also goes
        // through onCheckStateChange(). With a location already stored, the guard there keeps this from starting a
        // new search.
        customLocationSwitch.addSwitchObserver(this);
        customLocationSwitch.setChecked(customLocationEnabled);

        weatherSwitch.addSwitchObserver(this);
        // Restoring a checked state goes through onCheckStateChange() too, so opening the screen
        // with weather enabled reruns the working-condition check and calls start(); a failed
        // check leaves the switch and the saved flag off.
        weatherSwitch.setChecked(OpenWeatherMapClient.get().isWeatherEnabled());
    }

    private void showUnitsDialog() {

        // Index 0 is °C and 1 is °F, matching the order of options below; the click switch relies
        // on the same order.
        int checkedItem = useCelsius ? 0 : 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] options = {"°C", "°F"};

        builder.setTitle(getResources().getString(R.string.weather_dialog_title));
        builder.setSingleChoiceItems(options, checkedItem,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                AppPreferences.setShowTemperatureInCelsius(getApplicationContext(), true);
                                useCelsius = true;
                                // unitsDialog is set by builder.show() before any item can be
                                // clicked, so it is not null here.
                                unitsDialog.dismiss();
                                break;
                            case 1:
                                AppPreferences.setShowTemperatureInCelsius(getApplicationContext(), false);
                                useCelsius = false;
                                unitsDialog.dismiss();
                                break;
                        }
                    }
                });
        // Each call builds a new dialog and replaces the stored reference.
        unitsDialog = builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weather_activity_temperature_units:
                showUnitsDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The location settings screen sets no result, so request 1000 comes back canceled.
        if (resultCode == RESULT_OK || requestCode == WorkingConditionResolver.REQUEST_ENABLE_LOCATION) {
            // Request 1000 re-runs the working-condition check and sets the weather switch, and
            // the client as a flip of the switch does, to its outcome.
            if (requestCode == WorkingConditionResolver.REQUEST_ENABLE_LOCATION) {
                boolean workingConditions = new WorkingConditionResolver(this).resolveConditions();
                weatherSwitch.setChecked(workingConditions);
                onCheckStateChange(weatherSwitch, workingConditions);
            } else if (requestCode == 6969) {
                // Keeps the switch checked after a successful search from SearchLocationActivity.
                customLocationSwitch.setChecked(true);
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == 6969) {
            // A canceled search leaves no stored location, so the switch goes back off. That fires
            // onCheckStateChange() with false, which clears the location.
            customLocationSwitch.setChecked(false);
        }
    }

    @Override
    public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
        Log.e("WeatherActivity", "onCheckStateChange: ");
        switch (switchView.getId()) {
            case R.id.weather_activity_switch_checkbox:
                Log.e("WeatherActivity", "onCheckStateChange: switch");

                // The enabled flag is saved before the working-condition check; a failed check
                // turns the switch and the flag off again.
                OpenWeatherMapClient.get().setWeatherEnabled(isChecked);
                // Example: conditions not met, the user turns weather on; the flag is saved true,
                // resolveConditions() returns false, the switch is set back to false and the flag
                // is saved false again.
                if (isChecked) {
                    if (new WorkingConditionResolver(this).resolveConditions()) {
                        OpenWeatherMapClient.get().start();
                    } else {
                        switchView.setChecked(false);
                        OpenWeatherMapClient.get().setWeatherEnabled(false);
                    }
                } else {
                    OpenWeatherMapClient.get().stop();
                }
                break;

            case R.id.weather_activity_custom_location_switch:
                Log.e("WeatherActivity", "onCheckStateChange: custom_location");

                // A switch restored to on while the client already has a custom location starts no
                // search; only a switch to on without one opens the search, with the request code
                // onActivityResult() checks.
                if (isChecked && !OpenWeatherMapClient.get().isCustomLocationEnabled()) {
                    Intent intent = new Intent(this, SearchLocationActivity.class);
                    startActivityForResult(intent, 6969);
                } else if (!isChecked) {
                    // Runs on every switch to off, including bindViews() restoring an off state.
                    OpenWeatherMapClient.get().clearLocation();
                }
                break;
        }
    }
}
