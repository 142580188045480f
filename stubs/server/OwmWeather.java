// Part of the stand-in server (see StandInServer): stands in for the OpenWeatherMap 2.5 API
// (api.openweathermap.org/data/2.5/: weather, forecast, forecast/daily, find). Cities come from
// data/cities.json; their weather is worked out from the city's climate values, its coordinates
// and the time (season, hour of day, sun), with a repeatable per-city, per-3-hour variation.
// Temperatures in Kelvin, times in epoch seconds, as the API answers without a units parameter.
package server;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class OwmWeather {
    private static final long HOUR = 3600, DAY = 86400;
    private final List<Map<String, Object>> cities;

    OwmWeather(List<Map<String, Object>> cities) {
        this.cities = cities;
    }

    Map<String, Object> byId(String id) {
        for (Map<String, Object> c : cities) if (String.valueOf(c.get("id")).equals(id)) return c;
        return null;
    }

    Map<String, Object> nearest(double lat, double lon) {
        Map<String, Object> best = null;
        double bestD = Double.MAX_VALUE;
        for (Map<String, Object> c : cities) {
            double dLat = Math.toRadians(num(c, "lat") - lat), dLon = Math.toRadians(num(c, "lon") - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(num(c, "lat"))) * Math.pow(Math.sin(dLon / 2), 2);
            if (a < bestD) { bestD = a; best = c; }
        }
        return best;
    }

    /** Cities whose name matches the phrase ("Name" or "Name,CC"): "like" by prefix, "accurate" whole. */
    List<Map<String, Object>> find(String q, String type, int cnt) {
        String[] parts = q.trim().toLowerCase(Locale.ROOT).split("\\s*,\\s*");
        String name = parts[0], country = parts.length > 1 ? parts[1] : null;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : cities) {
            String n = ((String) c.get("name")).toLowerCase(Locale.ROOT);
            boolean match = "accurate".equals(type) ? n.equals(name) : n.startsWith(name);
            if (match && (country == null || ((String) c.get("country")).equalsIgnoreCase(country))) out.add(c);
            if (out.size() == cnt) break;
        }
        return out;
    }

    /** The current-weather object (/weather, and the items of /find). */
    Map<String, Object> current(Map<String, Object> c, double lat, double lon, long now) {
        long t = now - now % 600;
        Sample s = sample(c, t);
        long[] sun = sun(num(c, "lat"), num(c, "lon"), t);
        Map<String, Object> m = Json.obj(
                "coord", Json.obj("lon", lon, "lat", lat),
                "weather", List.of(weather(s, isDay(c, t))),
                "base", "stations",
                "main", Json.obj("temp", s.temp, "pressure", s.pressure, "humidity", s.humidity,
                        "temp_min", s.temp - 1.0, "temp_max", s.temp + 1.0),
                "wind", Json.obj("speed", s.wind, "deg", s.deg),
                "clouds", Json.obj("all", s.clouds));
        precipitation(m, s);
        m.put("dt", t);
        m.put("sys", Json.obj("country", c.get("country"), "sunrise", sun[0], "sunset", sun[1]));
        m.put("id", c.get("id"));
        m.put("name", c.get("name"));
        m.put("cod", 200L);
        return m;
    }

    /** The 3-hourly forecast (/forecast), cnt items from the next 3-hour step. */
    Map<String, Object> hourly(Map<String, Object> c, int cnt, long now) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<Object> list = new ArrayList<>();
        long t0 = now - now % (3 * HOUR) + 3 * HOUR;
        for (int k = 0; k < cnt; k++) {
            long t = t0 + k * 3 * HOUR;
            Sample s = sample(c, t);
            boolean day = isDay(c, t);
            Map<String, Object> item = Json.obj("dt", t,
                    "main", Json.obj("temp", s.temp, "temp_min", s.temp - 0.5, "temp_max", s.temp + 0.5,
                            "pressure", s.pressure, "sea_level", s.pressure, "grnd_level", s.pressure - 4,
                            "humidity", s.humidity),
                    "weather", List.of(weather(s, day)),
                    "clouds", Json.obj("all", s.clouds),
                    "wind", Json.obj("speed", s.wind, "deg", s.deg));
            precipitation(item, s);
            item.put("sys", Json.obj("pod", day ? "d" : "n"));
            item.put("dt_txt", f.format(new Date(t * 1000)));
            list.add(item);
        }
        return Json.obj("cod", "200", "message", 0L, "cnt", (long) cnt, "list", list, "city", city(c));
    }

    /** The daily forecast (/forecast/daily), cnt days from today, each at 12:00 UTC. */
    Map<String, Object> daily(Map<String, Object> c, int cnt, long now) {
        List<Object> list = new ArrayList<>();
        long offset = Math.round(num(c, "lon") / 15) * HOUR; // local solar time, whole hours
        long day0 = now - now % DAY;
        for (int k = 0; k < cnt; k++) {
            long d = day0 + k * DAY;
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
            for (int h = 0; h < 24; h++) {
                double v = sample(c, d + h * HOUR - offset).temp;
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            Sample noon = sample(c, d + 12 * HOUR - offset);
            Map<String, Object> item = Json.obj("dt", d + 12 * HOUR,
                    "temp", Json.obj("day", sample(c, d + 13 * HOUR - offset).temp, "min", min, "max", max,
                            "night", sample(c, d + HOUR - offset).temp, "eve", sample(c, d + 19 * HOUR - offset).temp,
                            "morn", sample(c, d + 7 * HOUR - offset).temp),
                    "pressure", noon.pressure, "humidity", noon.humidity,
                    "weather", List.of(weather(noon, true)),
                    "speed", noon.wind, "deg", noon.deg, "clouds", noon.clouds);
            if (noon.rain > 0) item.put("rain", noon.rain * 4);
            if (noon.snow > 0) item.put("snow", noon.snow * 4);
            list.add(item);
        }
        return Json.obj("city", city(c), "cod", "200", "message", 0L, "cnt", (long) cnt, "list", list);
    }

    private Map<String, Object> city(Map<String, Object> c) {
        return Json.obj("id", c.get("id"), "name", c.get("name"),
                "coord", Json.obj("lon", num(c, "lon"), "lat", num(c, "lat")), "country", c.get("country"));
    }

    private static void precipitation(Map<String, Object> m, Sample s) {
        if (s.rain > 0) m.put("rain", Json.obj("3h", s.rain));
        if (s.snow > 0) m.put("snow", Json.obj("3h", s.snow));
    }

    private static final class Sample {
        double temp, wind, rain, snow;
        long pressure, humidity, deg, clouds;
        boolean storm;
    }

    /** The weather of city c at time t: climate (mean, seasonal swing) + hour of day + a per-3-hour variation. */
    private Sample sample(Map<String, Object> c, long t) {
        double lat = num(c, "lat"), lon = num(c, "lon");
        long id = ((Number) c.get("id")).longValue();
        long slot = Math.floorDiv(t, 3 * HOUR);
        double dayOfYear = dayOfYear(t);
        double season = -Math.cos(2 * Math.PI * (dayOfYear - 15) / 365.0) * Math.signum(lat);
        double solarHour = ((t / (double) HOUR) + lon / 15.0) % 24;
        if (solarHour < 0) solarHour += 24;
        double diurnal = Math.cos(2 * Math.PI * (solarHour - 15) / 24.0);
        Sample s = new Sample();
        s.temp = num(c, "mean") + num(c, "swing") * season + 4 * diurnal + (rand(id, slot, 1) - 0.5) * 3;
        s.clouds = (long) (rand(id, slot, 2) * 100);
        s.humidity = 40 + (long) (rand(id, slot, 3) * 60);
        s.pressure = 995 + (long) (rand(id, slot, 4) * 35);
        s.wind = Math.round(rand(id, slot, 5) * 120) / 10.0;
        s.deg = (long) (rand(id, slot, 6) * 360);
        if (s.clouds > 75 && rand(id, slot, 7) < 0.5) {
            double amount = Math.round((0.2 + rand(id, slot, 8) * 5) * 100) / 100.0;
            if (s.temp < 273.15) s.snow = amount;
            else s.rain = amount;
            s.storm = s.rain > 0 && rand(id, slot, 9) < 0.15;
        }
        return s;
    }

    private static Map<String, Object> weather(Sample s, boolean day) {
        long id;
        String main, desc, icon;
        if (s.storm) { id = 211; main = "Thunderstorm"; desc = "thunderstorm"; icon = "11"; }
        else if (s.snow > 0) { id = 600; main = "Snow"; desc = "light snow"; icon = "13"; }
        else if (s.rain > 3) { id = 521; main = "Rain"; desc = "shower rain"; icon = "09"; }
        else if (s.rain > 0) { id = 500; main = "Rain"; desc = "light rain"; icon = "10"; }
        else if (s.humidity > 95) { id = 701; main = "Mist"; desc = "mist"; icon = "50"; }
        else if (s.clouds < 11) { id = 800; main = "Clear"; desc = "clear sky"; icon = "01"; }
        else if (s.clouds < 25) { id = 801; main = "Clouds"; desc = "few clouds"; icon = "02"; }
        else if (s.clouds < 51) { id = 802; main = "Clouds"; desc = "scattered clouds"; icon = "03"; }
        else if (s.clouds < 85) { id = 803; main = "Clouds"; desc = "broken clouds"; icon = "04"; }
        else { id = 804; main = "Clouds"; desc = "overcast clouds"; icon = "04"; }
        return Json.obj("id", id, "main", main, "description", desc, "icon", icon + (day ? "d" : "n"));
    }

    private static boolean isDay(Map<String, Object> c, long t) {
        long[] sun = sun(num(c, "lat"), num(c, "lon"), t);
        return t >= sun[0] && t < sun[1];
    }

    /** Sunrise and sunset (epoch seconds) of the UTC day holding t, from the solar declination. */
    static long[] sun(double lat, double lon, long t) {
        long day0 = t - Math.floorMod(t, DAY);
        double n = dayOfYear(day0);
        double decl = Math.toRadians(-23.44 * Math.cos(2 * Math.PI / 365 * (n + 10)));
        double cosW = -Math.tan(Math.toRadians(lat)) * Math.tan(decl);
        double w = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosW))));
        double noon = 12 - lon / 15;
        return new long[]{day0 + Math.round((noon - w / 15) * HOUR), day0 + Math.round((noon + w / 15) * HOUR)};
    }

    private static int dayOfYear(long t) {
        return Instant.ofEpochSecond(t).atZone(ZoneOffset.UTC).getDayOfYear();
    }

    /** A repeatable number in [0,1) for a city, a 3-hour slot and a quantity. */
    private static double rand(long id, long slot, int what) {
        long h = id * 0x9E3779B97F4A7C15L + slot * 0xC2B2AE3D27D4EB4FL + what * 0x165667B19E3779F9L;
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33;
        return (h >>> 11) / (double) (1L << 53);
    }

    static double num(Map<String, Object> m, String k) {
        return ((Number) m.get(k)).doubleValue();
    }
}
