/*
 * Forwards each SharedPreferences change callback to
 * MessagesRepo$getMessagesEnabled$1.invoke$lambda$4$lambda$3$lambda$0. It passes the ProducerScope
 * and SharedPreferences captured at construction, along with the callback's own preferences and
 * key.
 */
package quabevio.melvovio.messaging.repo;

import android.content.SharedPreferences;

import kotlinx.coroutines.channels.ProducerScope;

public final class MessagesEnabledListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final SharedPreferences prefs;
    public final ProducerScope scope;

    public MessagesEnabledListener(ProducerScope scope, SharedPreferences prefs) {
        super();
        this.scope = scope;
        this.prefs = prefs;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        MessagesRepo$getMessagesEnabled$1.invoke$lambda$4$lambda$3$lambda$0(this.scope, this.prefs, preferences, key);
    }
}
