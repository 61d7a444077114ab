/*
 * Routes each request in dispatch by its path to a handler that reads the loaded Data and answers
 * in JSON. Logs are kept in transitions under date, type and child ID, which childrenInfo reads
 * back, so a repeat of the same key gets body code 409. dispatch and tokenFor lock the one running
 * instance, and start clears its logs under the same lock.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in for the centre's backend, which can't be had here: an HTTPS server on this machine that
 * answers every call of the app's HttpUtils from the centres, users, classes and children of
 * stubs/backend/data.json, keeping the day's arrivals, departures and notifications in memory.
 * The app's fixed https addresses stay as they are: the JVM's proxy and trust store settings lead
 * them here.
 */
public class Backend extends Dispatcher {

    private static final String DATA_FILE = "stubs/backend/data.json";
    private static final String TRUST_STORE = "target/backend-truststore.p12";
    private static final String TRUST_STORE_PASSWORD = "backend";
    private static final String[] HOSTS = {"backend.example", "services.example", "auth.example"};
    private static final Logger serverLog = Logger.getLogger(MockWebServer.class.getName());
    private static Backend running;

    public Data data;
    /** access token to user */
    private final Map<String, User> tokens = new HashMap<>();
    /** "date type childID" to the time of the log */
    private final Map<String, Date> transitions = new LinkedHashMap<>();
    /** "type childID date" of each notification */
    public final List<String> notifications = new CopyOnWriteArrayList<>();
    /** the path of each call, in order */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public static class Data {
        public App app;
        public List<Centre> centres;
        public List<User> users;
        public List<SchoolClass> classes;
        public List<Child> children;
    }

    public static class App {
        public String version;
        public boolean mandatory;
        public String whats_new;
    }

    public static class Centre {
        public String id;
        public String name;
        public String logo;
        public String land_line;
        public Integer academic_year_id;
        public String academic_year;
        public int type;
        public int input_type;
        public String web_service_url;
    }

    public static class User {
        public String id;
        public String name;
        public String password;
        public String centre;
        public boolean active;
    }

    public static class SchoolClass {
        public int id;
        public String centre;
        public String name;
        public String photo;
    }

    public static class Child {
        public String id;
        public String centre;
        public int class_id;
        public String name;
        public String photo;
        /** input type to the child's ids for it, comma-separated */
        public Map<String, String> input_ids;
    }

