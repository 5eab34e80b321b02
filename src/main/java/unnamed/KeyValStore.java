package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps string values by key for one service (an account's access token guid, or the token
 * service), in the app's private preferences file of that service.
 */
public class KeyValStore extends OTBaseObject {
    public final SharedPreferences preferences;

    public KeyValStore(Context context, String service) {
        this.preferences = context.getSharedPreferences("keyval." + service, Context.MODE_PRIVATE);
    }

    public String getValue(String key) {
        return this.preferences.getString(key, null);
    }

    /** A null value removes the key; true once the value is written. */
    public boolean putValue(String key, String value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        return editor.commit();
    }
}
