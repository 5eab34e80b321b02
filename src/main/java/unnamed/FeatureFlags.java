package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import quabevio.melvovio.QuabeVioApplication;

/**
 * The app's feature switches by name (for example "carnival"), as last received from the server;
 * a switch never received reads 0 (off).
 */
public final class FeatureFlags extends OTBaseObject {
    private static FeatureFlags instance;

    private final SharedPreferences preferences;

    private FeatureFlags(Context context) {
        preferences = context.getSharedPreferences("feature_flags", Context.MODE_PRIVATE);
    }

    public static synchronized FeatureFlags getInstance() {
        if (instance == null) {
            instance = new FeatureFlags(QuabeVioApplication.getInstance());
        }
        return instance;
    }

    public int getInt(String name) {
        return preferences.getInt(name, 0);
    }
}
