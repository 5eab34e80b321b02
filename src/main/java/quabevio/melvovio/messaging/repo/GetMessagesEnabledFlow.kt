/*
 * Sends the "toggle_all_notifications_key" preference, defaulting to true, into a producer
 * channel: first the current value, then every change, until the channel closes and the listener
 * is removed.
 */
package quabevio.melvovio.messaging.repo

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import quabevio.melvovio.QuabeVioApplication
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

private fun SharedPreferences.unregisterListener(
    listener: SharedPreferences.OnSharedPreferenceChangeListener
) {
    this.unregisterOnSharedPreferenceChangeListener(listener)
}

internal suspend fun ProducerScope<Boolean>.run() {
    val preferences = PreferenceManager.getDefaultSharedPreferences(QuabeVioApplication.getInstance())
    // Sent before the listener is registered, so collectors get a value without waiting for a
    // change.
    this.trySend(preferences.getBoolean("toggle_all_notifications_key", true))
    // Emite el nuevo valor cada vez que cambia la preferencia de notificaciones
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == "toggle_all_notifications_key") {
            // The listener callback cannot suspend, so trySend is used.
            trySend(preferences.getBoolean("toggle_all_notifications_key", true))
        }
    }
    preferences.registerOnSharedPreferenceChangeListener(listener)
    // Suspends until the channel closes, then unregisters the listener.
    this.awaitClose { preferences.unregisterListener(listener) }
}
