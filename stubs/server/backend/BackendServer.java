// Server replacement for the app's back end (accounts, notes and birthdays, settings, referral, location,
// discovery and airport search, calendar data), which can't be had; it keeps its data in memory and "e-mails" PINs to its log.
// Start: mvn -B -q test-compile -Pserver   (from the project root; the app module's "server" profile runs main after the build)
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

/** The back end's endpoints over the JDK HTTP server, answering in the JSON shapes the app's models read. */
public final class BackendServer {

    /** Error codes of the answer envelope (0 means none); 9 ends the app's local session. */
    static final int BAD_REQUEST = 1, NOT_FOUND = 2, CONFLICT = 3, WRONG_CREDENTIALS = 4, NOT_VERIFIED = 5,
            WRONG_PIN = 6, BAD_SPECIAL_TOKEN = 7, SESSION_INVALID = 9;
    static final long TOKEN_LIFETIME_S = 3600, PIN_LIFETIME_MS = 15 * 60_000L, SERVICE_TOKEN_LIFETIME_MS = 3600_000L;

    private static final Logger LOG = Logger.getLogger("backend");
    private final Gson gson = new GsonBuilder().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final JsonObject data;

    private int nextAccountId = 1;
    private final Map<String, Account> accounts = new HashMap<>();          // by e-mail (lower case)
    private final Map<String, Session> sessions = new HashMap<>();          // by access token
    private final Map<String, Session> sessionsByRefresh = new HashMap<>(); // by refresh token
    private final Map<String, Store> guestStores = new HashMap<>();         // notes of guests, by account key
    private final Map<String, JsonObject> deviceSettings = new HashMap<>(); // settings of guests, by device
    private final Map<String, Long> serviceTokens = new HashMap<>();        // discovery and airport tokens: expiry
    private final Map<Integer, Integer> linkClicks = new TreeMap<>();
    private final Set<String> referralDevices = new HashSet<>();
    private final List<JsonObject> locationReports = new ArrayList<>();
    private final Map<String, String> mailbox = new ConcurrentHashMap<>();  // last PIN "e-mailed" to an address
    private final CalendarDataFiles calendarData = CalendarDataFiles.locate();

    /** A registered or third-party account and its data. */
    static final class Account {
        int id;
        String name, email, strBirthday, language, profilePhotoUrl, loginType, passwordHash, salt;
        boolean verified, deletionRequested;
        String pin;
        long pinExpiry;
        String referralCode, appliedReferralCode;
        long adFreeUntil;
        long claimableHours;
        JsonObject settings;
        final Store store = new Store();
    }

    /** Notes and birthdays by date key (yyyyMMdd) with the time each list last changed. */
    static final class Store {
        final Map<String, String> notes = new TreeMap<>();
        final Map<String, String> birthdays = new TreeMap<>();
        long lastNoteSync, lastBirthdaySync;
    }

    /** A sign-in: its account, tokens, device and expiry. */
    static final class Session {
        Account account;
        String accessToken, refreshToken, deviceId;
        long expiresAt;
    }

