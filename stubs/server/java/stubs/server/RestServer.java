// Stands in for the app's REST server (RestManager's endpoint, the paths ApiService.URL_API_*). It serves the users and
// vehicles of data.json (beside this class on the test classpath) on 127.0.0.1: it checks the login and the signature
// RestManager puts on every other call, and answers each call from that data. Dates in data.json are relative to today
// (UTC): whole days, or "days HH:mm".
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers the app's REST calls from in-memory JSON so the app can run against a local server. The
 * constructor reads data.json, and prepare() turns each voucher's relative dates into epoch
 * milliseconds and builds its statistics records. start() binds a loopback socket and runs serve()
 * on a daemon thread, which passes each connection to answer(). Login and password recovery need
 * no signature; every other call is checked by signer() and dispatched by route(). Handlers throw
 * Failure to pick a non-200 status, and passwordchange, PUT speedLimits and PUT pois change the
 * loaded users in place, so later calls see the change.
 */
public class RestServer {

    /**
     * route() strips this prefix before splitting the path into segments.
     */
    private static final String API = "/REST/Api/";
    private static final String[] ROADS = {"city", "extraUrban", "highway", "other"};
    /**
     * Parallel to ROADS and to the profile's "roads" array, used only for totalTime: 10 km with
     * 50% city takes 10*50/100/30*3600 = 600 s.
     */
    private static final double[] ROAD_SPEEDS = {30, 60, 100, 40}; // km/h
    /**
     * Same order as the profile's "days" array; statistic() counts the first five as working days.
     */
    private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
    /**
     * Index i matches the profile's "events" array; each name is the suffix of the avgW and
     * avgOverallWNum fields.
     */
    private static final String[] EVENTS = {"Acceleration", "Braking", "Cornering", "Speeding", "DirectionChange"};

    /**
     * Fixed at construction: every relative date and every week and month boundary is computed
     * from this day, even if the server runs past midnight UTC.
     */
    private final LocalDate today = LocalDate.now(ZoneOffset.UTC);
    private final Map<String, JsonObject> users = new HashMap<>();
    /**
     * Entries are never removed, so every token handed out stays usable and signer() tries each of
     * them.
     */
    private final Map<String, String> tokens = new HashMap<>(); // token -> user name; each login's token stays valid
    /**
     * Written by the server thread and read through getAssistanceRequests() from another thread,
     * hence a copy-on-write list.
     */
    private final List<JsonObject> assistanceRequests = new CopyOnWriteArrayList<>();
    /**
     * Set by start(); serve() keeps accepting until it is closed.
     */
    private ServerSocket socket;

