package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import quabevio.melvovio.QuabeVioApplication;

/**
 * A named setting kept on the device (support commands toggle such settings by name).
 */
public class StoredSetting {

    private static final String PREFS = "stored_settings";

    private final boolean value;

    private StoredSetting(boolean value) {
        this.value = value;
    }

    private static SharedPreferences prefs() {
        return QuabeVioApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The setting of that name, or null when it was never stored. */
    public static StoredSetting find(String name) {
        SharedPreferences prefs = prefs();
        if (!prefs.contains(name)) {
            return null;
        }
        return new StoredSetting(prefs.getBoolean(name, false));
    }

    /** Stores the value under the name and returns the stored setting. */
    public static StoredSetting store(String name, boolean value) {
        prefs().edit().putBoolean(name, value).apply();
        return new StoredSetting(value);
    }

    public boolean getBooleanValue() {
        return value;
    }
}
