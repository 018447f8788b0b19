// Working replacement of the app's back end (http://traffic.example:8011), for runs and tests.
// Answers the paths H calls from the data files beside this class; favourites and records live in memory.
package com.evvovia.trafficjam.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class TrafficServer {
    private static final String APK_PATH = "/Download/update.apk";

    private final Map<String, String[]> cameras = new LinkedHashMap<>();
    private final Properties settings = new Properties();
    private final Map<String, Set<String>> collects = new HashMap<>();
    private final List<String> logins = new ArrayList<>();
    private final List<String> visits = new ArrayList<>();
    private volatile String newestVersion;
    private HttpServer server;

    public TrafficServer() throws IOException {
        for (String line : new String(read("cameras.txt"), StandardCharsets.UTF_8).split("\n")) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                String[] c = line.trim().split("\\|");
                cameras.put(c[0], c);
            }
        }
        try (InputStream in = TrafficServer.class.getResourceAsStream("server.properties")) {
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        newestVersion = settings.getProperty("newestVersion");
    }

    public static void main(String[] args) throws IOException {
        int port = new TrafficServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8011);
        System.out.println("Back-end replacement listening on port " + port);
    }

    /** Binds to the loopback address; port 0 picks a free one. Returns the bound port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The version CheckVersion compares with (server.properties' newestVersion until changed). */
    public void setNewestVersion(String version) {
        newestVersion = version;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "GET only".getBytes(StandardCharsets.UTF_8));
            } else if (APK_PATH.equals(path)) {
                send(ex, 200, "application/vnd.android.package-archive", read("update.apk"));
            } else if (!q.containsKey("GUID")) {
                send(ex, 400, "text/plain", "missing GUID".getBytes(StandardCharsets.UTF_8));
            } else {
                String json = answer(path, q, ex.getRequestHeaders().getFirst("Host"));
                if (json == null) {
                    send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IllegalArgumentException e) {
            send(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized String answer(String path, Map<String, String> q, String host) throws IOException {
        switch (path) {
            case "/Cameras/GetAllCameras":
                return data(cameras.keySet());
            case "/Cameras/SearchCameras": {
                String key = param(q, "searchKey");
                List<String> ids = new ArrayList<>();
                for (String[] c : cameras.values()) {
                    if (c[1].contains(key) || c[2].contains(key)) {
                        ids.add(c[0]);
                    }
                }
                return data(ids);
            }
            case "/Users/UserCollect":
                return collect(q);
            case "/Users/LoginRecord":
                logins.add(param(q, "phone") + " " + param(q, "code") + " " + param(q, "device"));
                return "{\"result\":\"1\"}";
            case "/Users/VisitedRecord":
                visits.add(param(q, "phone") + " " + param(q, "device"));
                return "{\"result\":\"1\"}";
            case "/Users/CheckIsOnline":
                return "{\"result\":\"1\"}";
            case "/Cameras/CheckVersion":
                if (compare(newestVersion, param(q, "vsn")) > 0) {
                    return "{\"result\":\"1\",\"data\":" + str("http://" + host + APK_PATH) + "}";
                }
                return "{\"result\":\"0\",\"data\":\"\"}";
            case "/Cameras/GetShared":
                return "{\"data\":{\"text\":" + str(settings.getProperty("shareText"))
                        + ",\"title\":" + str(settings.getProperty("shareTitle"))
                        + ",\"url\":" + str(settings.getProperty("shareUrl"))
                        + ",\"imgbase64\":" + str(Base64.getEncoder().encodeToString(read("share.png"))) + "}}";
            default:
                return null;
        }
    }

    private String collect(Map<String, String> q) {
        String phone = param(q, "phone");
        if (phone.isEmpty()) {
            throw new IllegalArgumentException("missing phone");
        }
        Set<String> set = collects.get(phone);
        if (set == null) {
            set = new LinkedHashSet<>();
            collects.put(phone, set);
        }
        String operate = param(q, "operate");
        if ("query".equals(operate)) {
            return data(set);
        }
        if (!"add".equals(operate) && !"delete".equals(operate)) {
            throw new IllegalArgumentException("unknown operate " + operate);
        }
        String[] ids = param(q, "cameraid").split(",");
        for (String id : ids) {
            if (!cameras.containsKey(id)) {
                throw new IllegalArgumentException("unknown camera " + id);
            }
        }
        for (String id : ids) {
            if ("add".equals(operate)) {
                set.add(id);
            } else {
                set.remove(id);
            }
        }
        return "{\"result\":\"1\"}";
    }

    private String data(Iterable<String> ids) {
        StringBuilder s = new StringBuilder("{\"data\":[");
        for (String id : ids) {
            String[] c = cameras.get(id);
            if (s.charAt(s.length() - 1) != '[') {
                s.append(',');
            }
            s.append("{\"cameraid\":").append(str(c[0])).append(",\"are\":").append(str(c[1]))
                    .append(",\"name\":").append(str(c[2])).append(",\"url\":").append(str(c[3]))
                    .append(",\"traffic\":").append(str(c[4])).append('}');
        }
        return s.append("]}").toString();
    }

    /** Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String param(Map<String, String> q, String name) {
        String v = q.get(name);
        return v == null ? "" : v;
    }

    /** Decodes each name and value as UTF-8 form data (percent escapes, '+' for a space). */
    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return q;
    }

    private static String str(String v) {
        StringBuilder s = new StringBuilder("\"");
        for (char c : v.toCharArray()) {
            if (c == '"' || c == '\\') {
                s.append('\\').append(c);
            } else if (c < 0x20) {
                s.append(String.format("\\u%04x", (int) c));
            } else {
                s.append(c);
            }
        }
        return s.append('"').toString();
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = TrafficServer.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