    public RestServer() {
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                RestServer.class.getResourceAsStream("data.json"), UTF_8)).getAsJsonObject();
        for (JsonElement u : data.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("userName").getAsString(), u.getAsJsonObject());
            // prepare() rewrites the voucher in place once, so all later reads see absolute dates.
            for (JsonElement v : u.getAsJsonObject().getAsJsonArray("vouchers")) prepare(v.getAsJsonObject());
        }
    }

    /** Starts on a free port and returns the base URL, e.g. "http://127.0.0.1:40123". */
    public String start() {
        try {
            socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Thread thread = new Thread(this::serve, "rest-server");
        // A daemon thread does not keep the JVM alive after the callers finish.
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() {
        try {
            // Closing makes the pending accept() throw, and serve() then sees isClosed() and ends.
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** The bodies of the assistance calls (sendCommand) received so far. */
    public List<JsonObject> getAssistanceRequests() {
        return assistanceRequests;
    }

    /**
     * Carries the HTTP status and JSON body that answer() sends instead of the normal reply.
     */
    private static class Failure extends RuntimeException {
        final int status;
        final JsonElement body;

        Failure(int status, JsonElement body) {
            // Disables suppression and the stack trace, since the exception only selects a
            // response.
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    private static Failure fail(int status) {
        return new Failure(status, new JsonObject());
    }

    // A plain HTTP/1.1 loop, one call per connection: the app looks for the header "x-octo-token" in lower case,
    // which com.sun.net.httpserver would send as "X-octo-token".
    private void serve() {
        // Connections are handled one at a time on this thread, so a slow caller holds up the next
        // one.
        while (!socket.isClosed()) {
            // try-with-resources closes the socket after the reply, matching the "Connection:
            // close" header.
            try (Socket connection = socket.accept()) {
                answer(connection);
            } catch (IOException | RuntimeException e) {
                // closed by stop(), or the caller went away or sent no HTTP request
            }
        }
    }

    private void answer(Socket connection) throws IOException {
        InputStream in = new BufferedInputStream(connection.getInputStream());
        String[] request = line(in).split(" "); // method, target, version
        Map<String, String> headers = new HashMap<>();
        // Names are lower-cased so lookups such as "authorization" work whatever case was sent; a
        // header line without a colon throws here, outside the try, so serve() drops the
        // connection without a reply.
        for (String header = line(in); !header.isEmpty(); header = line(in))
            headers.put(header.substring(0, header.indexOf(':')).trim().toLowerCase(), header.substring(header.indexOf(':') + 1).trim());
        // Without Content-Length no body is read; readNBytes stops early only at end of stream.
        byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
        // The path excludes the query string, which route() receives separately through query().
        String method = request[0], path = URI.create(request[1]).getPath(), token = null;
        int status = 200;
        JsonElement reply;
        try {
            // An empty body leaves json null, so login or recovery without a body fails and is
            // answered 400.
            JsonObject json = body.length == 0 ? null : JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
            if (path.equals(API + "functions/login")) {
                JsonObject user = user(json.getAsJsonObject("login").get("userName").getAsString());
                // An unknown user and a wrong password both give 404.
                if (!user.get("password").equals(json.getAsJsonObject("login").get("password"))) throw fail(404);
                // Each login gets a new token while the earlier ones stay valid.
                token = UUID.randomUUID().toString();
                tokens.put(token, user.get("userName").getAsString());
                JsonObject u = new JsonObject();
                // Only these three fields are returned, so the stored password is not echoed.
                for (String f : new String[]{"userFirstName", "userLastName", "userName"}) u.add(f, user.get(f));
                reply = wrap("user", u);
            } else if (path.equals(API + "functions/recoverpassword")) {
                // Only checks that the user exists (404 otherwise); nothing is changed or sent.
                user(json.getAsJsonObject("passwordRecovery").get("userName").getAsString());
                reply = new JsonObject();
            } else {
                // The matching token identifies the caller, whose user object route() then works
                // on.
                token = signer(headers, method, path);
                reply = route(method, path, query(URI.create(request[1]).getRawQuery()), json, users.get(tokens.get(token)));
            }
        } catch (Failure f) {
            status = f.status;
            reply = f.body;
        } catch (RuntimeException e) {
            status = 400;
            reply = new JsonObject();
        }
        byte[] bytes = reply.toString().getBytes(UTF_8);
        // Statuses other than 200, 401 and 404 are labelled Bad Request; the token header is sent
        // only on success, after a login or a signed call.
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 401 ? " Unauthorized" : status == 404 ? " Not Found" : " Bad Request")
                + "\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n"
                + (status == 200 && token != null ? "x-octo-token: " + token + "\r\n" : "") + "\r\n";
        OutputStream out = connection.getOutputStream();
        out.write(head.getBytes(UTF_8));
        out.write(bytes);
        out.flush();
    }

    /**
     * Reads bytes up to LF, dropping CR; each byte becomes one char, and at end of stream the
     * result is "", which also ends the header loop.
     */
    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n' && c != -1; c = in.read())
            if (c != '\r') line.append((char) c);
        return line.toString();
    }

    private JsonObject user(String userName) {
        JsonObject user = users.get(userName);
        if (user == null) throw fail(404);
        return user;
    }

    /**
     * Returns the token whose signature matches RestManager's: "ORest key:sign", sign = Base64(HMAC-SHA1(token,
     * "METHOD\ntime\npath")), time the epoch ms of x-octo-date.
     */
    private String signer(Map<String, String> headers, String method, String path) {
        String auth = headers.get("authorization"), date = headers.get("x-octo-date");
        // The key before the colon is not compared; only the signature after the last colon is
        // checked.
        if (auth == null || date == null || !auth.startsWith("ORest ") || !auth.contains(":")) throw fail(401);
        String sign = auth.substring(auth.lastIndexOf(':') + 1);
        // A date that is not RFC 1123 throws here and is answered 400.
        long time = ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
        String message = method + "\n" + time + "\n" + path;
        // Every issued token is tried as the HMAC key, so the cost grows with the number of
        // logins.
        for (String token : tokens.keySet()) {
            try {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(token.getBytes(), "HmacSHA1"));
                if (Base64.getEncoder().encodeToString(mac.doFinal(message.getBytes())).equals(sign)) return token;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // No token reproduces the signature, so the call is unauthorized.
        throw fail(401);
    }

    private JsonElement route(String method, String path, Map<String, String> q, JsonObject body, JsonObject user) {
        // The first segment is ignored: "/REST/Api/resources/trips/T1001/events" gives p =
        // [resources, trips, T1001, events], id "T1001" and the key "GET trips/{}/events";
        // "functions/passwordchange" gives "POST passwordchange".
        String[] p = path.substring(API.length()).split("/"); // e.g. resources, trips, T1001, events
        String id = p.length > 2 ? p[2] : null;
        switch (method + " " + p[1] + (id != null ? "/{}" : "") + (p.length > 3 ? "/" + p[3] : "")) {
            case "POST passwordchange":
                return changePassword(user, body.getAsJsonObject("passwordChange"));
            case "POST sendCommand":
                // Throws 404 unless the body names one of the caller's vouchers, so only matching
                // requests are recorded.
                voucher(user, body);
                assistanceRequests.add(body);
                return new JsonObject();
            case "GET vouchers":
                return vouchers(user, q.get("voucherService"));
            case "GET statistics":
                // Each voucherId must belong to the calling user, or voucher() answers 404.
                return statistics(voucher(user, q.get("voucherId")), q);
            case "GET trips":
                return trips(voucher(user, q.get("voucherId")), q);
            case "GET trips/{}/locationpoints":
                return locationPoints(trip(voucher(user, q.get("voucherId")), id));
            case "GET trips/{}/events":
                return wrap("events", trip(voucher(user, q.get("voucherId")), id).get("events"));
            case "GET crashes":
                return list("crashes", voucher(user, q.get("voucherId")).getAsJsonArray("crashes"));
            case "GET speedLimits":
                return wrap("speedLimit", voucher(user, q.get("voucherId")).get("speedLimit"));
            case "PUT speedLimits":
                // Replaces the stored limit with the body's, and the reply echoes it.
                voucher(user, body).add("speedLimit", body.get("speedLimit"));
                return wrap("speedLimit", body.get("speedLimit"));
            case "GET pois":
                return wrap("pois", voucher(user, q.get("voucherId")).get("pois"));
            case "PUT pois":
            case "PUT pois/{}":
                return putPoi(voucher(user, body).getAsJsonArray("pois"), body.getAsJsonObject("poi"), id);
            case "GET streets":
                // pageSize and pageNumber are required; a missing one fails to parse and gives
                // 400.
                return streets(voucher(user, q.get("voucherId")).getAsJsonArray("streets"),
                        Integer.parseInt(q.get("pageSize")), Integer.parseInt(q.get("pageNumber")));
            case "GET streets/{}/traffics":
                // No voucherId is needed: every voucher of the user is searched and the first
                // street with that id is used.
                for (JsonElement v : user.getAsJsonArray("vouchers"))
                    for (JsonElement s : v.getAsJsonObject().getAsJsonArray("streets"))
                        if (s.getAsJsonObject().get("streetId").getAsString().equals(id))
                            return list("traffics", s.getAsJsonObject().getAsJsonArray("traffics"));
                throw fail(404);
            default:
                throw fail(404);
        }
    }

    /** Wrong current password: 404; subcode 4: the new one equals the current one; 5: it does not meet the rules. */
    private JsonObject changePassword(JsonObject user, JsonObject change) {
        // A wrong current password gives 404 before any rule on the new one is checked.
        String current = change.get("oldPassword").getAsString(), next = change.get("newPassword").getAsString();
        if (!current.equals(user.get("password").getAsString())) throw fail(404);
        // Subcode 4 is checked first, so a new password equal to the old one gives 4 even if the
        // confirmation differs; otherwise a mismatched confirmation, or a password not 8–20 long
        // with a letter and a digit ("abcdefgh"), gives 5, while "abc12345" passes.
        String subcode = next.equals(current) ? "4" : !next.equals(change.get("newPasswordConfirmation").getAsString())
                || !next.matches("(?=.*[A-Za-z])(?=.*[0-9]).{8,20}") ? "5" : null;
        if (subcode != null) {
            JsonObject message = new JsonObject();
            message.addProperty("subcode", subcode);
            JsonArray messages = new JsonArray();
            messages.add(message);
            // The reply is 400 with {"messages":[{"subcode":"4"}]} or subcode 5.
            throw new Failure(400, wrap("messages", messages));
        }
        // Later logins need the new password; tokens already issued stay valid.
        user.addProperty("password", next);
        return new JsonObject();
    }

    /**
     * With no service every voucher is listed; otherwise a voucher is listed when any of its
     * servicesEnable entries has that id, and the break adds it only once. The inner voucher
     * object is returned, not its wrapper.
     */
    private JsonObject vouchers(JsonObject user, String service) {
        JsonArray found = new JsonArray();
        for (JsonElement v : user.getAsJsonArray("vouchers")) {
            JsonObject voucher = v.getAsJsonObject().getAsJsonObject("voucher");
            for (JsonElement s : voucher.getAsJsonArray("servicesEnable"))
                if (service == null || s.getAsJsonObject().get("id").getAsString().equals(service)) {
                    found.add(voucher);
                    break;
                }
        }
        return list("vouchers", found);
    }

    private JsonObject voucher(JsonObject user, JsonObject body) {
        return voucher(user, body.getAsJsonObject("voucher").get("voucherId").getAsString());
    }

    /**
     * Returns the wrapper that holds trips, crashes, pois, streets and statistics, not the inner
     * "voucher" object.
     */
    private JsonObject voucher(JsonObject user, String voucherId) {
        for (JsonElement v : user.getAsJsonArray("vouchers"))
            if (v.getAsJsonObject().getAsJsonObject("voucher").get("voucherId").getAsString().equals(voucherId))
                return v.getAsJsonObject();
        throw fail(404);
    }

    /** The records of the type asked that overlap the range, in sortOrder, with the averages of their event values. */
    private JsonObject statistics(JsonObject voucher, Map<String, String> q) {
        List<JsonObject> found = new ArrayList<>();
        // type chooses weeks, months or global; a missing or unknown type ends in 400.
        for (JsonElement s : voucher.getAsJsonObject("statistics").getAsJsonArray(q.get("type")))
            if (overlaps(s.getAsJsonObject(), q)) found.add(s.getAsJsonObject());
        // list() throws 404 when nothing overlaps, so found.size() is never zero in the averages
        // below.
        JsonObject reply = list("statistics", sorted(found, q.get("sortOrder")));
        JsonObject avg = new JsonObject();
        for (String e : EVENTS) {
            double sum = 0;
            // A plain mean over the records, not weighted by distance: values 1.0 and 2.0 give
            // 1.5.
            for (JsonObject s : found) sum += s.get("avgW" + e).getAsDouble();
            avg.addProperty("avgOverallWNum" + e, number(sum / found.size()));
        }
        reply.add("statisticsAvg", avg);
        return reply;
    }

    private JsonObject trips(JsonObject voucher, Map<String, String> q) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement t : voucher.getAsJsonArray("trips")) {
            if (!overlaps(t.getAsJsonObject(), q)) continue;
            // Copied so that removing points and events for this reply leaves the stored trip
            // intact.
            JsonObject trip = t.getAsJsonObject().deepCopy();
            trip.remove("points");
            trip.remove("events");
            found.add(trip);
        }
        // The leading "-" sorts by fromDate descending, newest trip first.
        return list("trips", sorted(found, "-fromDate"));
    }

    private JsonObject trip(JsonObject voucher, String tripId) {
        for (JsonElement t : voucher.getAsJsonArray("trips"))
            if (t.getAsJsonObject().get("tripId").getAsString().equals(tripId)) return t.getAsJsonObject();
        throw fail(404);
    }

    /** The trip's points, timed evenly from its start to its end. */
    private JsonObject locationPoints(JsonObject trip) {
        JsonArray points = trip.getAsJsonArray("points"), found = new JsonArray();
        long from = trip.get("fromDate").getAsLong(), to = trip.get("toDate").getAsLong();
        for (int i = 0; i < points.size(); i++) {
            JsonObject point = new JsonObject();
            point.addProperty("latitude", points.get(i).getAsJsonArray().get(0).getAsString());
            point.addProperty("longitude", points.get(i).getAsJsonArray().get(1).getAsString());
            // Multiplies before dividing in long arithmetic: from 0, to 600000 and three points
            // give 0, 300000 and 600000.
            point.addProperty("date", String.valueOf(from + (to - from) * i / (points.size() - 1)));
            found.add(point);
        }
        return wrap("locationpoints", found);
    }

    /** Sets the voucher's poi of that id, or else of that description; a radius of 0 deletes it. */
    private JsonObject putPoi(JsonArray pois, JsonObject poi, String poiId) {
        JsonObject old = null;
        // With an id in the path the match is by poiId, otherwise by equal description; if several
        // match, the last one is used.
        for (JsonElement p : pois)
            if (poiId != null ? poiId.equals(p.getAsJsonObject().get("poiId").getAsString())
                    : p.getAsJsonObject().get("description").equals(poi.get("description"))) old = p.getAsJsonObject();
        if (poiId != null && old == null) throw fail(404);
        // With no match old is null and nothing is removed.
        pois.remove(old);
        // A radius of 0 or less only deletes; otherwise the poi is re-added at the end, keeping
        // the old id or getting a new one.
        if (poi.get("radius").getAsInt() > 0) {
            poi.addProperty("poiId", old != null ? old.get("poiId").getAsString() : UUID.randomUUID().toString());
            poi.addProperty("status", "1");
            pois.add(poi);
        }
        // Returns all remaining pois through wrap(), so an empty list is still answered 200.
        return wrap("pois", pois);
    }

    private JsonObject streets(JsonArray streets, int pageSize, int pageNumber) {
        JsonArray page = new JsonArray();
        // pageNumber starts at 1: pageSize 10 and page 2 give indices 10 to 19, capped at the list
        // size; a page past the end is empty and gets 404.
        for (int i = (pageNumber - 1) * pageSize; i < Math.min(streets.size(), pageNumber * pageSize); i++) {
            JsonObject street = streets.get(i).getAsJsonObject().deepCopy();
            // Traffics are left out here and fetched per street through streets/{id}/traffics.
            street.remove("traffics");
            page.add(street);
        }
        return list("streets", page);
    }

    private static boolean overlaps(JsonObject o, Map<String, String> q) {
        long start = q.get("startDate") != null ? Long.parseLong(q.get("startDate")) : Long.MIN_VALUE;
        long end = q.get("endDate") != null ? Long.parseLong(q.get("endDate")) : Long.MAX_VALUE;
        // Strict comparisons: a record with toDate 200 is excluded when startDate is 200, and a
        // missing bound leaves that side open.
        return o.get("fromDate").getAsLong() < end && o.get("toDate").getAsLong() > start;
    }

    /** sortOrder is a field name, descending with a leading "-"; none sorts by fromDate ascending. */
    private static JsonArray sorted(List<JsonObject> list, String order) {
        // Every "-" is removed to get the field name, and the list is sorted in place.
        String field = order == null ? "fromDate" : order.replace("-", "");
        Comparator<JsonObject> byField = Comparator.comparingLong(o -> o.get(field).getAsLong());
        list.sort(order != null && order.startsWith("-") ? byField.reversed() : byField);
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    /** An empty list is answered with 404, as the app expects when there is nothing. */
    private static JsonObject list(String name, JsonArray array) {
        if (array.size() == 0) throw fail(404);
        return wrap(name, array);
    }

    private static JsonObject wrap(String name, JsonElement element) {
        JsonObject o = new JsonObject();
        o.add(name, element);
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                // A key without "=" maps to ""; a repeated key keeps its last value.
                q.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
        return q;
    }

    // Loading: absolute dates, trip distances and the statistics records built from the voucher's seeds.

    private void prepare(JsonObject v) {
        JsonObject voucher = v.getAsJsonObject("voucher");
        // Day offsets become UTC midnight in epoch ms; the offsets are overwritten, so this runs
        // once per voucher.
        long start = millis(today.plusDays(voucher.get("startDate").getAsLong()));
        voucher.addProperty("startDate", String.valueOf(start));
        voucher.addProperty("endDate", String.valueOf(millis(today.plusDays(voucher.get("endDate").getAsLong()))));
        for (JsonElement t : v.getAsJsonArray("trips")) {
            JsonObject trip = t.getAsJsonObject();
            at(trip, "fromDate");
            at(trip, "toDate");
            for (JsonElement e : trip.getAsJsonArray("events")) at(e.getAsJsonObject(), "date");
            JsonArray points = trip.getAsJsonArray("points");
            double metres = 0;
            for (int i = 1; i < points.size(); i++)
                metres += distance(points.get(i - 1).getAsJsonArray(), points.get(i).getAsJsonArray());
            // Sum of the distances between consecutive points, rounded to metres: (0,0) to (0,1)
            // adds about 111195 m.
            trip.addProperty("totalDistance", String.valueOf(Math.round(metres)));
            // The timeZone of the voucher's wrapper is copied onto each trip.
            trip.add("timeZone", v.get("timeZone"));
        }
        for (JsonElement c : v.getAsJsonArray("crashes")) at(c.getAsJsonObject(), "date");

        // weeks[i] and months[i] are [km, score] of the i-th week/month back from the current one (UTC)
        JsonObject seeds = v.getAsJsonObject("stats"), statistics = new JsonObject();
        JsonArray weeks = new JsonArray(), months = new JsonArray(), global = new JsonArray();
        // monday is the Monday of the current ISO week and first the first day of the current
        // month.
        LocalDate monday = today.with(DayOfWeek.MONDAY), first = today.withDayOfMonth(1);
        for (int i = 0; i < seeds.getAsJsonArray("weeks").size(); i++)
            weeks.add(statistic(millis(monday.minusWeeks(i)), millis(monday.minusWeeks(i - 1)),
                    seeds.getAsJsonArray("weeks").get(i).getAsJsonArray(), seeds));
        double km = 0, points = 0;
        for (int i = 0; i < seeds.getAsJsonArray("months").size(); i++) {
            JsonArray month = seeds.getAsJsonArray("months").get(i).getAsJsonArray();
            months.add(statistic(millis(first.minusMonths(i)), millis(first.minusMonths(i - 1)), month, seeds));
            km += month.get(0).getAsDouble();
            // km × score per month, so points / km is the km-weighted score: [100, 80] and [300,
            // 60] give 26000 / 400 = 65.
            points += month.get(0).getAsDouble() * month.get(1).getAsDouble();
        }
        // overall: from the voucher's start to now, the months' km and their km-weighted score
        JsonArray overall = new JsonArray();
        overall.add(km);
        overall.add(points / km);
        // The global record runs from the voucher's start to the moment this constructor runs.
        global.add(statistic(start, System.currentTimeMillis(), overall, seeds));
        statistics.add("weeks", weeks);
        statistics.add("months", months);
        statistics.add("global", global);
        v.add("statistics", statistics);
    }

    /** A record over [from, to): the km and score given, spread by the voucher's driving profile. */
    private static JsonObject statistic(long from, long to, JsonArray kmAndScore, JsonObject profile) {
        double km = kmAndScore.get(0).getAsDouble(), score = kmAndScore.get(1).getAsDouble(), seconds = 0, working = 0;
        JsonObject s = new JsonObject();
        s.addProperty("fromDate", String.valueOf(from));
        s.addProperty("toDate", String.valueOf(to));
        s.addProperty("scoreValue", number(score));
        s.addProperty("totalDistance", number(km * 1000));
        for (int i = 0; i < EVENTS.length; i++) // events per 100 km: the profile's rate at score 80, more as it drops
            s.addProperty("avgW" + EVENTS[i], number(profile.getAsJsonArray("events").get(i).getAsDouble() * (100 - score) / 20));
        for (int i = 0; i < ROADS.length; i++) {
            double share = profile.getAsJsonArray("roads").get(i).getAsDouble();
            s.addProperty(ROADS[i] + "DrivingDistancePercentage", number(share));
            // Time on each road type is its share of the km divided by that road's speed, in
            // seconds.
            seconds += km * share / 100 / ROAD_SPEEDS[i] * 3600;
        }
        s.addProperty("totalTime", number(seconds));
        for (int i = 0; i < DAYS.length; i++) {
            double share = profile.getAsJsonArray("days").get(i).getAsDouble();
            // km × 10 × share is metres for a percentage share: 50 km with 20% gives 10000.
            s.addProperty(DAYS[i] + "DrivingDistance", number(km * 10 * share));
            s.addProperty(DAYS[i] + "DrivingDistancePercentage", number(share));
            // Monday to Friday shares add up to the working-day percentage.
            if (i < 5) working += share;
        }
        s.addProperty("totalWorkingDayDistance", number(km * 10 * working));
        s.addProperty("totalWorkingDayDistancePercentage", number(working));
        double night = profile.get("night").getAsDouble();
        s.addProperty("nightlyDrivingDistancePercentage", number(night));
        // Day and night percentages are complementary by construction.
        s.addProperty("dailyDrivingDistancePercentage", number(100 - night));
        return s;
    }

    /** "days HH:mm" relative to today (UTC), as epoch ms. */
    private void at(JsonObject o, String field) {
        String[] p = o.get(field).getAsString().split(" ");
        // "2 08:30" gives today + 2 days at UTC midnight plus 30600000 ms; a value without the
        // time part fails at p[1].
        o.addProperty(field, String.valueOf(millis(today.plusDays(Long.parseLong(p[0])))
                + LocalTime.parse(p[1]).toSecondOfDay() * 1000L));
    }

    private static long millis(LocalDate day) {
        return day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    private static String number(double value) {
        // Rounds to two decimals and returns text: 2/3 gives "0.67", 100 gives "100.0".
        return String.valueOf(Math.round(value * 100) / 100.0);
    }

    /** Great-circle distance in metres between two [latitude, longitude] points. */
    private static double distance(JsonArray a, JsonArray b) {
        double lat1 = Math.toRadians(a.get(0).getAsDouble()), lat2 = Math.toRadians(b.get(0).getAsDouble());
        double dLng = Math.toRadians(b.get(1).getAsDouble() - a.get(1).getAsDouble());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        // Haversine with an Earth radius of 6371000 m; one degree of longitude on the equator
        // gives about 111195 m.
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