    /**
     * Starts the stand-in once for the JVM and points the JVM's https at it; each call gives it the
     * data file afresh and forgets the logs.
     */
    public static synchronized Backend start() throws Exception {
        if (running == null) {
            running = new Backend();
            running.listen();
        }
        running.data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(DATA_FILE)),
                StandardCharsets.UTF_8), Data.class);
        synchronized (running) {
            running.tokens.clear();
            running.transitions.clear();
            running.notifications.clear();
            running.requests.clear();
        }
        return running;
    }

    private void listen() throws Exception {
        HeldCertificate.Builder certificate = new HeldCertificate.Builder().commonName(HOSTS[0]);
        for (String host : HOSTS) {
            certificate.addSubjectAlternativeName(host);
        }
        HeldCertificate held = certificate.build();
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("backend", held.certificate());
        new File(TRUST_STORE).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(TRUST_STORE)) {
            trustStore.store(out, TRUST_STORE_PASSWORD.toCharArray());
        }

        serverLog.setLevel(Level.WARNING);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(this);
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(held).build().sslSocketFactory(), true);
        server.start();

        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("javax.net.ssl.trustStore", new File(TRUST_STORE).getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);
    }

    /**
     * Each https call first asks the proxy for a tunnel, which then turns into TLS.
     */
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    /**
     * A user's token for tests that begin signed in, as signing in would give it.
     */
    public synchronized String tokenFor(String userName) {
        for (User user : data.users) {
            if (user.name.equals(userName)) {
                return issueToken(user);
            }
        }
        return null;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        requests.add(path);
        Matcher matcher;
        if (path.endsWith("/mobile/authenticate/centerUser")) {
            return authenticate(new Gson().fromJson(request.getBody().readUtf8(), JsonObject.class));
        } else if (path.endsWith("/mobile/appUpdate")) {
            return appUpdate(url.queryParameter("version"));
        } else if (path.endsWith("/centerInputType")) {
            return inputType(request.getHeader("centerid"));
        } else if ((matcher = match(".*/center/data/([^/]+)", path)) != null) {
            return centreData(matcher.group(1));
        } else if ((matcher = match(".*/center/class/compact/([^/]+)", path)) != null) {
            return classes(matcher.group(1));
        } else if (path.endsWith("/childrenArrivalInfo")) {
            return childrenInfo(1, url.queryParameter("requestDate"), request);
        } else if (path.endsWith("/childrenDepartureInfo")) {
            return childrenInfo(2, url.queryParameter("requestDate"), request);
        } else if ((matcher = match(".*/childTransition/(\\d+)", path)) != null) {
            return transition(Integer.parseInt(matcher.group(1)), url.queryParameter("requestDate"), request);
        } else if ((matcher = match(".*/childTransitionNotification/(\\d+)", path)) != null) {
            if (tokens.get(request.getHeader("Authorization")) == null) {
                return code(401, "Not authorised");
            }
            notifications.add(matcher.group(1) + " " + request.getHeader("childid") + " " + url.queryParameter("requestDate"));
            return code(200, "Notification sent");
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse authenticate(JsonObject credentials) {
        for (User user : data.users) {
            if (user.name.equals(credentials.get("user_name").getAsString())
                    && user.password.equals(credentials.get("user_password").getAsString())) {
                if (!user.active) {
                    return code(405, "This account is inactive");
                }
                Centre centre = centre(user.centre);
                Map<String, Object> userData = new LinkedHashMap<>();
                userData.put("access_token", issueToken(user));
                userData.put("web_service_url", centre.web_service_url);
                userData.put("center_id", centre.id);
                userData.put("center_type", centre.type);
                userData.put("user_id", user.id);
                return code(200, "Authenticated", userData);
            }
        }
        return code(401, "Wrong user name or password");
    }

    private MockResponse appUpdate(String version) {
        if (data.app.version.equals(version)) {
            return code(202, "Up to date");
        }
        Map<String, Object> versionData = new LinkedHashMap<>();
        versionData.put("should_update", data.app.mandatory);
        versionData.put("app_version", data.app.version);
        versionData.put("whats_new", data.app.whats_new);
        return code(200, "Update available", versionData);
    }

    private MockResponse inputType(String centreID) {
        Centre centre = centre(centreID);
        if (centre == null) {
            return new MockResponse().setResponseCode(404);
        }
        Map<String, Object> inputType = new LinkedHashMap<>();
        inputType.put("input_type_id", centre.input_type);
        inputType.put("input_type_desc", new String[]{"Default", "NFC", "Bluetooth", "Camera"}[centre.input_type]);
        return json(inputType);
    }

    private MockResponse centreData(String centreID) {
        Centre centre = centre(centreID);
        if (centre == null) {
            return code(404, "No such centre");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("center_id", centre.id);
        info.put("center_name", centre.name);
        info.put("center_logo", centre.logo);
        info.put("center_land_line", centre.land_line);
        info.put("active_academic_year_id", centre.academic_year_id);
        info.put("active_academic_year_title", centre.academic_year);
        return code(200, "OK", info);
    }

    private MockResponse classes(String centreID) {
        List<Map<String, Object>> classes = new ArrayList<>();
        for (SchoolClass schoolClass : data.classes) {
            if (schoolClass.centre.equals(centreID)) {
                int childrenCount = 0;
                for (Child child : data.children) {
                    if (child.class_id == schoolClass.id) {
                        childrenCount++;
                    }
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("class_id", schoolClass.id);
                item.put("class_name", schoolClass.name);
                item.put("class_photo", schoolClass.photo);
                item.put("children_count", childrenCount);
                classes.add(item);
            }
        }
        return code(200, "OK", classes);
    }

    /**
     * Each child of the centre with its state that day: logged children first, latest first.
     */
    private MockResponse childrenInfo(int type, String date, RecordedRequest request) {
        String centreID = request.getHeader("centerid");
        if (centre(centreID) == null) {
            return new MockResponse().setResponseCode(400);
        }
        String inputType = request.getHeader("inputtype");
        String timeName = type == 1 ? "arrival_time" : "departure_time";
        String stateName = type == 1 ? "arrived" : "departed";
        List<Map<String, Object>> children = new ArrayList<>();
        final Map<Map<String, Object>, Date> loggedAt = new HashMap<>();
        for (Child child : data.children) {
            if (!child.centre.equals(centreID)) {
                continue;
            }
            Date time = transitions.get(date + " " + type + " " + child.id);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("child_id", child.id);
            item.put("child_name", child.name);
            item.put("input_id", child.input_ids.get(inputType));
            item.put("class_id", child.class_id);
            item.put("class_name", schoolClass(child.class_id).name);
            item.put("child_photo", child.photo);
            item.put(timeName, time == null ? "" : utcTime(time));
            item.put(stateName, time != null);
            children.add(item);
            if (time != null) {
                loggedAt.put(item, time);
            }
        }
        children.sort(Comparator.comparing((Map<String, Object> item) -> loggedAt.get(item),
                Comparator.nullsLast(Comparator.reverseOrder())));
        return json(children);
    }

    private MockResponse transition(int type, String date, RecordedRequest request) {
        User user = tokens.get(request.getHeader("Authorization"));
        String centreID = request.getHeader("centerid");
        if (user == null || !user.centre.equals(centreID)) {
            return code(401, "Not authorised");
        }
        String childID = request.getHeader("childid");
        Child child = null;
        for (Child candidate : data.children) {
            if (candidate.id.equals(childID) && candidate.centre.equals(centreID)) {
                child = candidate;
            }
        }
        if (child == null) {
            return code(404, "No such child");
        }
        String key = date + " " + type + " " + childID;
        if (transitions.containsKey(key)) {
            return code(409, "Already logged");
        }
        transitions.put(key, new Date());
        return code(201, "Logged");
    }

    private String issueToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    private Centre centre(String id) {
        for (Centre centre : data.centres) {
            if (centre.id.equals(id)) {
                return centre;
            }
        }
        return null;
    }

    private SchoolClass schoolClass(int id) {
        for (SchoolClass schoolClass : data.classes) {
            if (schoolClass.id == id) {
                return schoolClass;
            }
        }
        return null;
    }

    /** The time of day in UTC as the app parses it. */
    private static String utcTime(Date time) {
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(time);
    }

    private static Matcher match(String pattern, String path) {
        Matcher matcher = Pattern.compile(pattern).matcher(path);
        return matcher.matches() ? matcher : null;
    }

    private static MockResponse code(int code, String message) {
        return code(code, message, null);
    }

    /** The app reads the outcome from the body's code; the HTTP status is 200. */
    private static MockResponse code(int code, String message, Object body) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("response_code", code);
        response.put("response_message", message);
        if (body != null) {
            response.put("data", body);
        }
        return json(response);
    }

    private static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(new Gson().toJson(body));
    }
}
