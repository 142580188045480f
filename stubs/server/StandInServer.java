// Stand-in on 127.0.0.1 for the outside hosts the app calls (none reachable here; see README.md):
// api.openweathermap.org/data/2.5/ (OwmWeather), the banner, dialog and notification ad servers,
// the self-promotion lists and interstitial image, the invitation server, the Google Sheets
// wallpaper feed and its images, the Google Forms feedback form, and the recovery-mail sender.
// Replies are built from data/*.json by the request's parameters; posted forms are recorded in
// memory (posted(kind)) and appended as JSON lines to <standin.record.dir>/<kind>.jsonl.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    public static final int DEFAULT_PORT = 8089;
    private static final Pattern FEED = Pattern.compile("/feeds/list/([^/]+)/od6/public/values");
    private static final Pattern FORM = Pattern.compile("/forms/d/([^/]+)/formResponse");
    private static final Pattern IMAGE = Pattern.compile("/img/([A-Za-z0-9_-]+)\\.(png|jpg)");

    private static HttpServer server;
    private static ExecutorService executor;
    private static boolean log;
    private static final Map<String, List<Map<String, String>>> POSTED = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        log = true;
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/ data " + dataDir().toAbsolutePath()
                + ", records " + recordDir().toAbsolutePath());
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) stop();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", StandInServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    /** What was posted under kind ("invites", "feedback", "recovery"), oldest first. */
    public static List<Map<String, String>> posted(String kind) {
        synchronized (POSTED) {
            return new ArrayList<>(POSTED.getOrDefault(kind, Collections.emptyList()));
        }
    }

    public static void clearPosted() {
        synchronized (POSTED) {
            POSTED.clear();
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
            if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            Matcher m;
            if (path.startsWith("/data/2.5/")) {
                weather(ex, path.substring("/data/2.5/".length()), q);
            } else if (path.equals("/api/ads/banner1.1.php")) {
                banners(ex, q, base);
            } else if (path.equals("/inzynierka/ads/dialog.php")) {
                Map<String, Object> ad = pickAd("dialog.json", q);
                if (ad != null) ad.put("icon", base + "img/" + ad.get("icon") + ".png");
                json(ex, 200, ad != null ? ad : Json.obj("on", 0L));
            } else if (path.equals("/inzynierka/ads/notification.php")) {
                Map<String, Object> ad = pickAd("notification.json", q);
                json(ex, 200, ad != null ? ad : Json.obj("on", 0L, "title", "", "text", "", "text_2", "",
                        "icon", "", "url", ""));
            } else if (path.equals("/inzynierka/selfpromo/interstitiallockers.php")) {
                List<String> img = new ArrayList<>(), url = new ArrayList<>();
                for (Object o : list("lockers.json")) {
                    Map<?, ?> l = (Map<?, ?>) o;
                    img.add(base + "img/" + l.get("img") + ".png");
                    url.add((String) l.get("url"));
                }
                json(ex, 200, Json.obj("img", String.join("::", img), "url", String.join("::", url)));
            } else if (path.equals("/selfpromo/insertinvites.php")) {
                record(ex, "invites", "packageName", "recipientID", "senderID");
            } else if ((m = FORM.matcher(path)).matches()) {
                record(ex, "feedback", "entry.1032188428", "entry.1810005637", "entry.362780299");
            } else if (path.equals("/recovery")) {
                record(ex, "recovery", "email", "pin");
            } else if ((m = FEED.matcher(path)).matches()) {
                wallpapers(ex, m.group(1), q, base);
            } else if ((m = IMAGE.matcher(path)).matches()) {
                image(ex, m.group(1), m.group(2));
            } else {
                json(ex, 404, Json.obj("cod", "404", "message", "no such path: " + path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, Json.obj("cod", "500", "message", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    // ---- OpenWeatherMap 2.5 ----

    private static void weather(HttpExchange ex, String op, Map<String, String> q) throws IOException {
        if (!q.containsKey("APPID") && !q.containsKey("appid")) {
            json(ex, 401, Json.obj("cod", 401L, "message",
                    "Invalid API key. Please see http://openweathermap.org/faq#error401 for more info."));
            return;
        }
        List<Map<String, Object>> cities = new ArrayList<>();
        for (Object o : list("cities.json")) cities.add(cast(o));
        OwmWeather w = new OwmWeather(cities);
        long now = System.currentTimeMillis() / 1000;
        if (op.equals("find")) {
            if (!q.containsKey("q")) { json(ex, 400, Json.obj("cod", "400", "message", "Nothing to geocode")); return; }
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> c : w.find(q.get("q"), q.get("type"), cnt(q, 10, 50))) {
                found.add(w.current(c, OwmWeather.num(c, "lat"), OwmWeather.num(c, "lon"), now));
            }
            json(ex, 200, Json.obj("message", q.getOrDefault("type", "like"), "cod", "200",
                    "count", (long) found.size(), "list", found));
            return;
        }
        Map<String, Object> c;
        double lat, lon;
        try {
            if (q.containsKey("id")) {
                c = w.byId(q.get("id"));
                lat = c == null ? 0 : OwmWeather.num(c, "lat");
                lon = c == null ? 0 : OwmWeather.num(c, "lon");
            } else if (q.containsKey("lat") && q.containsKey("lon")) {
                lat = Double.parseDouble(q.get("lat"));
                lon = Double.parseDouble(q.get("lon"));
                c = w.nearest(lat, lon);
            } else {
                json(ex, 400, Json.obj("cod", "400", "message", "Nothing to geocode"));
                return;
            }
        } catch (NumberFormatException e) {
            json(ex, 400, Json.obj("cod", "400", "message", "wrong latitude or longitude"));
            return;
        }
        if (c == null) { json(ex, 404, Json.obj("cod", "404", "message", "city not found")); return; }
        switch (op) {
            case "weather": json(ex, 200, w.current(c, lat, lon, now)); break;
            case "forecast": json(ex, 200, w.hourly(c, cnt(q, 40, 40), now)); break;
            case "forecast/daily": json(ex, 200, w.daily(c, cnt(q, 7, 16), now)); break;
            default: json(ex, 404, Json.obj("cod", "404", "message", "Internal error"));
        }
    }

    private static int cnt(Map<String, String> q, int dflt, int max) {
        try {
            return q.containsKey("cnt") ? Math.max(1, Math.min(max, Integer.parseInt(q.get("cnt")))) : dflt;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    // ---- ads ----

    private static void banners(HttpExchange ex, Map<String, String> q, String base) throws IOException {
        if (!q.containsKey("user")) { json(ex, 400, Json.obj("error", "user missing")); return; }
        List<Object> out = new ArrayList<>();
        for (Object o : list("banners.json")) {
            Map<String, Object> b = cast(o);
            if (!forUser(b, q.get("user"))) continue;
            List<String> imgs = new ArrayList<>();
            for (Object i : (List<?>) b.get("img")) imgs.add(base + "img/" + i + ".png");
            b.put("img", String.join(";", imgs));
            b.put("icon", base + "img/" + b.get("icon") + ".png");
            b.remove("users");
            out.add(b);
        }
        json(ex, 200, out);
    }

    /** The first ad of the file meant for this user that is not for the asking app's own package. */
    private static Map<String, Object> pickAd(String file, Map<String, String> q) {
        for (Object o : list(file)) {
            Map<String, Object> ad = cast(o);
            if (forUser(ad, q.get("user")) && !ad.get("url").equals(q.get("id"))) {
                ad.remove("users");
                return ad;
            }
        }
        return null;
    }

    private static boolean forUser(Map<String, Object> item, String user) {
        Object users = item.get("users");
        return users == null || ((List<?>) users).stream().anyMatch(u -> String.valueOf(u).equals(user));
    }

    // ---- wallpapers (Google Sheets list feed) and images ----

    private static void wallpapers(HttpExchange ex, String sheet, Map<String, String> q, String base)
            throws IOException {
        Object rows = cast(Json.parse(read("wallpapers.json"))).get(sheet);
        if (rows == null || !"json".equals(q.get("alt"))) {
            text(ex, 400, "text/html", "Invalid query parameter value for grid_id.");
            return;
        }
        String self = base + "feeds/list/" + sheet + "/od6/public/values";
        String updated = "2017-01-01T00:00:00.000Z";
        List<Object> entries = new ArrayList<>();
        for (Object o : (List<?>) rows) {
            Map<String, Object> r = cast(o);
            String id = self + "/r" + (entries.size() + 1);
            entries.add(Json.obj("id", Json.obj("$t", id), "updated", Json.obj("$t", r.get("date") + "T00:00:00.000Z"),
                    "category", List.of(Json.obj("scheme", "http://schemas.google.com/spreadsheets/2006",
                            "term", "http://schemas.google.com/spreadsheets/2006#list")),
                    "title", Json.obj("type", "text", "$t", r.get("name")),
                    "content", Json.obj("type", "text", "$t", "date: " + r.get("date")),
                    "link", List.of(Json.obj("rel", "self", "type", "application/atom+xml", "href", id)),
                    "gsx$name", Json.obj("$t", r.get("name")),
                    "gsx$url", Json.obj("$t", base + "img/" + r.get("url") + ".png"),
                    "gsx$blurrurl", Json.obj("$t", base + "img/" + r.get("blurrurl") + ".png"),
                    "gsx$thumb", Json.obj("$t", base + "img/" + r.get("thumb") + ".png"),
                    "gsx$date", Json.obj("$t", r.get("date"))));
            if (String.valueOf(r.get("date")).compareTo(updated) > 0) updated = r.get("date") + "T00:00:00.000Z";
        }
        Map<String, Object> feed = Json.obj("xmlns", "http://www.w3.org/2005/Atom",
                "xmlns$opensearch", "http://a9.com/-/spec/opensearchrss/1.0/",
                "xmlns$gsx", "http://schemas.google.com/spreadsheets/2006/extended",
                "id", Json.obj("$t", self), "updated", Json.obj("$t", updated),
                "category", List.of(Json.obj("scheme", "http://schemas.google.com/spreadsheets/2006",
                        "term", "http://schemas.google.com/spreadsheets/2006#list")),
                "title", Json.obj("type", "text", "$t", "Sheet1"),
                "link", List.of(Json.obj("rel", "self", "type", "application/atom+xml", "href", self + "?alt=json")),
                "author", List.of(Json.obj("name", Json.obj("$t", "stand-in"), "email", Json.obj("$t", "stand-in@127.0.0.1"))),
                "opensearch$totalresults", Json.obj("$t", String.valueOf(entries.size())), // key spelt as Feed's field
                "opensearch$startindex", Json.obj("$t", "1"),
                "entry", entries);
        json(ex, 200, Json.obj("version", "1.0", "encoding", "UTF-8", "feed", feed));
    }

    /** A solid image of the colour and size data/images.json gives for name. */
    private static void image(HttpExchange ex, String name, String format) throws IOException {
        Map<String, Object> spec = cast(cast(Json.parse(read("images.json"))).get(name));
        if (spec == null) { text(ex, 404, "text/plain", "no image " + name); return; }
        int w = (int) OwmWeather.num(spec, "w"), h = (int) OwmWeather.num(spec, "h");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Integer.parseInt((String) spec.get("color"), 16)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format.equals("jpg") ? "jpeg" : "png", out);
        send(ex, 200, format.equals("jpg") ? "image/jpeg" : "image/png", out.toByteArray());
    }

    // ---- posted forms ----

    /** Records a form post under kind; 400 when one of the required fields is missing. */
    private static void record(HttpExchange ex, String kind, String... required) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) { text(ex, 405, "text/plain", "POST only"); return; }
        Map<String, String> fields = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        for (String r : required) {
            if (!fields.containsKey(r)) { text(ex, 400, "text/plain", "missing " + r); return; }
        }
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        entry.put("path", ex.getRequestURI().getPath());
        entry.putAll(fields);
        synchronized (POSTED) {
            POSTED.computeIfAbsent(kind, k -> new ArrayList<>()).add(entry);
            Files.createDirectories(recordDir());
            Files.write(recordDir().resolve(kind + ".jsonl"), (Json.write(entry) + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        text(ex, 200, "text/plain", "1");
    }

    // ---- helpers ----

    static Path dataDir() {
        return Paths.get(System.getProperty("standin.data.dir", "stubs/server/data"));
    }

    static Path recordDir() {
        return Paths.get(System.getProperty("standin.record.dir", "target/stand-in-server"));
    }

    private static String read(String file) {
        try {
            return new String(Files.readAllBytes(dataDir().resolve(file)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read data file " + file, e);
        }
    }

    private static List<?> list(String file) {
        return (List<?>) Json.parse(read(file));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void json(HttpExchange ex, int code, Object body) throws IOException {
        text(ex, code, "application/json; charset=utf-8", Json.write(body));
    }

    private static void text(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
