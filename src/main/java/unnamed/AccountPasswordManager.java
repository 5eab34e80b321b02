/*
 * Reads and writes account credentials through a KeyValStore that each method opens anew with the
 * shared context. Username and password are keyed by an access-token GUID, while the token goes
 * into one store with a fixed name. JSON wrappers are stored as their string form, and a null
 * wrapper is written as a null value.
 */
package unnamed;

import android.content.Context;

import core.otFoundation.application.android.IoC;
import core.otFoundation.settings.otPasswordManager;

public class AccountPasswordManager extends otPasswordManager {
    /**
     * Resolved once from the IoC graph when the instance is built, then reused by every store this
     * class opens.
     */
    public final Context context = IoC.Graph().getContext();

    @Override
    public final boolean setToken(JsonObjectWrapper value) {
        KeyValStore keyValStore = new KeyValStore(this.context, "token.melvovio.com");
        return keyValStore.putValue("password", value == null ? null : value.json.toString());
    }

    @Override
    public final String getUsername(String accessTokenGuid) {
        return new KeyValStore(this.context, accessTokenGuid).getValue("username");
    }

    @Override
    public final String getPassword(String accessTokenGuid) {
        return new KeyValStore(this.context, accessTokenGuid).getValue("password");
    }

    @Override
    public final boolean setCredentials(String accessTokenGuid, String username, JsonObjectWrapper value) {
        KeyValStore keyValStore = new KeyValStore(this.context, accessTokenGuid);
        boolean usernameStored = keyValStore.putValue("username", username);
        String password = value == null ? null : value.json.toString();
        // Because && short-circuits, the password write runs only after a successful username
        // write, and the result is true only when both writes report success.
        return usernameStored && keyValStore.putValue("password", password);
    }
}
