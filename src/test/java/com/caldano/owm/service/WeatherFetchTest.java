package com.caldano.owm.service;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.caldano.owm.rest.RestClient;
import com.google.gson.Gson;
import com.caldano.owm.schema.DailyForecastResponse;
import com.caldano.owm.schema.HourlyForecastResponse;
import com.caldano.owm.schema.WeatherResponse;
import com.moon.ios10.lockscreen.TestApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.moon.ios10.lockscreen.TestApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, job 4: RequestReceiver -> id or location services -> RestClient (stand-in server) -> listeners. */
@RunWith(RobolectricTestRunner.class)
public class WeatherFetchTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private OpenWeatherMapClient client;
    private final Recorder recorder = new Recorder();

    static class Recorder implements OpenWeatherMapClient.ResponseListener {
        WeatherResponse weather;
        HourlyForecastResponse forecast;
        DailyForecastResponse daily;
        final List<ErrorBundle> failures = new ArrayList<>();

        public void onRequestFailed(ErrorBundle error) { failures.add(error); }
        public void onWeatherUpdated(WeatherResponse response) { weather = response; }
        public void onForecastUpdated(HourlyForecastResponse response) { forecast = response; }
        public void onDailyForecastUpdated(DailyForecastResponse response) { daily = response; }
    }

    @Before
    public void setUp() {
        client = OpenWeatherMapClient.get();
        client.register(recorder);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
    }

    /** Runs every service the receiver started, as the system would, and returns their classes. */
    private List<String> runStartedServices() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            started.add(name.substring(name.lastIndexOf('.') + 1));
            Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
        }
        return started;
    }

    private void sendFromAlarm(String action) {
        app.sendBroadcast(new Intent(app, RequestReceiver.class).setAction(action)
                .putExtra(OpenWeatherMapClient.EXTRA_REQUEST_SOURCE, OpenWeatherMapClient.EXTRA_SOURCE_ALARM_MANAGER));
    }

    private void useDeviceLocation(boolean enabled, double lat, double lon) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    private static void pointRestClientAt(String url) throws Exception {
        System.setProperty("lockscreen.owm.url", url);
        Field api = RestClient.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(null, null);
    }

    @Test
    public void customCityIsFetchedByIdCachedAndSentToListeners() throws Exception {
        client.setLocationId("756135");
        client.requestAllUpdates();
        assertEquals(List.of("WeatherIdService", "ForecastIdService", "DailyForecastIdService"), runStartedServices());
        await(() -> recorder.weather != null && recorder.forecast != null && recorder.daily != null);

        assertEquals("Warsaw", recorder.weather.getName());
        assertEquals("Warsaw", recorder.forecast.getCity().getName());
        assertEquals(40, recorder.forecast.getHourlyForecastList().size());
        assertEquals(16, recorder.daily.getDailyForecastList().size());
        assertTrue(recorder.failures.isEmpty());
        assertTrue(app.getSharedPreferences(OpenWeatherMapClient.SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                .getString(OpenWeatherMapClient.PREFERENCE_CACHED_DAILY_FORECAST, "").contains("Warsaw"));
    }

    @Test
    public void withoutCustomCityTheDeviceLocationIsFetchedThroughTheLocationServices() throws Exception {
        useDeviceLocation(true, 30.1, 31.3);
        client.requestAllUpdates();
        assertEquals(List.of("WeatherService", "ForecastService", "DailyForecastService"), runStartedServices());
        await(() -> recorder.weather != null && recorder.forecast != null && recorder.daily != null);

        assertEquals("Cairo", recorder.weather.getName());
        assertEquals(30.1, recorder.weather.getCoord().getLatitude(), 0.001);
        assertEquals("Cairo", recorder.daily.getCity().getName());
        assertTrue(recorder.failures.isEmpty());
    }

    @Test
    public void failuresReachListenersWithTheirCause() throws Exception {
        // a custom-city request after the city is gone
        sendFromAlarm(AbstractOWMService.ACTION_UPDATE_FORECAST_ID);
        assertEquals(List.of("ForecastIdService"), runStartedServices());
        // device location asked while the providers are off
        useDeviceLocation(false, 52.2, 21.0);
        sendFromAlarm(OpenWeatherMapService.ACTION_UPDATE_WEATHER);
        assertEquals(List.of("WeatherService"), runStartedServices());

        // a city the server does not know
        client.setLocationId("1");
        sendFromAlarm(AbstractOWMService.ACTION_UPDATE_DAILY_FORECAST_ID);
        assertEquals(List.of("DailyForecastIdService"), runStartedServices());
        await(() -> recorder.failures.size() == 3);

        assertEquals(RequestFailureCause.NETWORK, recorder.failures.get(2).getFailureCause());
        assertEquals(RequestType.DAILY_FORECAST_REQUEST_BY_ID, recorder.failures.get(2).getRequestType());
        assertEquals(RequestFailureCause.NO_CITY_ID, recorder.failures.get(0).getFailureCause());
        assertEquals(RequestType.FORECAST_REQUEST_BY_ID, recorder.failures.get(0).getRequestType());
        assertEquals(RequestSource.ALARM_MANAGER, recorder.failures.get(0).getRequestSource());
        assertEquals(RequestFailureCause.LOCATION, recorder.failures.get(1).getFailureCause());
        assertEquals(RequestType.WEATHER_REQUEST, recorder.failures.get(1).getRequestType());
        assertNull(recorder.weather);
    }

    @Test
    public void errorAnswersAndAMissingCityReachListenersOfTheirRequest() throws Exception {
        // a daily forecast by id with no city stored
        sendFromAlarm(AbstractOWMService.ACTION_UPDATE_DAILY_FORECAST_ID);
        assertEquals(List.of("DailyForecastIdService"), runStartedServices());
        // a city the server does not know: 404
        client.setLocationId("1");
        sendFromAlarm(AbstractOWMService.ACTION_UPDATE_FORECAST_ID);
        runStartedServices();
        await(() -> recorder.failures.size() == 2);
        // the device location, answered with an error status
        client.clearLocation();
        useDeviceLocation(true, 52.2, 21.0);
        pointRestClientAt(TestApplication.SERVER + "data/2.4/");
        try {
            sendFromAlarm(OpenWeatherMapService.ACTION_UPDATE_DAILY_FORECAST);
            assertEquals(List.of("DailyForecastService"), runStartedServices());
            await(() -> recorder.failures.size() == 3);
        } finally {
            pointRestClientAt(TestApplication.SERVER + "data/2.5/");
        }
        assertEquals(RequestType.DAILY_FORECAST_REQUEST_BY_ID, recorder.failures.get(0).getRequestType());
        assertEquals(RequestType.FORECAST_REQUEST_BY_ID, recorder.failures.get(1).getRequestType());
        assertEquals(RequestFailureCause.NETWORK, recorder.failures.get(1).getFailureCause());
        assertEquals(RequestType.DAILY_FORECAST_REQUEST, recorder.failures.get(2).getRequestType());
        assertEquals(RequestFailureCause.NETWORK, recorder.failures.get(2).getFailureCause());
        assertNull(recorder.daily);
    }

    @Test
    public void networkFailureFromTheAlarmIsRetriedInFifteenMinutesAndKeepsTheSixHourRefresh() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        pointRestClientAt("http://127.0.0.1:" + closed.getLocalPort() + "/data/2.5/");
        try {
            client.setLocationId("2643743");
            AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            shadowOf(alarms).getScheduledAlarms().clear();
            sendFromAlarm(AbstractOWMService.ACTION_UPDATE_WEATHER_ID);
            runStartedServices();
            await(() -> !recorder.failures.isEmpty());
        } finally {
            pointRestClientAt(TestApplication.SERVER + "data/2.5/");
        }
        assertEquals(RequestFailureCause.NETWORK, recorder.failures.get(0).getFailureCause());
        assertEquals(RequestType.WEATHER_REQUEST_BY_ID, recorder.failures.get(0).getRequestType());
        ShadowAlarmManager.ScheduledAlarm retry = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertNotNull(retry);
        assertEquals(System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, retry.triggerAtTime, 1000);
        assertEquals(AlarmManager.INTERVAL_HOUR * 6, retry.interval);
        assertEquals(AbstractOWMService.ACTION_UPDATE_WEATHER_ID, shadowOf(retry.operation).getSavedIntent().getAction());
    }

    @Test
    public void aSecondRequestWithinNinetyMinutesIsRefusedAndLaterAllowed() throws Exception {
        client.setLocationId("1850147");
        client.requestWeatherUpdate();
        runStartedServices();
        await(() -> recorder.weather != null);

        client.requestWeatherUpdate();
        assertEquals(List.of(), runStartedServices());
        assertEquals(RequestFailureCause.REFRACTORY_PERIOD, recorder.failures.get(0).getFailureCause());

        WeatherResponse first = recorder.weather;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(91));
        client.requestWeatherUpdate();
        assertEquals(List.of("WeatherIdService"), runStartedServices());
        await(() -> recorder.weather != first);
    }

    @Test
    public void fractionalSnowAsTheApiSendsItParses() {
        WeatherResponse weather = new Gson().fromJson("{\"name\":\"Oslo\",\"snow\":{\"3h\":0.12}}", WeatherResponse.class);
        assertTrue(weather.toString().contains("snowVolume=0.12"));
    }

    @Test
    public void nothingIsFetchedWhileWeatherIsOff() throws Exception {
        client.setWeatherEnabled(false);
        client.requestAllUpdates();
        sendFromAlarm(OpenWeatherMapService.ACTION_UPDATE_DAILY_FORECAST);
        assertEquals(List.of(), runStartedServices());
        assertTrue(recorder.failures.isEmpty());
    }
}
