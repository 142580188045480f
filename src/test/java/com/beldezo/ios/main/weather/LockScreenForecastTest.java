package com.beldezo.ios.main.weather;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beldezo.ios.main.ui.service.ViewService;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.caldano.owm.schema.HourlyForecast;
import com.caldano.owm.service.OpenWeatherMapClient;
import com.moon.ios10.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.moon.ios10.lockscreen.TestApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, job 5: the lock screen's weather page (BlurredForecastView with ForecastView). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = {"com.caldano.owm.schema", "com.beldezo.ios.main.weather"})
public class LockScreenForecastTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private View showLockScreen() {
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(ViewService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }

    private List<String> runStartedServices() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (name.startsWith("com.caldano.owm.service.")) {
                started.add(name.substring(name.lastIndexOf('.') + 1));
                Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
            }
        }
        return started;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static long fahrenheit(double kelvin) {
        return Math.round(1.8 * (kelvin - 273.15) + 32);
    }

    @Test
    public void weatherPageShowsTheCitysWeatherInTheChosenUnitAndRefreshes() throws Exception {
        AppPreferences.setShowTemperatureInCelsius(app, false);
        OpenWeatherMapClient client = OpenWeatherMapClient.get();
        client.setLocationId("2643743");
        View root = showLockScreen();
        assertEquals(List.of("WeatherIdService", "ForecastIdService", "DailyForecastIdService"), runStartedServices());
        await(() -> "London".equals(text(root, R.id.header_city_view))
                && ((RecyclerView) root.findViewById(R.id.daily_forecast_recycler_view)).getChildCount() > 0);

        assertEquals(String.valueOf(fahrenheit(client.getLastKnownWeather().getMain().getTemp())),
                text(root, R.id.header_temperature_view));
        assertEquals(app.getString(R.string.just_now), text(root, R.id.last_updated_date));
        int[] blocks = {R.id.weather_block_1, R.id.weather_block_2, R.id.weather_block_3, R.id.weather_block_4,
                R.id.weather_block_5, R.id.weather_block_6, R.id.weather_block_7};
        List<HourlyForecast> hours = client.getLastKnownForecast().getHourlyForecastList();
        for (int i = 0; i < blocks.length; i++) {
            View block = root.findViewById(blocks[i]);
            assertEquals(View.VISIBLE, block.getVisibility());
            assertEquals(String.valueOf(fahrenheit(hours.get(i).getMain().getTemp())),
                    text(block, R.id.block_weather_temperature_textview));
        }
        View firstDay = ((RecyclerView) root.findViewById(R.id.daily_forecast_recycler_view)).getChildAt(0);
        assertEquals(String.valueOf(fahrenheit(client.getLastKnownDailyForecast().getDailyForecastList().get(0)
                .getTemp().getDayTemperature())), text(firstDay, R.id.block_weather_day_temp));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5 minutes ago", text(root, R.id.last_updated_date));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(90));
        root.findViewById(R.id.weather_refresh_view).performClick();
        assertNotNull(root.findViewById(R.id.weather_refresh_view).getAnimation());
        assertEquals(List.of("WeatherIdService", "ForecastIdService", "DailyForecastIdService"), runStartedServices());
        await(() -> app.getString(R.string.just_now).equals(text(root, R.id.last_updated_date)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(root.findViewById(R.id.weather_refresh_view).getAnimation());
    }
}
