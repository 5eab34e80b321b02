/*
 * Stores each service's credentials in one private SharedPreferences file, under the keys service
 * + ".username" and service + ".password"; the password holds the auth object's JSON text. Each
 * call fetches the preferences again through the app context from IoC, so nothing is cached here
 * and every read sees the last committed write.
 */
package core.otFoundation.settings.android;

import android.content.Context;
import android.content.SharedPreferences;

import core.otFoundation.application.android.IoC;
import core.otFoundation.settings.otPasswordManager;

import unnamed.JsonObjectWrapper;

/**
 * The Android password manager: each service's user name and password (the auth object as JSON
 * text) in the app's private preferences.
 */
public class AndroidPasswordManager extends otPasswordManager {
    private static final String PREFERENCES = "password_manager";

    private SharedPreferences preferences() {
        return IoC.Graph().getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public boolean setToken(JsonObjectWrapper value) {
        // Keeps the token service's stored user name and replaces only its auth object; a null
        // value removes both keys.
        return setCredentials(TokenService, getUsername(TokenService), value);
    }

    @Override
    public String getUsername(String service) {
        return preferences().getString(service + ".username", null);
    }

    @Override
    public String getPassword(String service) {
        return preferences().getString(service + ".password", null);
    }

    @Override
    public boolean setCredentials(String service, String username, JsonObjectWrapper value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value == null) {
            editor.remove(service + ".username").remove(service + ".password");
        } else {
            editor.putString(service + ".username", username).putString(service + ".password", value.json.toString());
        }
        // commit writes both keys in one synchronous edit and returns whether it was stored.
        return editor.commit();
    }
}
