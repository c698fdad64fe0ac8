// Stand-in for the app's API server, which can't be had here: a small working replacement on
// 127.0.0.1 (JDK's HttpServer) that loads users, events, sessions and guests from a seed file
// (stubs/seed.json) and keeps attendance in memory. Paths and fields are those that Url's callers
// use. GET reads the query string, PUT the form body that async-http sends.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    private final HttpServer http;
    private final JSONObject seed;

    public ApiServer(int port, String seedFile) throws IOException, JSONException {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The base address to give Url, for example http://127.0.0.1:8080/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JSONObject response;
        try {
            String raw = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
                    : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            response = answer(exchange.getRequestURI().getPath(), form(raw));
        } catch (JSONException e) {
            response = null;
        }
        byte[] body = response == null ? new byte[0] : response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(response == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/user/loginAndroid":
                return login(p.get("email"), p.get("password"));
            case "/backdesk/eventManagementAndroid":
                JSONArray events = new JSONArray();
                for (JSONObject e : rows("events", "pendaftar", p.get("pendaftar"))) {
                    events.put(event(e));
                }
                return new JSONObject().put("event", events);
            case "/backdesk/session":
                JSONArray sessions = new JSONArray();
                for (JSONObject s : rows("sessions", "event", p.get("event"))) {
                    sessions.put(new JSONObject().put("id", s.get("id")).put("nama", s.get("nama")).put("waktuMulai", s.get("waktuMulai")));
                }
                return new JSONObject().put("session", sessions);
            case "/event/getTamuAndroid":
                return guestList(p.get("kodeAkses"), p.get("session"), p.get("sort"), false);
            case "/tamu/getTamuHadir":
                return guestList(p.get("kodeAkses"), p.get("session"), "jamDatang", true);
            case "/tamu/hadir":
                return scan(p.get("id"), p.get("kodeAkses"), p.get("session"));
            case "/tamu/hadirManual":
            case "/tamu/batalHadir":
            case "/tamu/viewTamu":
                return oneGuest(path, find("guests", p.get("id")), p.get("session"));
            default:
                return null;
        }
    }

    /** Checks one guest in by hand, cancels the guest's attendance, or shows the guest. */
    private JSONObject oneGuest(String path, JSONObject guest, String session) throws JSONException {
        if (guest == null) {
            return flash("404", "Guest not found");
        }
        if (path.equals("/tamu/hadirManual")) {
            markPresent(guest, session);
        } else if (path.equals("/tamu/batalHadir")) {
            if (session == null) {
                guest.remove("jamDatang");
            } else {
                attendance(guest).remove(session);
            }
        }
        return new JSONObject().put("tamu", tamu(guest, session));
    }

    private JSONObject login(String email, String password) throws JSONException {
        for (JSONObject user : rows("users", "email", email)) {
            if (user.getString("password").equals(password)) {
                return flash("200", "Login success").put("user", new JSONObject().put("id", user.get("id"))
                        .put("nama", user.get("nama")).put("email", user.get("email")).put("image", user.get("image")));
            }
        }
        return flash("401", "Wrong email or password");
    }

    private JSONObject event(JSONObject e) throws JSONException {
        List<JSONObject> guests = rows("guests", "event", e.getString("id"));
        int present = 0;
        for (JSONObject g : guests) {
            present += g.has("jamDatang") ? 1 : 0;
        }
        JSONObject out = new JSONObject();
        for (String key : new String[]{"id", "nama", "jenisAcara", "waktuMulai", "urlGambar", "kodeAkses", "status", "sessionStatus", "demoStatus"}) {
            out.put(key, e.get(key));
        }
        return out.put("jumlahUndangan", String.valueOf(guests.size())).put("jumlahTamuHadir", String.valueOf(present));
    }

    private JSONObject guestList(String kodeAkses, final String session, String sort, boolean presentOnly) throws JSONException {
        List<JSONObject> found = rows("events", "kodeAkses", kodeAkses);
        if (found.isEmpty()) {
            return flash("404", "Event not found");
        }
        JSONObject event = found.get(0);
        List<JSONObject> guests = new ArrayList<>();
        for (JSONObject g : rows("guests", "event", event.getString("id"))) {
            if (!presentOnly || arrival(g, session) != null) {
                guests.add(g);
            }
        }
        if ("jamDatang".equals(sort)) {
            // Present guests first, earliest arrival first; absent guests last.
            guests.sort(Comparator.comparing((JSONObject g) -> arrival(g, session), Comparator.nullsLast(Comparator.naturalOrder())));
        } else if ("namaDepan".equals(sort)) {
            guests.sort(Comparator.comparing((JSONObject g) -> g.optString("namaDepan")));
        }
        JSONArray tamu = new JSONArray();
        for (JSONObject g : guests) {
            tamu.put(tamu(g, session));
        }
        return new JSONObject().put("package", new JSONObject().put("selfie", event.getBoolean("selfie")))
                .put("timezone", new JSONObject().put("IANA", event.getString("timezone"))).put("tamu", tamu);
    }

    private JSONObject scan(String id, String kodeAkses, String session) throws JSONException {
        JSONObject guest = find("guests", id);
        JSONObject event = guest == null ? null : find("events", guest.getString("event"));
        if (event == null || !event.getString("kodeAkses").equals(kodeAkses)) {
            return flash("404", "Guest is not invited to this event");
        }
        boolean before = arrival(guest, session) != null;
        markPresent(guest, session);
        return flash("200", "Guest checked in").put("isHadir", String.valueOf(before)).put("tamu", tamu(guest, session));
    }

    private void markPresent(JSONObject guest, String session) throws JSONException {
        String now = utc(new Date());
        if (!guest.has("jamDatang")) {
            guest.put("jamDatang", now);
        }
        if (session != null && !attendance(guest).has(session)) {
            attendance(guest).put(session, now);
        }
    }

    private JSONObject tamu(JSONObject g, String session) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : new String[]{"id", "namaLengkap", "alamat", "jumlahOrang", "dariPihak", "meja", "kota", "negara"}) {
            out.put(key, g.optString(key));
        }
        out.put("isHadir", g.has("jamDatang")).put("jamDatang", g.has("jamDatang") ? g.get("jamDatang") : JSONObject.NULL);
        if (session != null) {
            JSONArray attendance = new JSONArray();
            if (attendance(g).has(session)) {
                attendance.put(new JSONObject().put("jamDatang", attendance(g).get(session)));
            }
            out.put("attendance", attendance);
        }
        return out;
    }

    /** Arrival time at the event, or in the session when one is given; null when not present. */
    private String arrival(JSONObject guest, String session) {
        return session == null ? guest.optString("jamDatang", null) : attendance(guest).optString(session, null);
    }

    private JSONObject attendance(JSONObject guest) {
        if (!guest.has("attendance")) {
            try {
                guest.put("attendance", new JSONObject());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return guest.optJSONObject("attendance");
    }

    private List<JSONObject> rows(String table, String key, String value) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = seed.getJSONArray(table);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString(key).equals(value)) {
                out.add(all.getJSONObject(i));
            }
        }
        return out;
    }

    private JSONObject find(String table, String id) throws JSONException {
        List<JSONObject> found = rows(table, "id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    private static JSONObject flash(String code, String message) throws JSONException {
        return new JSONObject().put("flash", new JSONObject().put("code", code).put("message", message));
    }

    private static String utc(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                try {
                    params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }
}
