package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one key-value store, over a single SharedPreferences file. init must run before the
 * first read; BlendCameraApp does it when the process starts. A missing int reads 0 and a missing
 * string reads null.
 */
public class Preferences {
    private static final String FILE_NAME = "BlendCameraPreferences";
    private static final Preferences instance = new Preferences();

    private SharedPreferences preferences;

    public static Preferences getInstance() {
        return instance;
    }

    public void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
