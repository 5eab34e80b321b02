package quabevio.melvovio.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one value out of a JSON object held as text, e.g. the "ot_p" object of a push's
 * com.parse.Data and then its "url".
 */
public class Json {

    /**
     * The value under key as text (a nested object or array as its JSON text), or null when the
     * text is no JSON object or has no such key.
     */
    public static String get(String json, String key) {
        if (json == null) {
            return null;
        }
        try {
            Object value = new JSONObject(json).opt(key);
            return value == null || value == JSONObject.NULL ? null : value.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
