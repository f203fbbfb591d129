package serialization;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** Turns the app's models into JSON and back, for preferences and screen extras. */
public class PreferenceHelper {

    private final Gson gson = new Gson();

    /** The app's own preferences file, named after the package. */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public <T> T fromJson(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }

    /** For generic values such as lists, whose element type a plain class loses to erasure. */
    public String toJsonType(Object value, Type type) {
        return gson.toJson(value, type);
    }

    public <T> T fromJsonType(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