    public BackendServer(String host, int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("server-data.json")) {
            if (in == null) throw new IOException("backend/server-data.json is not on the class path");
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // The discovery dates are written for the day "datesWrittenFor" names; they are served moved by whole
        // days to the day the server starts, so the same entries are running, coming or over on any date.
        long days = LocalDate.now(ZoneOffset.UTC).toEpochDay() - LocalDate.parse(data.get("datesWrittenFor").getAsString()).toEpochDay();
        for (JsonElement e : data.getAsJsonArray("discoveries")) {
            for (String field : new String[] {"displayStartDate", "startDate", "endDate"}) {
                e.getAsJsonObject().addProperty(field, e.getAsJsonObject().get(field).getAsLong() + days * 86_400_000L);
            }
        }
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::handle);
    }

    public static BackendServer start(String host, int port) throws IOException {
        BackendServer server = new BackendServer(host, port);
        server.http.start();
        LOG.info("back end listening on http://" + host + ":" + port + "/");
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The PIN last written to the log for this address (what the user would read in the e-mail). */
    public String lastMailedPin(String email) {
        return mailbox.get(email.trim().toLowerCase(Locale.ROOT));
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : "127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 8080);
    }

    // ---- dispatch ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/api/calendarData")) {
                answer(ex, 200, "application/json", gson.toJson(calendarDataInfo(ex)));
            } else if (path.startsWith("/v0/b/")) {
                storageObject(ex);
            } else if (path.replaceAll("/+", "/").startsWith("/firebase_db/solarterms_node/")) {
                // the app joins the database address (ending in "/") and the node with another "/"
                solarTerms(ex, path.replaceAll("/+", "/"));
            } else if (path.startsWith("/api/")) {
                answer(ex, 200, "application/json", gson.toJson(api(path.substring(5), ex)));
            } else if (path.startsWith("/discovery_api_token/") || path.startsWith("/flight_search_airports_api_token/")) {
                issueServiceToken(ex);
            } else if (path.startsWith("/discovery_api/")) {
                discovery(ex, path.substring("/discovery_api/".length()));
            } else if (path.startsWith("/discovery_analytic_api/")) {
                linkClick(ex, path.substring("/discovery_analytic_api/".length()));
            } else if (path.startsWith("/flight_search_airports_api/")) {
                airports(ex, path.substring("/flight_search_airports_api/".length()));
            } else {
                answer(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            LOG.warning("failed: " + ex.getRequestURI() + ": " + e);
            answer(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private JsonElement api(String route, HttpExchange ex) throws IOException {
        if (route.equals("note-birthday/add/bulk")) return addNotesAndBirthdays(multipart(ex), true);
        JsonObject body = jsonBody(ex);
        switch (route) {
            case "register": return register(body);
            case "sendEmailVerification": return sendVerificationEmail(body);
            case "email/verify": return verifyPin(body, str(body, "token"), true);
            case "pin/verify": return verifyPin(body, str(body, "pin"), false);
            case "login": return login(body);
            case "login/thirdParty": return thirdPartyLogin(body, header(ex, "Authorization"));
            case "logout": return logout(body, header(ex, "Authorization"));
            case "token/refresh": return refresh(body);
            case "requestResetPassword": return requestResetPassword(body);
            case "resetPassword": return resetPassword(body);
            case "note-birthday/add": return addNotesAndBirthdays(body, false);
            case "note-birthday/download": return downloadMonth(body, header(ex, "Authorization"));
            case "note/download": return downloadDay(body, header(ex, "Authorization"));
            case "accountSetting/store": return storeSettings(body, header(ex, "Authorization"));
            case "accountSetting": return readSettings(body, header(ex, "Authorization"));
            case "location/report": return reportLocation(body, header(ex, "Authorization"));
            default: break;
        }
        // the calls below act on the signed-in account
        Session session = session(header(ex, "Authorization"));
        if (session == null) return error(SESSION_INVALID, "Unauthorised", "Your session has ended. Please sign in again.");
        Account account = session.account;
        switch (route) {
            case "user/profile": return ok(profile(account));
            case "user/profile/update": return updateProfile(account, body);
            case "updatePassword": return updatePassword(account, body);
            case "user/delete/request": return requestDeletion(account, body);
            case "user/delete/confirm": return confirmDeletion(account, body);
            case "referral/apply": return applyReferral(account, body);
            default: return error(NOT_FOUND, "Not found", "Unknown endpoint " + route);
        }
    }

    // ---- calendar data ----

    /** The version of the calendar data and where its archive is downloaded (the same for every activity). */
    private JsonObject calendarDataInfo(HttpExchange ex) {
        JsonObject data = new JsonObject();
        data.addProperty("version", CalendarDataFiles.VERSION);
        data.addProperty("downloadUrl", CalendarDataFiles.downloadUrl("http://" + header(ex, "Host"), "calendar-data",
                CalendarDataFiles.VERSION));
        return ok(data);
    }

    /** Storage's /v0/b/{bucket}/o/{object}?alt=media: the archive of the version the object name asks for. */
    private void storageObject(HttpExchange ex) throws IOException {
        // The query is not read, so the archive comes back with or without alt=media; Firebase
        // Storage's download endpoint answers the object's metadata JSON instead of its bytes when
        // alt=media is missing.
        String raw = ex.getRequestURI().getRawPath();
        int at = raw.indexOf("/o/");
        byte[] zip = at < 0 ? null : calendarData.archive(URLDecoder.decode(raw.substring(at + 3), StandardCharsets.UTF_8));
        if (zip == null) {
            answer(ex, 404, "application/json", "{\"error\":{\"code\":404,\"message\":\"Not Found.\"}}");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        ex.sendResponseHeaders(200, zip.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(zip);
        }
    }

    /** The Realtime Database's solarterms_node/{c}xx/{d}x/{year}/...json: the year's terms, or null when there are none. */
    private void solarTerms(HttpExchange ex, String path) throws IOException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/firebase_db/solarterms_node/\\d+xx/\\d+x/(\\d{4})/[^/]+\\.json").matcher(path);
        // Any path not of this year form, such as a parent node, gets null here, where the
        // Realtime Database REST API would answer that node's whole subtree.
        String terms = m.matches() ? calendarData.solarTerms(Integer.parseInt(m.group(1))) : null;
        answer(ex, 200, "application/json", terms == null ? "null" : terms);
    }

    // ---- accounts ----

    private JsonObject register(JsonObject body) {
        if (!validSpecialToken(str(body, "specialToken"))) return badSpecialToken();
        String email = email(body, "email");
        if (email == null) return error(BAD_REQUEST, "Invalid e-mail", "Please enter a valid e-mail address.");
        Account account = accounts.get(email);
        if (account != null && account.verified) return error(CONFLICT, "Already registered", "This e-mail address is already registered.");
        if (account == null) {
            account = newAccount(email, "EMAIL_PASSWORD");
            accounts.put(email, account);
        }
        account.name = (str(body, "firstName") + " " + str(body, "lastName")).trim();
        account.language = str(body, "language").isEmpty() ? null : str(body, "language");
        account.strBirthday = birthday(body.get("birthday"));
        if (!str(body, "password").isEmpty()) setPassword(account, str(body, "password"));
        mailPin(account, "verification");
        return ok(null, "Registered. A verification PIN was sent to " + email + ".");
    }

    private JsonObject sendVerificationEmail(JsonObject body) {
        if (!validSpecialToken(str(body, "specialToken"))) return badSpecialToken();
        Account account = accounts.get(email(body, "email"));
        if (account == null) return error(NOT_FOUND, "Unknown e-mail", "No account uses this e-mail address.");
        mailPin(account, "verification");
        return ok(null, "A verification PIN was sent.");
    }

    /** email/verify (consumes the PIN) and pin/verify (keeps it for the password reset that follows). */
    private JsonObject verifyPin(JsonObject body, String pin, boolean consume) {
        if (!validSpecialToken(str(body, "specialToken"))) return badSpecialToken();
        Account account = accounts.get(email(body, "email"));
        if (account == null) return error(NOT_FOUND, "Unknown e-mail", "No account uses this e-mail address.");
        if (!pinMatches(account, pin)) return error(WRONG_PIN, "Wrong PIN", "The PIN is wrong or has expired.");
        account.verified = true;
        if (consume) account.pin = null;
        return ok(null, "E-mail verified.");
    }

    private JsonObject login(JsonObject body) {
        Account account = accounts.get(email(body, "username"));
        String password = str(body, "password");
        if (account == null || password.isEmpty()) return wrongCredentials();
        if (!account.verified) return error(NOT_VERIFIED, "E-mail not verified", "Please verify your e-mail address first.");
        if (account.passwordHash == null) {
            // an account registered without a password: the first sign-in after verification sets it
            setPassword(account, password);
        } else if (!account.passwordHash.equals(hash(account.salt + password))) {
            return wrongCredentials();
        }
        Session session = newSession(account, str(body, "deviceId"));
        JsonObject answer = ok(null, null);
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("expires_in", TOKEN_LIFETIME_S);
        answer.addProperty("access_token", session.accessToken);
        answer.addProperty("refresh_token", session.refreshToken);
        return answer;
    }

    private JsonObject thirdPartyLogin(JsonObject body, String authorization) {
        // the provider's token can't be checked here; the call must still carry one
        String token = bearer(authorization);
        String email = email(body, "email");
        if (token.isEmpty()) return error(WRONG_CREDENTIALS, "Sign-in failed", "The sign-in provider gave no token.");
        if (email == null) return error(BAD_REQUEST, "Invalid e-mail", "The sign-in provider gave no e-mail address.");
        Account account = accounts.get(email);
        if (account == null) {
            account = newAccount(email, str(body, "third_party_type"));
            account.name = email.substring(0, email.indexOf('@'));
            accounts.put(email, account);
        }
        account.verified = true;
        return ok(tokens(newSession(account, str(body, "deviceId"))));
    }

    private JsonObject logout(JsonObject body, String authorization) {
        Session session = session(authorization);
        if (session == null) return error(SESSION_INVALID, "Unauthorised", "Your session has already ended.");
        JsonElement userId = body.get("userId");
        if (userId == null || userId.isJsonNull()) {
            endSession(session);
        } else if (userId.getAsInt() == session.account.id) {
            endSessions(session.account);
        } else {
            return error(BAD_REQUEST, "Wrong user", "This session belongs to another user.");
        }
        return ok(null, "Signed out.");
    }

    private JsonObject refresh(JsonObject body) {
        Session old = sessionsByRefresh.get(str(body, "refreshToken"));
        if (old == null || !accounts.containsValue(old.account)) {
            return error(SESSION_INVALID, "Unauthorised", "Your session has ended. Please sign in again.");
        }
        endSession(old);
        return ok(tokens(newSession(old.account, old.deviceId)));
    }

    private JsonObject requestResetPassword(JsonObject body) {
        if (!validSpecialToken(str(body, "specialToken"))) return badSpecialToken();
        Account account = accounts.get(email(body, "email"));
        if (account == null) return error(NOT_FOUND, "Unknown e-mail", "No account uses this e-mail address.");
        mailPin(account, "password reset");
        return ok(null, "A reset PIN was sent.");
    }

    private JsonObject resetPassword(JsonObject body) {
        if (!validSpecialToken(str(body, "specialToken"))) return badSpecialToken();
        Account account = accounts.get(email(body, "email"));
        if (account == null) return error(NOT_FOUND, "Unknown e-mail", "No account uses this e-mail address.");
        if (!pinMatches(account, str(body, "code"))) return error(WRONG_PIN, "Wrong PIN", "The PIN is wrong or has expired.");
        String newPassword = str(body, "newPassword");
        if (newPassword.length() < 6) return error(BAD_REQUEST, "Weak password", "The password needs at least 6 characters.");
        account.pin = null;
        account.verified = true;
        setPassword(account, newPassword);
        endSessions(account);
        return ok(null, "Password reset.");
    }

    private JsonObject updatePassword(Account account, JsonObject body) {
        if (account.passwordHash == null || !account.passwordHash.equals(hash(account.salt + str(body, "currentPassword")))) {
            return error(WRONG_CREDENTIALS, "Wrong password", "The current password is wrong.");
        }
        String newPassword = str(body, "newPassword");
        if (newPassword.length() < 6) return error(BAD_REQUEST, "Weak password", "The password needs at least 6 characters.");
        setPassword(account, newPassword);
        return ok(null, "Password changed.");
    }

    private JsonElement updateProfile(Account account, JsonObject body) {
        JsonObject user = body.has("User") && body.get("User").isJsonObject() ? body.getAsJsonObject("User") : new JsonObject();
        String email = email(user, "email");
        if (email != null && !email.equals(account.email)) {
            if (accounts.containsKey(email)) return error(CONFLICT, "E-mail in use", "This e-mail address is already registered.");
            accounts.remove(account.email);
            account.email = email;
            accounts.put(email, account);
        }
        if (!str(user, "name").isEmpty()) account.name = str(user, "name");
        if (!str(user, "strBirthday").isEmpty()) account.strBirthday = str(user, "strBirthday");
        if (!str(user, "language").isEmpty()) account.language = str(user, "language");
        if (!str(user, "profilePhotoUrl").isEmpty()) account.profilePhotoUrl = str(user, "profilePhotoUrl");
        // the app reads this call's answer as one JSON string
        return new JsonPrimitive("Profile updated.");
    }

    private JsonObject requestDeletion(Account account, JsonObject body) {
        account.deletionRequested = true;
        LOG.info("[mail] to " + account.email + ": deletion of your account was requested from device " + str(body, "deviceId"));
        return ok(null, "Deletion requested. Confirm it to delete the account.");
    }

    private JsonObject confirmDeletion(Account account, JsonObject body) {
        String userId = str(body, "userId");
        if (!userId.equals(String.valueOf(account.id)) && !userId.equalsIgnoreCase(account.email)) {
            return error(BAD_REQUEST, "Wrong user", "This session belongs to another user.");
        }
        if (!account.deletionRequested) return error(BAD_REQUEST, "Not requested", "Request the deletion first.");
        endSessions(account);
        accounts.remove(account.email);
        LOG.info("account " + account.id + " (" + account.email + ") deleted");
        return ok(null, "Account deleted.");
    }

    private JsonObject applyReferral(Account account, JsonObject body) {
        String code = str(body, "referralCode").trim().toUpperCase(Locale.ROOT);
        Account referrer = null;
        for (Account a : accounts.values()) if (code.equals(a.referralCode)) referrer = a;
        if (referrer == null) return error(NOT_FOUND, "Unknown code", "This referral code does not exist.");
        if (referrer == account) return error(BAD_REQUEST, "Own code", "You can't apply your own referral code.");
        String device = str(body, "deviceId");
        if (account.appliedReferralCode != null || referralDevices.contains(device)) {
            return error(CONFLICT, "Already applied", "A referral code was already applied.");
        }
        int days = data.get("awardedDaysPerReferral").getAsInt();
        account.appliedReferralCode = code;
        referralDevices.add(device);
        account.adFreeUntil = Math.max(account.adFreeUntil, System.currentTimeMillis()) + days * 86_400_000L;
        referrer.claimableHours += days * 24L;
        return ok(profile(account));
    }

    // ---- settings and location ----

    private JsonObject storeSettings(JsonObject body, String authorization) {
        JsonObject settings = body.has("settings") && body.get("settings").isJsonObject() ? body.getAsJsonObject("settings") : null;
        if (settings == null) return error(BAD_REQUEST, "No settings", "The request carries no settings.");
        if (!str(body, "fcmToken").isEmpty()) settings.addProperty("fcmToken", str(body, "fcmToken"));
        if (!bearer(authorization).isEmpty()) {
            Session session = session(authorization);
            if (session == null) return error(SESSION_INVALID, "Unauthorised", "Your session has ended. Please sign in again.");
            session.account.settings = merge(session.account.settings, settings);
            return ok(session.account.settings);
        }
        String device = uuid(body);
        if (device.isEmpty()) return error(BAD_REQUEST, "No device", "The request names no device.");
        deviceSettings.put(device, merge(deviceSettings.get(device), settings));
        return ok(deviceSettings.get(device));
    }

    private JsonObject readSettings(JsonObject body, String authorization) {
        JsonObject settings;
        if (!bearer(authorization).isEmpty()) {
            Session session = session(authorization);
            if (session == null) return error(SESSION_INVALID, "Unauthorised", "Your session has ended. Please sign in again.");
            settings = session.account.settings;
        } else {
            String device = str(body, "deviceId").isEmpty() ? uuid(body) : str(body, "deviceId");
            settings = deviceSettings.get(device);
        }
        return ok(settings == null ? new JsonObject() : settings);
    }

    private JsonObject reportLocation(JsonObject body, String authorization) {
        JsonObject report = new JsonObject();
        if (!bearer(authorization).isEmpty()) {
            Session session = session(authorization);
            if (session == null) return error(SESSION_INVALID, "Unauthorised", "Your session has ended. Please sign in again.");
            report.addProperty("accountId", session.account.id);
        }
        if (!body.has("lat") || !body.has("lon")) return error(BAD_REQUEST, "No location", "The request carries no location.");
        double lat = body.get("lat").getAsDouble(), lon = body.get("lon").getAsDouble();
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) return error(BAD_REQUEST, "Bad location", "The location is out of range.");
        report.addProperty("device", uuid(body));
        report.addProperty("lat", lat);
        report.addProperty("lon", lon);
        report.addProperty("receivedAt", System.currentTimeMillis());
        locationReports.add(report);
        LOG.info("location report " + report);
        return ok(report);
    }

    // ---- notes and birthdays ----

    /** note-birthday/add (JSON: token, accountId, noteData, birthdayData) and its bulk form (form fields). */
    private JsonObject addNotesAndBirthdays(JsonObject body, boolean bulk) {
        String token = str(body, "token");
        String key = str(body, bulk ? "accountKey" : "accountId");
        Store store;
        if (!token.isEmpty()) {
            Session session = session(token);
            if (session == null) return error(SESSION_INVALID, "Unauthorised", "Your session has ended. Please sign in again.");
            store = session.account.store;
        } else if (!key.isEmpty()) {
            store = guestStores.computeIfAbsent(key, k -> new Store());
        } else {
            return error(BAD_REQUEST, "No account", "The upload names no account.");
        }
        JsonArray notes = bulk ? parseArray(str(body, "userAccountNoteList"))
                : array(body.getAsJsonObject("noteData"), "userAccountNoteList");
        JsonArray birthdays = bulk ? parseArray(str(body, "birthdayList"))
                : array(body.getAsJsonObject("birthdayData"), "birthdayList");
        long now = System.currentTimeMillis();
        if (notes.size() > 0) {
            for (JsonElement e : notes) put(store.notes, e.getAsJsonObject(), "notes");
            store.lastNoteSync = now;
        }
        if (birthdays.size() > 0) {
            for (JsonElement e : birthdays) put(store.birthdays, e.getAsJsonObject(), "content");
            store.lastBirthdaySync = now;
        }
        JsonObject marks = new JsonObject();
        marks.addProperty("lastNoteSync", store.lastNoteSync);
        marks.addProperty("lastBirthdaySync", store.lastBirthdaySync);
        return ok(marks);
    }

    private JsonObject downloadMonth(JsonObject body, String authorization) {
        Store store;
        if ("REGISTERED".equals(str(body, "loginUserType"))) {
            Session session = session(authorization);
            if (session == null) return error(SESSION_INVALID, "Unauthorised", "Your session has ended. Please sign in again.");
            store = session.account.store;
        } else {
            store = guestStores.getOrDefault(bearer(authorization), new Store());
        }
        long year = body.get("year").getAsLong(), month = body.get("month").getAsLong();
        if (month < 1 || month > 12) return error(BAD_REQUEST, "Bad month", "The month must be 1 to 12.");
        String yearMonth = String.format(Locale.ROOT, "%04d%02d", year, month);
        String mm = yearMonth.substring(4);
        JsonArray notes = new JsonArray();
        store.notes.forEach((dateKey, text) -> {
            if (dateKey.startsWith(yearMonth)) notes.add(entry(dateKey, "notes", text));
        });
        JsonArray birthdays = new JsonArray();
        store.birthdays.forEach((dateKey, names) -> {
            // birthdays come back every year: the month alone picks them
            if (dateKey.length() == 8 && dateKey.substring(4, 6).equals(mm)) birthdays.add(entry(dateKey, "content", names));
        });
        JsonObject answer = new JsonObject();
        answer.addProperty("lastNoteSync", store.lastNoteSync);
        answer.addProperty("lastBirthdaySync", store.lastBirthdaySync);
        answer.add("userAccountNoteList", notes);
        answer.add("birthdayList", birthdays);
        return ok(answer);
    }

    private JsonObject downloadDay(JsonObject body, String authorization) {
        Session session = session(authorization);
        if (session == null) return error(SESSION_INVALID, "Unauthorised", "Your session has ended. Please sign in again.");
        String eventDate = str(body, "eventDate");
        JsonObject answer = new JsonObject();
        answer.addProperty("eventDate", eventDate);
        answer.addProperty("notes", session.account.store.notes.get(eventDate));
        return ok(answer);
    }

    // ---- discovery and airports ----

    /** Hands out a service token to a caller whose token header holds the current date hash. */
    private void issueServiceToken(HttpExchange ex) throws IOException {
        if (!validSpecialToken(header(ex, "token"))) {
            answer(ex, 401, "text/plain", "invalid token");
            return;
        }
        String token = randomToken();
        serviceTokens.put(token, System.currentTimeMillis() + SERVICE_TOKEN_LIFETIME_MS);
        answer(ex, 200, "text/plain", token);
    }

    private void discovery(HttpExchange ex, String rest) throws IOException {
        if (!validSpecialToken(header(ex, "specialToken"))) {
            answer(ex, 401, "application/json", gson.toJson(badSpecialToken()));
            return;
        }
        String locale = header(ex, "locale");
        JsonObject answer;
        if (rest.equals("all")) {
            String country = header(ex, "country");
            JsonArray discoveries = new JsonArray();
            Set<Integer> ids = new HashSet<>();
            for (JsonElement e : data.getAsJsonArray("discoveries")) {
                JsonObject d = e.getAsJsonObject();
                if (country.isEmpty() || country.equalsIgnoreCase(str(d, "country"))) {
                    discoveries.add(localized(d, locale));
                    ids.add(d.get("id").getAsInt());
                }
            }
            JsonArray featured = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("featuredDiscoveries")) {
                if (ids.contains(e.getAsJsonObject().get("discoveryId").getAsInt())) featured.add(e);
            }
            JsonObject all = new JsonObject();
            all.add("featuredDiscoveries", featured);
            all.add("categories", data.getAsJsonArray("categories"));
            all.add("discoveries", discoveries);
            answer = ok(all);
        } else {
            JsonObject found = null;
            for (JsonElement e : data.getAsJsonArray("discoveries")) {
                if (rest.equals(e.getAsJsonObject().get("id").getAsString())) found = e.getAsJsonObject();
            }
            answer = found == null ? error(NOT_FOUND, "Not found", "No discovery " + rest + ".") : ok(localized(found, locale));
        }
        answer(ex, 200, "application/json", gson.toJson(answer));
    }

    private void linkClick(HttpExchange ex, String clickType) throws IOException {
        if (!validSpecialToken(header(ex, "specialToken"))) {
            answer(ex, 401, "application/json", gson.toJson(badSpecialToken()));
            return;
        }
        int type;
        try {
            type = Integer.parseInt(clickType);
        } catch (NumberFormatException e) {
            answer(ex, 200, "application/json", gson.toJson(error(BAD_REQUEST, "Bad click type", clickType)));
            return;
        }
        int count = linkClicks.merge(type, 1, Integer::sum);
        LOG.info("link click " + type + " from " + header(ex, "locale") + " (" + header(ex, "uuid") + "): " + count);
        JsonObject counter = new JsonObject();
        counter.addProperty("clickType", type);
        counter.addProperty("count", count);
        answer(ex, 200, "application/json", gson.toJson(ok(counter)));
    }

    private void airports(HttpExchange ex, String kind) throws IOException {
        Long expiry = serviceTokens.get(bearer(header(ex, "Authorization")));
        if (expiry == null || expiry < System.currentTimeMillis()) {
            answer(ex, 401, "text/plain", "invalid token");
            return;
        }
        Map<String, String> query = query(ex);
        boolean iataOnly = Boolean.parseBoolean(query.getOrDefault("iataOnly", "false"));
        List<JsonObject> found = new ArrayList<>();
        Map<JsonObject, Double> distance = new HashMap<>();
        for (JsonElement e : data.getAsJsonArray("airports")) {
            JsonObject a = e.getAsJsonObject();
            if (iataOnly && str(a, "iata").isEmpty()) continue;
            if (kind.equals("text")) {
                String text = query.getOrDefault("text", "").trim().toLowerCase(Locale.ROOT);
                if (text.isEmpty()) continue;
                for (String field : new String[]{"iata", "name", "city", "country"}) {
                    if (str(a, field).toLowerCase(Locale.ROOT).contains(text)) {
                        found.add(a);
                        break;
                    }
                }
            } else if (kind.equals("radius")) {
                double km = haversineKm(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")),
                        a.get("lat").getAsDouble(), a.get("lon").getAsDouble());
                if (km <= Double.parseDouble(query.getOrDefault("rad", "100"))) {
                    found.add(a);
                    distance.put(a, km);
                }
            } else {
                answer(ex, 404, "text/plain", "not found");
                return;
            }
        }
        if (kind.equals("radius")) found.sort((x, y) -> Double.compare(distance.get(x), distance.get(y)));
        else {
            String text = query.getOrDefault("text", "").trim();
            found.sort((x, y) -> Boolean.compare(!str(x, "iata").equalsIgnoreCase(text), !str(y, "iata").equalsIgnoreCase(text)));
        }
        JsonArray out = new JsonArray();
        for (JsonObject a : found) {
            JsonObject airport = new JsonObject();
            for (String field : new String[]{"iata", "name", "city", "country"}) airport.add(field, a.get(field));
            out.add(airport);
        }
        answer(ex, 200, "application/json", gson.toJson(out));
    }

    // ---- helpers ----

    private Account newAccount(String email, String loginType) {
        Account account = new Account();
        account.id = nextAccountId++;
        account.email = email;
        account.loginType = loginType;
        account.referralCode = "R" + Integer.toString(account.id, 36).toUpperCase(Locale.ROOT) + randomToken().substring(0, 5).toUpperCase(Locale.ROOT);
        return account;
    }

    private JsonObject profile(Account account) {
        JsonObject p = new JsonObject();
        p.addProperty("name", account.name);
        p.addProperty("email", account.email);
        p.addProperty("strBirthday", account.strBirthday);
        p.addProperty("language", account.language);
        p.addProperty("profilePhotoUrl", account.profilePhotoUrl);
        p.addProperty("loginType", account.loginType);
        long remainingHours = Math.max(0, (account.adFreeUntil - System.currentTimeMillis()) / 3_600_000L);
        p.addProperty("showAds", account.adFreeUntil <= System.currentTimeMillis());
        JsonObject referral = new JsonObject();
        referral.addProperty("code", account.referralCode);
        referral.addProperty("awardedDaysPerReferral", data.get("awardedDaysPerReferral").getAsInt());
        referral.addProperty("remainingHours", remainingHours);
        referral.addProperty("remainingClaimableHours", account.claimableHours);
        p.add("referral", referral);
        return p;
    }

    private void mailPin(Account account, String purpose) {
        account.pin = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        account.pinExpiry = System.currentTimeMillis() + PIN_LIFETIME_MS;
        mailbox.put(account.email, account.pin);
        LOG.info("[mail] to " + account.email + ": your " + purpose + " PIN is " + account.pin);
    }

    private static boolean pinMatches(Account account, String pin) {
        return account.pin != null && account.pin.equals(pin.trim()) && account.pinExpiry > System.currentTimeMillis();
    }

    private void setPassword(Account account, String password) {
        account.salt = randomToken();
        account.passwordHash = hash(account.salt + password);
    }

    private Session newSession(Account account, String deviceId) {
        Session session = new Session();
        session.account = account;
        session.deviceId = deviceId;
        session.accessToken = randomToken();
        session.refreshToken = randomToken();
        session.expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_S * 1000;
        sessions.put(session.accessToken, session);
        sessionsByRefresh.put(session.refreshToken, session);
        return session;
    }

    private JsonObject tokens(Session session) {
        JsonObject t = new JsonObject();
        t.addProperty("token_type", "Bearer");
        t.addProperty("expires_in", TOKEN_LIFETIME_S);
        t.addProperty("access_token", session.accessToken);
        t.addProperty("refresh_token", session.refreshToken);
        return t;
    }

    /** The live session of an Authorization value ("Bearer x" or the bare token), or null. */
    private Session session(String authorization) {
        Session session = sessions.get(bearer(authorization));
        if (session == null || session.expiresAt < System.currentTimeMillis() || !accounts.containsValue(session.account)) return null;
        return session;
    }

    private void endSession(Session session) {
        sessions.remove(session.accessToken);
        sessionsByRefresh.remove(session.refreshToken);
    }

    private void endSessions(Account account) {
        for (Session s : new ArrayList<>(sessions.values())) if (s.account == account) endSession(s);
    }

    private static String bearer(String authorization) {
        String value = authorization == null ? "" : authorization.trim();
        return value.regionMatches(true, 0, "Bearer ", 0, 7) ? value.substring(7).trim() : value;
    }

    /** The app's date hash: SHA-256 of the UTC time 3 days, 3 hours and 3 minutes back, then now; a few minutes of skew pass. */
    static boolean validSpecialToken(String token) {
        if (token == null || token.isEmpty()) return false;
        long now = System.currentTimeMillis();
        for (int minutes = -2; minutes <= 2; minutes++) {
            if (dateHash(now + minutes * 60_000L).equals(token)) return true;
        }
        return false;
    }

    static String dateHash(long millis) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(millis);
        Date hour = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR, -3);
        calendar.add(Calendar.HOUR_OF_DAY, -3);
        calendar.add(Calendar.MINUTE, -3);
        Date min = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("HH M mm MM H dd hh yy d", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return hash(format.format(min).replace(" ", "") + format.format(hour).replace(" ", ""));
    }

    static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }

    private static double haversineKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A discovery as the app reads it: the texts of the asked language, the category object in place of its id. */
    private JsonObject localized(JsonObject source, String locale) {
        JsonObject d = source.deepCopy();
        d.remove("country");
        JsonObject texts = d.has("localized") ? d.getAsJsonObject("localized") : null;
        d.remove("localized");
        String language = locale.split("[-_]")[0];
        if (texts != null && texts.has(language)) {
            for (Map.Entry<String, JsonElement> e : texts.getAsJsonObject(language).entrySet()) d.add(e.getKey(), e.getValue());
        }
        if (d.has("category") && d.get("category").isJsonPrimitive()) {
            JsonObject category = category(data.getAsJsonArray("categories"), d.get("category").getAsInt());
            if (category == null) d.remove("category"); else d.add("category", category);
        }
        return d;
    }

    private static JsonObject category(JsonArray categories, int id) {
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsInt() == id) return c;
            JsonObject sub = category(c.getAsJsonArray("subcategories"), id);
            if (sub != null) return sub;
        }
        return null;
    }

    private static JsonObject merge(JsonObject stored, JsonObject update) {
        JsonObject merged = stored == null ? new JsonObject() : stored.deepCopy();
        for (Map.Entry<String, JsonElement> e : update.entrySet()) if (!e.getValue().isJsonNull()) merged.add(e.getKey(), e.getValue());
        return merged;
    }

    /** Stores one entry by its date key (birthdays name it calendarDate); a blank text removes the day. */
    private static void put(Map<String, String> map, JsonObject entry, String textField) {
        String dateKey = entry.has("calendarDate") ? str(entry, "calendarDate") : str(entry, "dateKey");
        if (dateKey.isEmpty()) return;
        String text = str(entry, textField);
        if (text.isBlank()) map.remove(dateKey); else map.put(dateKey, text);
    }

    private static JsonObject entry(String dateKey, String field, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("dateKey", dateKey);
        o.addProperty(field, text);
        return o;
    }

    private String birthday(JsonElement element) {
        if (element == null || element.isJsonNull()) return null;
        try {
            Date date = gson.fromJson(element, Date.class);
            return date == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(date);
        } catch (RuntimeException e) {
            return element.getAsString();
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = ok(null, null);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject ok(JsonElement data, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 0);
        if (message != null) o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject error(int code, String type, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorType", type);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject wrongCredentials() {
        return error(WRONG_CREDENTIALS, "Sign-in failed", "The e-mail address or password is wrong.");
    }

    private static JsonObject badSpecialToken() {
        return error(BAD_SPECIAL_TOKEN, "Unauthorised", "The request's token is missing or out of date. Check the device's clock.");
    }

    private static String str(JsonObject o, String field) {
        if (o == null) return "";
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String email(JsonObject o, String field) {
        String email = str(o, field).trim().toLowerCase(Locale.ROOT);
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? email : null;
    }

    private static String uuid(JsonObject body) {
        JsonElement required = body.get("requiredRequestBody");
        return required != null && required.isJsonObject() ? str(required.getAsJsonObject(), "uuid") : "";
    }

    private static JsonArray array(JsonObject o, String field) {
        return o != null && o.has(field) && o.get(field).isJsonArray() ? o.getAsJsonArray(field) : new JsonArray();
    }

    private static JsonArray parseArray(String text) {
        if (text.isEmpty()) return new JsonArray();
        JsonElement e = JsonParser.parseString(text);
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String header(HttpExchange ex, String name) {
        String value = ex.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static JsonObject jsonBody(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (text.isBlank()) return new JsonObject();
        JsonElement e = JsonParser.parseString(text);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The text fields of a multipart/form-data body as one JSON object. */
    private static JsonObject multipart(HttpExchange ex) throws IOException {
        String type = header(ex, "Content-Type");
        int at = type.indexOf("boundary=");
        JsonObject fields = new JsonObject();
        if (at < 0) return fields;
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so the parts can be cut as text and decoded as UTF-8 after
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=(?:\"([^\"]*)\"|([^;\\s]+))").matcher(part.substring(0, split));
            if (!name.find()) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            fields.addProperty(name.group(1) != null ? name.group(1) : name.group(2), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void answer(HttpExchange ex, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
