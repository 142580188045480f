/*
 * Keeps one process-wide client that requests weather, hourly forecast and daily forecast updates,
 * caches the results and passes them to registered listeners. A request is a broadcast to
 * RequestReceiver. It is sent at once and tagged as coming from the client, or fired later by an
 * AlarmManager alarm built in initialize and tagged as coming from the alarm manager. Each kind
 * has two actions, a by-id one used while a custom location id is stored and a plain one
 * otherwise, so requesting, scheduling and cancelling all read that preference first. Results come
 * back through the package-private update methods, which persist JSON and then notify listeners.
 * init must run before get or any other call.
 */
package com.caldano.owm.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.caldano.owm.schema.AbstractResponse;
import com.caldano.owm.schema.DailyForecastResponse;
import com.caldano.owm.schema.HourlyForecastResponse;
import com.caldano.owm.schema.WeatherResponse;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class OpenWeatherMapClient {
    /**
     * Preference keys; every one is read and written in the single private preferences file named
     * by SHARED_PREFERENCES_KEY.
     */
    static final String PREFERENCE_CUSTOM_LOCATION_ID = "com.caldano.owm.pref_custom_location_id";
    static final String PREFERENCE_CACHED_WEATHER = "com.caldano.owm.pref_cached_weather";
    static final String PREFERENCE_CACHED_FORECAST = "com.caldano.owm.pref_cached_forecast";
    static final String PREFERENCE_CACHED_DAILY_FORECAST = "com.caldano.owm.pref_cached_daily_forecast";
    public static final String PREFERENCE_WEATHER_ENABLED = "com.caldano.owm.enabled";
    static final String SHARED_PREFERENCES_KEY = "com.caldano.owm.preferences";
    private static final String TAG = "OWMClient ForecastView";

    /**
     * Extra carried by every request intent. It marks whether an alarm or a direct client call
     * started the request, which notifyRequestFailed later checks through the error's request
     * source.
     */
    static final String EXTRA_REQUEST_SOURCE = "com.caldano.owm.extra_request_source";
    static final String EXTRA_SOURCE_ALARM_MANAGER = "com.caldano.owm.extra_source_alarm_manager";
    static final String EXTRA_SOURCE_CLIENT = "com.caldano.owm.extra_source_client";

    private static final boolean WEATHER_ENABLED_DEFAULT = true;
    public static final int FORECAST_DAYS = 16;
    /**
     * Repeat period for scheduled updates: six hours, 21,600,000 ms.
     */
    static final long DEFAULT_INTERVAL = AlarmManager.INTERVAL_HOUR * 6;
    /**
     * Minimum age a cached response must reach before getPermissionForRequest allows another
     * request of that kind: 90 minutes, 5,400,000 ms.
     */
    static final long REFRACTORY_PERIOD = TimeUnit.MINUTES.toMillis(90L);
    /**
     * Delay before a one-off retry after a failed alarm-driven request: 15 minutes, 900,000 ms.
     */
    static final long DEFAULT_RETRY_TIME = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    private static OpenWeatherMapClient instance;
    /**
     * Held weakly so the singleton does not keep the passed context alive; every preference,
     * broadcast and alarm call goes through context.get().
     */
    private WeakReference<Context> context;

    /**
     * One alarm PendingIntent per update kind and location mode. All use request code 0 but differ
     * by action, so Android keeps them distinct. They are null until init has run initialize.
     */
    private static PendingIntent weatherPendingIntent;
    private static PendingIntent weatherIdPendingIntent;
    private static PendingIntent forecastPendingIntent;
    private static PendingIntent forecastIdPendingIntent;
    private static PendingIntent dailyForecastPendingIntent;
    private static PendingIntent dailyIdForecastPendingIntent;

    /**
     * In-memory copies of the cached responses; null means not yet loaded or nothing stored, and
     * the getLastKnown methods then read preferences again.
     */
    private WeatherResponse currentWeather;
    private HourlyForecastResponse currentForecast;
    private DailyForecastResponse currentDailyForecast;

    /**
     * Copy-on-write, so a listener can register or unregister while a notification loop is running
     * without a ConcurrentModificationException; each loop sees the list as it was when the loop
     * began.
     */
    private final List<ResponseListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Callbacks run synchronously on whichever thread calls the update or failure method, and
     * register also replays cached values into a new listener at once.
     */
    public interface ResponseListener {
        void onRequestFailed(ErrorBundle error);
        void onWeatherUpdated(WeatherResponse response);
        void onForecastUpdated(HourlyForecastResponse response);
        void onDailyForecastUpdated(DailyForecastResponse response);
    }

    /**
     * Creates and initializes the singleton once. Any later call throws, because the method
     * returns early only on the branch that created the instance.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (OpenWeatherMapClient.class) {
                if (instance == null) {
                    instance = new OpenWeatherMapClient();
                    instance.initialize(context);
                    return;
                }
            }
        }
        throw new RuntimeException("OpenWeatherMapClient.init() called more than once!");
    }

    /**
     * Throws until init has run, so the service and receivers must not reach it earlier.
     */
    public static OpenWeatherMapClient get() {
        if (instance == null) {
            throw new RuntimeException("Trying to use OpenWeatherMapClient.get() but the client hasn't been initialized.");
        }
        return instance;
    }

    /**
     * Builds the six broadcast PendingIntents aimed at RequestReceiver on the application context,
     * each carrying the alarm-manager source extra. FLAG_UPDATE_CURRENT makes a repeat build
     * refresh the extras of an existing matching intent.
     */
    private void initialize(Context context) {
        this.context = new WeakReference<>(context);
        Intent weatherIntent = new Intent(context.getApplicationContext(), RequestReceiver.class);
        weatherIntent.setAction(OpenWeatherMapService.ACTION_UPDATE_WEATHER);
        weatherIntent.putExtra(EXTRA_REQUEST_SOURCE, EXTRA_SOURCE_ALARM_MANAGER);
        weatherPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, weatherIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent forecastIntent = new Intent(context.getApplicationContext(), RequestReceiver.class);
        forecastIntent.putExtra(EXTRA_REQUEST_SOURCE, EXTRA_SOURCE_ALARM_MANAGER);
        forecastIntent.setAction(OpenWeatherMapService.ACTION_UPDATE_FORECAST);
        forecastPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, forecastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent dailyForecastIntent = new Intent(context.getApplicationContext(), RequestReceiver.class);
        dailyForecastIntent.putExtra(EXTRA_REQUEST_SOURCE, EXTRA_SOURCE_ALARM_MANAGER);
        dailyForecastIntent.setAction(OpenWeatherMapService.ACTION_UPDATE_DAILY_FORECAST);
        dailyForecastPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, dailyForecastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent weatherIdIntent = new Intent(context.getApplicationContext(), RequestReceiver.class);
        weatherIdIntent.setAction(AbstractOWMService.ACTION_UPDATE_WEATHER_ID);
        weatherIdIntent.putExtra(EXTRA_REQUEST_SOURCE, EXTRA_SOURCE_ALARM_MANAGER);
        weatherIdPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, weatherIdIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent forecastIdIntent = new Intent(context.getApplicationContext(), RequestReceiver.class);
        forecastIdIntent.setAction(AbstractOWMService.ACTION_UPDATE_FORECAST_ID);
        forecastIdIntent.putExtra(EXTRA_REQUEST_SOURCE, EXTRA_SOURCE_ALARM_MANAGER);
        forecastIdPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, forecastIdIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent dailyIdForecastIntent = new Intent(context.getApplicationContext(), RequestReceiver.class);
        dailyIdForecastIntent.setAction(AbstractOWMService.ACTION_UPDATE_DAILY_FORECAST_ID);
        dailyIdForecastIntent.putExtra(EXTRA_REQUEST_SOURCE, EXTRA_SOURCE_ALARM_MANAGER);
        dailyIdForecastPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, dailyIdForecastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Lazily loads the cached weather. Gson returns null for a null string, so when nothing is
     * stored this returns null and tries the read again on the next call.
     */
    public WeatherResponse getLastKnownWeather() {
        if (currentWeather == null) {
            SharedPreferences sharedPref = context.get().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
            String cached = sharedPref.getString(PREFERENCE_CACHED_WEATHER, null);
            currentWeather = new Gson().fromJson(cached, WeatherResponse.class);
        }
        return currentWeather;
    }

    public HourlyForecastResponse getLastKnownForecast() {
        if (currentForecast == null) {
            SharedPreferences sharedPref = context.get().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
            String cached = sharedPref.getString(PREFERENCE_CACHED_FORECAST, null);
            currentForecast = new Gson().fromJson(cached, HourlyForecastResponse.class);
        }
        return currentForecast;
    }

    public DailyForecastResponse getLastKnownDailyForecast() {
        if (currentDailyForecast == null) {
            SharedPreferences sharedPref = context.get().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
            String cached = sharedPref.getString(PREFERENCE_CACHED_DAILY_FORECAST, null);
            currentDailyForecast = new Gson().fromJson(cached, DailyForecastResponse.class);
        }
        return currentDailyForecast;
    }

    /**
     * Stores the response as JSON under the key for its type and sets the matching in-memory
     * field. Any other AbstractResponse subtype returns before commit, so nothing is written.
     * commit is synchronous, so the data is on disk before listeners are told.
     */
    private void cacheResponse(AbstractResponse response) {
        SharedPreferences sharedPref = context.get().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(response);
        if (response instanceof WeatherResponse) {
            editor.putString(PREFERENCE_CACHED_WEATHER, json);
            currentWeather = (WeatherResponse)response;
        } else if (response instanceof HourlyForecastResponse) {
            editor.putString(PREFERENCE_CACHED_FORECAST, json);
            currentForecast = (HourlyForecastResponse)response;
        } else if (response instanceof DailyForecastResponse) {
            editor.putString(PREFERENCE_CACHED_DAILY_FORECAST, json);
            currentDailyForecast = (DailyForecastResponse)response;
        }
        else {
            return;
        }
        editor.commit();
    }

    /**
     * Immediate broadcast tagged as coming from the client, so notifyRequestFailed does not retry
     * a network failure of this request.
     */
    private void requestUpdate(String action) {
        Intent requestIntent = new Intent(context.get(), RequestReceiver.class);
        requestIntent.setAction(action);
        requestIntent.putExtra(EXTRA_REQUEST_SOURCE, EXTRA_SOURCE_CLIENT);
        context.get().sendBroadcast(requestIntent);
    }

    /**
     * Uses the by-id action when a custom location id is stored and the plain action otherwise;
     * the two forecast methods below follow the same rule.
     */
    public void requestWeatherUpdate() {
        String action;
        if (isCustomLocationEnabled()) {
            action = AbstractOWMService.ACTION_UPDATE_WEATHER_ID;
        } else {
            action = OpenWeatherMapService.ACTION_UPDATE_WEATHER;
        }
        requestUpdate(action);
    }

    public void requestForecastUpdate() {
        String action;
        if (isCustomLocationEnabled()) {
            action = AbstractOWMService.ACTION_UPDATE_FORECAST_ID;
        } else {
            action = OpenWeatherMapService.ACTION_UPDATE_FORECAST;
        }
        requestUpdate(action);
    }

    public void requestDailyForecastUpdate() {
        String action;
        if (isCustomLocationEnabled()) {
            action = AbstractOWMService.ACTION_UPDATE_DAILY_FORECAST_ID;
        } else {
            action = OpenWeatherMapService.ACTION_UPDATE_DAILY_FORECAST;
        }
        requestUpdate(action);
    }

    /**
     * One-off update 15 minutes from now; through scheduleUpdate this also restarts the six-hour
     * repeat on the same alarm.
     */
    public void scheduleWeatherUpdate() {
        scheduleWeatherUpdate(DEFAULT_RETRY_TIME);
    }

    /**
     * time is a delay in milliseconds, not an absolute time, because scheduleUpdate adds it to
     * System.currentTimeMillis().
     */
    public void scheduleWeatherUpdate(long time) {
        PendingIntent intent;
        if (isCustomLocationEnabled()) {
            intent = weatherIdPendingIntent;
        } else {
            intent = weatherPendingIntent;
        }
        scheduleUpdate(intent, time);
    }

    public void scheduleWeatherUpdates() {
        scheduleWeatherUpdates(DEFAULT_INTERVAL);
    }

    /**
     * The first run and the repeat both use interval. For example, 21,600,000 fires first about
     * six hours from now and then about every six hours.
     */
    public void scheduleWeatherUpdates(long interval) {
        PendingIntent intent;
        if (isCustomLocationEnabled()) {
            intent = weatherIdPendingIntent;
        } else {
            intent = weatherPendingIntent;
        }
        scheduleUpdates(intent, interval);
    }

    /**
     * Cancels only the PendingIntent of the current location mode, so the mode must be the same as
     * when the alarm was scheduled; setLocationId and clearLocation cancel before changing the id
     * for this reason.
     */
    public void cancelScheduledWeatherUpdates() {
        PendingIntent intent;
        if (isCustomLocationEnabled()) {
            intent = weatherIdPendingIntent;
        } else {
            intent = weatherPendingIntent;
        }
        cancelScheduledUpdates(intent);
    }

    public void scheduleForecastUpdate() {
        scheduleForecastUpdate(DEFAULT_RETRY_TIME);
    }

    public void scheduleForecastUpdate(long time) {
        PendingIntent intent;
        if (isCustomLocationEnabled()) {
            intent = forecastIdPendingIntent;
        } else {
            intent = forecastPendingIntent;
        }
        scheduleUpdate(intent, time);
    }

    public void scheduleForecastUpdates() {
        scheduleForecastUpdates(DEFAULT_INTERVAL);
    }

    public void scheduleForecastUpdates(long interval) {
        PendingIntent intent;
        if (isCustomLocationEnabled()) {
            intent = forecastIdPendingIntent;
        } else {
            intent = forecastPendingIntent;
        }
        scheduleUpdates(intent, interval);
    }

    public void cancelScheduledForecastUpdates() {
        PendingIntent intent;
        if (isCustomLocationEnabled()) {
            intent = forecastIdPendingIntent;
        } else {
            intent = forecastPendingIntent;
        }
        cancelScheduledUpdates(intent);
    }

    public void scheduleDailyForecastUpdate() {
        scheduleDailyForecastUpdate(DEFAULT_RETRY_TIME);
    }

    public void scheduleDailyForecastUpdate(long time) {
        PendingIntent intent;
        if (isCustomLocationEnabled()) {
            intent = dailyIdForecastPendingIntent;
        } else {
            intent = dailyForecastPendingIntent;
        }
        scheduleUpdate(intent, time);
    }

    public void scheduleDailyForecastUpdates() {
        scheduleDailyForecastUpdates(DEFAULT_INTERVAL);
    }

    public void scheduleDailyForecastUpdates(long interval) {
        PendingIntent intent;
        if (isCustomLocationEnabled()) {
            intent = dailyIdForecastPendingIntent;
        } else {
            intent = dailyForecastPendingIntent;
        }
        scheduleUpdates(intent, interval);
    }

    public void cancelScheduledDailyForecastUpdates() {
        PendingIntent intent;
        if (isCustomLocationEnabled()) {
            intent = dailyIdForecastPendingIntent;
        } else {
            intent = dailyForecastPendingIntent;
        }
        cancelScheduledUpdates(intent);
    }

    /**
     * RTC alarms use wall-clock time and do not wake the device. An alarm set on a PendingIntent
     * that already has one replaces it, so calling this twice leaves one repeating alarm.
     */
    private void scheduleUpdates(PendingIntent pendingIntent, long interval) {
        AlarmManager alarmManager = (AlarmManager)context.get().getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, pendingIntent);
    }

    private void scheduleUpdate(PendingIntent pendingIntent, long interval) {
        AlarmManager alarmManager = (AlarmManager)context.get().getSystemService(Context.ALARM_SERVICE);
        // It replaces any alarm pending on the same PendingIntent, so the retry at now + interval
        // also restarts the repeating DEFAULT_INTERVAL updates.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, DEFAULT_INTERVAL, pendingIntent);
    }

    /**
     * The repeating and retry alarms for a kind share one PendingIntent, so this removes whichever
     * of them is set.
     */
    void cancelScheduledUpdates(PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager)context.get().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Caches before notifying, so a listener that calls getLastKnownWeather during the callback
     * already gets the new value; the two methods below do the same.
     */
    void updateWeather(WeatherResponse response) {
        cacheResponse(response);
        sendWeatherUpdateToListeners(response);
    }

    void updateForecast(HourlyForecastResponse response) {
        cacheResponse(response);
        sendForecastUpdateToListeners(response);
    }

    void updateDailyForecast(DailyForecastResponse response) {
        cacheResponse(response);
        sendDailyForecastUpdateToListeners(response);
    }

    /**
     * Acts only when fine location permission is granted; otherwise it neither requests nor
     * schedules, and no listener is told.
     */
    public void start() {
        if (ContextCompat.checkSelfPermission(context.get(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            requestAllUpdates();
            scheduleAllUpdates();
        }
    }

    public void stop() {
        cancelAllUpdates();
    }

    /**
     * Sends three immediate client-tagged broadcasts, one per kind.
     */
    public void requestAllUpdates() {
        requestWeatherUpdate();
        requestForecastUpdate();
        requestDailyForecastUpdate();
    }

    public void scheduleAllUpdates() {
        scheduleWeatherUpdates();
        scheduleForecastUpdates();
        scheduleDailyForecastUpdates();
    }

    public void cancelAllUpdates() {
        cancelScheduledWeatherUpdates();
        cancelScheduledForecastUpdates();
        cancelScheduledDailyForecastUpdates();
    }

    /**
     * Notifies every listener, then schedules a 15-minute retry only for NETWORK failures of
     * alarm-started requests. For example, a failed alarm-driven FORECAST_REQUEST_BY_ID calls
     * scheduleForecastUpdate. The same failure from requestForecastUpdate, or any LOCATION
     * failure, gets no retry.
     */
    void notifyRequestFailed(ErrorBundle error) {
        for (ResponseListener listener : listeners) {
            if (listener != null) {
                listener.onRequestFailed(error);
            }
        }

        if (error.getFailureCause() == RequestFailureCause.NETWORK &&
            error.getRequestSource() == RequestSource.ALARM_MANAGER) {
            switch (error.getRequestType()) {
                case WEATHER_REQUEST:
                case WEATHER_REQUEST_BY_ID:
                    scheduleWeatherUpdate();
                    break;
                case FORECAST_REQUEST:
                case FORECAST_REQUEST_BY_ID:
                    scheduleForecastUpdate();
                    break;
                case DAILY_FORECAST_REQUEST:
                case DAILY_FORECAST_REQUEST_BY_ID:
                    scheduleDailyForecastUpdate();
                    break;
            }
        }
    }

    /**
     * Adds the listener, then replays the cached values to it. Only a missing daily forecast
     * triggers requestAllUpdates, so a missing weather or hourly forecast alone starts no request.
     * Because the listener is added first, an update delivered on another thread during the replay
     * also reaches it.
     */
    public void register(ResponseListener listener) {
        listeners.add(listener);

        WeatherResponse lastWeather = getLastKnownWeather();
        HourlyForecastResponse lastForecast = getLastKnownForecast();
        DailyForecastResponse lastDailyForecast = getLastKnownDailyForecast();

        if (lastWeather != null) {
            listener.onWeatherUpdated(lastWeather);
        }

        if (lastForecast != null) {
            listener.onForecastUpdated(lastForecast);
        }

        if (lastDailyForecast != null) {
            listener.onDailyForecastUpdated(lastDailyForecast);
        } else {
            requestAllUpdates();
        }
    }

    public void unregister(ResponseListener listener) {
        listeners.remove(listener);
    }

    private void sendWeatherUpdateToListeners(WeatherResponse response) {
        for (ResponseListener listener : listeners) {
            if (listener != null) {
                listener.onWeatherUpdated(response);
            }
        }
    }

    private void sendForecastUpdateToListeners(HourlyForecastResponse forecast) {
        for (ResponseListener listener : listeners) {
            if (listener != null) {
                listener.onForecastUpdated(forecast);
            }
        }
    }

    private void sendDailyForecastUpdateToListeners(DailyForecastResponse forecast) {
        for (ResponseListener listener : listeners) {
            if (listener != null) {
                listener.onDailyForecastUpdated(forecast);
            }
        }
    }

    /**
     * Returns true when nothing is cached for the requested kind; otherwise returns true only when
     * the cached fix time lies more than REFRACTORY_PERIOD in the past.
     */
    boolean getPermissionForRequest(RequestType requestType) {
        boolean permitted = false;
        WeatherResponse lastWeather = getLastKnownWeather();
        HourlyForecastResponse lastForecast = getLastKnownForecast();
        DailyForecastResponse lastDailyForecast = getLastKnownDailyForecast();

        // Nothing cached for the requested kind: always allow the request.
        if (((requestType == RequestType.FORECAST_REQUEST_BY_ID ||
            requestType == RequestType.FORECAST_REQUEST) && lastForecast == null) ||
            ((requestType == RequestType.DAILY_FORECAST_REQUEST_BY_ID ||
            requestType == RequestType.DAILY_FORECAST_REQUEST) && lastDailyForecast == null) ||
            ((requestType == RequestType.WEATHER_REQUEST_BY_ID ||
            requestType == RequestType.WEATHER_REQUEST) && lastWeather == null)) {
            return true;
        }


        // elapsedRealtime counts from boot, so a stored fix time greater than now was recorded
        // before a reboot and counts as stale. Example: a fix at 1,000,000 with now at 4,000,000
        // is 3,000,000 ms old, under 5,400,000, so false; with now at 7,000,000 it is 6,000,000 ms
        // old and the request is allowed.
        long currentTime = SystemClock.elapsedRealtime();
        long fixTimeElapsed;

        if (requestType == RequestType.FORECAST_REQUEST_BY_ID ||
            requestType == RequestType.FORECAST_REQUEST) {
            fixTimeElapsed = lastForecast.getFixTimeElapsed();
        } else if (requestType == RequestType.WEATHER_REQUEST_BY_ID ||
                   requestType == RequestType.WEATHER_REQUEST) {
            fixTimeElapsed = lastWeather.getFixTimeElapsed();
        } else {
            fixTimeElapsed = lastDailyForecast.getFixTimeElapsed();
        }
        permitted = fixTimeElapsed > currentTime || currentTime - fixTimeElapsed > REFRACTORY_PERIOD;
        Log.e(TAG, "getPermissionForRequest: " + Boolean.toString(permitted));

        return permitted;
    }

    /**
     * Defaults to true when the preference has never been written.
     */
    public boolean isWeatherEnabled() {
        SharedPreferences sharedPref = context.get().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        Log.e(TAG, "isWeatherEnabled: " + Boolean.toString(sharedPref.getBoolean(PREFERENCE_WEATHER_ENABLED, WEATHER_ENABLED_DEFAULT)));
        return sharedPref.getBoolean(PREFERENCE_WEATHER_ENABLED, WEATHER_ENABLED_DEFAULT);
    }

    public void setWeatherEnabled(boolean enable) {
        Log.e(TAG, "setWeatherEnabled: " + Boolean.toString(enable));
        context.get().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(PREFERENCE_WEATHER_ENABLED, enable)
                .commit();
    }

    /**
     * commit is synchronous, so isCustomLocationEnabled sees the new id on its next call.
     */
    private void setCustomLocationId(String id) {
        context.get().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                .edit()
                .putString(PREFERENCE_CUSTOM_LOCATION_ID, id)
                .commit();
    }

    /**
     * Returns the empty string when unset, which isCustomLocationEnabled reads as no custom
     * location.
     */
    private String getCustomLocationId() {
        return context.get().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                .getString(PREFERENCE_CUSTOM_LOCATION_ID, "");
    }

    /**
     * Also drops the cached responses and their in-memory copies.
     */
    private void clearCustomLocationId() {
        context.get().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                .edit()
                .remove(PREFERENCE_CUSTOM_LOCATION_ID)
                .commit();
        clearCache();
    }

    /**
     * Order matters. Alarms are cancelled while the old mode still selects their PendingIntents,
     * then the cache is cleared, and only then is the id stored, so scheduleAllUpdates picks the
     * by-id intents. No immediate request is sent; the first scheduled alarm comes about six hours
     * later.
     */
    public void setLocationId(String id) {
        cancelAllUpdates();
        clearCache();
        setCustomLocationId(id);
        scheduleAllUpdates();
    }

    /**
     * Cancels the by-id alarms while the id is still stored, removes the id and the cache, and
     * then schedules the plain location-based alarms.
     */
    public void clearLocation() {
        cancelAllUpdates();
        clearCustomLocationId();
        scheduleAllUpdates();
    }

    public boolean isCustomLocationEnabled() {
        return !TextUtils.isEmpty(getCustomLocationId());
    }

    public String getCustomLocation() {
        return getCustomLocationId();
    }

    /**
     * Clears both the stored JSON and the in-memory fields; clearing only the preferences would
     * leave the getLastKnown methods returning the old objects.
     */
    @SuppressLint("CommitPrefEdits")
    public void clearCache() {
        context.get().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                .edit()
                .remove(PREFERENCE_CACHED_DAILY_FORECAST)
                .remove(PREFERENCE_CACHED_FORECAST)
                .remove(PREFERENCE_CACHED_WEATHER)
                .commit();
        currentWeather = null;
        currentForecast = null;
        currentDailyForecast = null;
    }
}
