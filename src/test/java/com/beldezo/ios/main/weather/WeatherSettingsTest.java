package com.beldezo.ios.main.weather;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.ui.settings.weather.SearchLocationActivity;
import com.beldezo.ios.main.ui.settings.weather.WeatherActivity;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.owm.rest.RestClient;
import com.caldano.owm.service.OpenWeatherMapClient;
import com.moon.ios10.lockscreen.R;
import com.moon.ios10.lockscreen.TestApplication;
import com.rm.rmswitch.RMSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.moon.ios10.lockscreen.TestApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, jobs 1-3: weather on/off, temperature unit, custom city; and the 6-hour refresh that switching on arms. */
@RunWith(RobolectricTestRunner.class)
public class WeatherSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppPreferences.setFirstTime(app, false);
    }

    private void locationProviders(boolean enabled) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
    }

    private WeatherActivity openWeatherSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_weather).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(WeatherActivity.class, next).setup().get();
    }

    private List<String> startedServices() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        return started;
    }

    /** The actions of the 6-hour alarms. */
    private Set<String> refreshActions() {
        Set<String> actions = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            assertEquals(AlarmManager.INTERVAL_HOUR * 6, alarm.interval);
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction().replace("com.caldano.weather.ACTION_UPDATE_", ""));
        }
        return actions;
    }

    private static void search(OWMCitiesSearchView view, String phrase) throws Exception {
        final ListAdapter before = view.getAdapter();
        view.setText(phrase);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> view.getAdapter() != before);
    }

    @Test
    public void weatherSwitchStoresTheFlagAndStopsOrStartsTheClientAfterTheLocationDialog() throws Exception {
        locationProviders(false);
        WeatherActivity activity = openWeatherSettings();
        RMSwitch weatherSwitch = activity.findViewById(R.id.weather_activity_switch_checkbox);
        assertTrue(weatherSwitch.isChecked());

        weatherSwitch.performClick();
        assertFalse(OpenWeatherMapClient.get().isWeatherEnabled());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        weatherSwitch.performClick();
        assertFalse(weatherSwitch.isChecked());
        assertFalse(OpenWeatherMapClient.get().isWeatherEnabled());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(1000, settings.requestCode);
        assertTrue(startedServices().isEmpty());

        locationProviders(true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(weatherSwitch.isChecked());
        assertTrue(OpenWeatherMapClient.get().isWeatherEnabled());
        assertEquals(List.of("WeatherService", "ForecastService", "DailyForecastService"), startedServices());
        assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void lockScreenRowKeepsTheWeatherFlagAndRestartsAnEnabledClient() {
        locationProviders(true);
        OpenWeatherMapClient.get().setWeatherEnabled(false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        startedServices();
        settings.findViewById(R.id.settings_lockscreen_active_layout).performClick();
        assertFalse(OpenWeatherMapClient.get().isWeatherEnabled());
        assertFalse(startedServices().contains("WeatherService"));

        OpenWeatherMapClient.get().setWeatherEnabled(true);
        settings.findViewById(R.id.settings_lockscreen_active_layout).performClick();
        assertTrue(OpenWeatherMapClient.get().isWeatherEnabled());
        assertTrue(startedServices().containsAll(List.of("WeatherService", "ForecastService", "DailyForecastService")));
        assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void switchingWeatherOnArmsTheSixHourRefreshWhichFetchesAgain() throws Exception {
        locationProviders(true);
        OpenWeatherMapClient.get().setWeatherEnabled(false);
        WeatherActivity activity = openWeatherSettings();
        ((RMSwitch) activity.findViewById(R.id.weather_activity_switch_checkbox)).performClick();
        startedServices();

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(3, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            assertEquals(AlarmManager.INTERVAL_HOUR * 6, alarm.interval);
            assertEquals(System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR * 6, alarm.triggerAtTime, 1000);
        }
        assertEquals(Set.of("WEATHER", "FORECAST", "DAILY_FORECAST"), refreshActions());

        scheduled.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.caldano.owm.extra_source_alarm_manager", started.getStringExtra("com.caldano.owm.extra_request_source"));
        assertTrue(started.getComponent().getClassName().startsWith("com.caldano.owm.service."));
    }

    @Test
    public void unitDialogStoresTheChoiceThatTemperaturesFollow() {
        WeatherActivity activity = openWeatherSettings();
        activity.findViewById(R.id.weather_activity_temperature_units).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog.getListView()).performItemClick(1);
        assertFalse(AppPreferences.isShowTemperatureInCelsius(app));
        assertFalse(dialog.isShowing());
        assertEquals(80, new TemperatureConverter(app, 300).roundedTemperature());

        activity.findViewById(R.id.weather_activity_temperature_units).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog.getListView()).performItemClick(0);
        assertTrue(AppPreferences.isShowTemperatureInCelsius(app));
        assertEquals(1, new TemperatureConverter(app, 273.65).roundedTemperature());
        assertEquals(-10, new TemperatureConverter(app, 263.15).roundedTemperature());
    }

    @Test
    public void customCitySearchStoresThePickedCityAndAsksForItsWeatherAndSwitchingOffClearsIt() throws Exception {
        WeatherActivity weather = openWeatherSettings();
        RMSwitch customSwitch = weather.findViewById(R.id.weather_activity_custom_location_switch);
        customSwitch.performClick();
        ShadowActivity.IntentForResult search = shadowOf(weather).getNextStartedActivityForResult();
        assertEquals(6969, search.requestCode);

        SearchLocationActivity activity = Robolectric.buildActivity(SearchLocationActivity.class, search.intent).setup().get();
        OWMCitiesSearchView view = activity.findViewById(R.id.weather_cities_search_view);
        View spinner = activity.findViewById(R.id.loading_spinner);
        view.setText("Lo");
        assertEquals(View.GONE, spinner.getVisibility());
        view.setText("Lon");
        assertEquals(View.VISIBLE, spinner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> view.getAdapter() != null);
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(2, view.getAdapter().getCount());
        assertEquals("London, GB", view.getAdapter().getItem(0).toString());
        assertEquals("London, CA", view.getAdapter().getItem(1).toString());

        startedServices();
        assertTrue(view.isPopupShowing());
        ListView rows = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals("6058560", OpenWeatherMapClient.get().getCustomLocation());
        assertEquals(List.of("WeatherIdService", "ForecastIdService", "DailyForecastIdService"), startedServices());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(Set.of("WEATHER_ID", "FORECAST_ID", "DAILY_FORECAST_ID"), refreshActions());

        shadowOf(weather).receiveResult(search.intent, Activity.RESULT_OK, null);
        assertTrue(customSwitch.isChecked());
        customSwitch.performClick();
        assertFalse(OpenWeatherMapClient.get().isCustomLocationEnabled());
        assertEquals(Set.of("WEATHER", "FORECAST", "DAILY_FORECAST"), refreshActions());
    }

    @Test
    public void aPickAfterFurtherTypingStoresTheRowShownNotAnEarlierSearchResult() throws Exception {
        SearchLocationActivity activity = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        OWMCitiesSearchView view = activity.findViewById(R.id.weather_cities_search_view);
        search(view, "War");
        search(view, "Lon");
        assertEquals(2, view.getAdapter().getCount());
        // typing on filters the shown rows before the next search runs
        view.setText("London, C");
        await(() -> view.getAdapter().getCount() == 1);
        view.onItemClick(null, null, 0, 0);
        assertEquals("6058560", OpenWeatherMapClient.get().getCustomLocation());
    }

    @Test
    public void aFailedSearchStopsTheSpinner() throws Exception {
        SearchLocationActivity activity = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        OWMCitiesSearchView view = activity.findViewById(R.id.weather_cities_search_view);
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        pointRestClientAt("http://127.0.0.1:" + closed.getLocalPort() + "/data/2.5/");
        try {
            search(view, "Paris");
        } finally {
            pointRestClientAt(TestApplication.SERVER + "data/2.5/");
        }
        assertEquals(View.GONE, activity.findViewById(R.id.loading_spinner).getVisibility());
        assertEquals(0, view.getAdapter().getCount());
    }

    @Test
    public void closingTheSearchScreenEndsItsSearchThread() throws Exception {
        ActivityController<SearchLocationActivity> search = Robolectric.buildActivity(SearchLocationActivity.class).setup();
        Field handler = OWMCitiesSearchView.class.getDeclaredField("handler");
        handler.setAccessible(true);
        Thread thread = ((Handler) handler.get(search.get().findViewById(R.id.weather_cities_search_view))).getLooper().getThread();
        assertTrue(thread.isAlive());
        search.pause().stop().destroy();
        await(() -> !thread.isAlive());
    }

    private static void pointRestClientAt(String url) throws Exception {
        System.setProperty("lockscreen.owm.url", url);
        Field api = RestClient.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(null, null);
    }
}
