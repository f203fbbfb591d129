// Stand-in for Firebase Remote Config: the in-app defaults (res/xml or a map), and the calendar-data version that the server replacement reports.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.util.HashMap;
import java.util.Map;
import org.xmlpull.v1.XmlPullParser;

/** Answers the defaults it was given; a fetch takes the calendar-data version from the server replacement (api_base_url). */
public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Kept but read by no fetch here; the real client applies this interval and timeout to its
        // fetches.
        this.settings = settings;
        Log.i(TAG, "settings: fetch interval " + settings.getMinimumFetchIntervalInSeconds() + " s");
        return Tasks.forResult(null);
    }

    /** Reads the entry/key/value defaults XML of the default app's resources. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> read = new HashMap<>();
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null && value != null) {
                        read.put(key, value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if (tag.equals("key")) key = parser.getText();
                    else if (tag.equals("value")) value = parser.getText();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "defaults not read: " + e);
        }
        synchronized (defaults) {
            defaults.putAll(read);
        }
        Log.i(TAG, "defaults: " + read.keySet());
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        synchronized (defaults) {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                defaults.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return Tasks.forResult(null);
    }

    /** Asks the server replacement for the calendar-data version; when it can't be reached, the defaults stay active. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> task = new TaskCompletionSource<>();
        new Thread(() -> {
            fetchCalendarDataVersion();
            // Completes with true even when the server was not reached; the real fetchAndActivate
            // fails when its fetch fails and gives true only if newly fetched values were
            // activated.
            task.setResult(true);
        }).start();
        return task.getTask();
    }

    /** A fetch that is active at once (the stand-in keeps no separate fetched set); the interval is not applied. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        new Thread(() -> {
            fetchCalendarDataVersion();
            // Completes without error whether or not the server answered, unlike the real fetch,
            // which fails when the back end can't be reached.
            task.setResult(null);
        }).start();
        return task.getTask();
    }

    public Task<Boolean> activate() {
        // Always true here; the real activate gives false when no fetched values newer than the
        // active ones are waiting.
        return Tasks.forResult(true);
    }

    private void fetchCalendarDataVersion() {
        android.content.Context context = FirebaseApp.getInstance().getApplicationContext();
        int id = context.getResources().getIdentifier("api_base_url", "string", context.getPackageName());
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                    new java.net.URL(context.getString(id) + "api/calendarData").openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (java.util.Scanner in = new java.util.Scanner(connection.getInputStream(), "UTF-8")) {
                org.json.JSONObject answer = new org.json.JSONObject(in.useDelimiter("\\A").next());
                org.json.JSONObject data = answer.optJSONObject("data");
                String version = (data != null ? data : answer).optString("version");
                if (!version.isEmpty()) {
                    synchronized (defaults) {
                        defaults.put("calendar_data_version", version);
                    }
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "fetchAndActivate: server not reached, defaults stay active (" + e + ")");
        }
    }

    public String getString(String key) {
        synchronized (defaults) {
            String value = defaults.get(key);
            return value != null ? value : DEFAULT_VALUE_FOR_STRING;
        }
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
