package quabevio.melvovio.fragments.updatedfirstrun.util;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import quabevio.melvovio.QuabeVioApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The product ids each bundle product stands for, as kept in the app's preferences (a JSON object from bundle id to
 * the list of its component ids). The library scan counts a bundle as installed when all its components are.
 */
public final class TrackBundleIdsForProduct {

    private static final String KEY_BUNDLE_IDS = "track_bundle_ids";

    private static TrackBundleIdsForProduct sInstance;

    private final Map<Long, List<Long>> mBundles = new HashMap<>();

    public static synchronized TrackBundleIdsForProduct getInstance() {
        if (sInstance == null) {
            sInstance = new TrackBundleIdsForProduct();
        }
        return sInstance;
    }

    /** Reads the stored bundles again; stored text that is not valid JSON gives no bundles. */
    public synchronized void load() {
        mBundles.clear();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(QuabeVioApplication.getInstance());
        String stored = prefs.getString(KEY_BUNDLE_IDS, null);
        if (stored == null) {
            return;
        }
        try {
            JSONObject bundles = new JSONObject(stored);
            Iterator<String> keys = bundles.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray ids = bundles.getJSONArray(key);
                List<Long> list = new ArrayList<>();
                for (int i = 0; i < ids.length(); i++) {
                    list.add(ids.getLong(i));
                }
                mBundles.put(Long.parseLong(key), list);
            }
        } catch (JSONException | NumberFormatException e) {
            mBundles.clear();
        }
    }

    /** The component ids of the bundle, or null when the product is no known bundle. */
    public synchronized List<Long> getBundle(long productId) {
        return mBundles.get(productId);
    }
}
