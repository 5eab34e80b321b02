/*
 * Turns each upstream value, cast to Preferences, into the
 * POST_NOTIFICATIONS_PERMISSION_DIALOG_ALREADY_SHOWN flag, or false when that key is unset, and
 * emits it downstream. A value that is not Preferences throws ClassCastException.
 */
package quabevio.melvovio.fragments.updatedfirstrun.util

import androidx.datastore.preferences.core.Preferences
import quabevio.melvovio.dataStore.QuabeVioDataStore
import kotlinx.coroutines.flow.FlowCollector

internal class AlreadyRequestedPermissionCollector(private val downstream: FlowCollector<Boolean>) :
    FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        downstream.emit((value as Preferences).get(QuabeVioDataStore.POST_NOTIFICATIONS_PERMISSION_DIALOG_ALREADY_SHOWN) ?: false)
    }
}
