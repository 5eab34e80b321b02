/*
 * A suspending function object that stores the flag given at construction under
 * POST_NOTIFICATIONS_PERMISSION_DIALOG_ALREADY_SHOWN in the MutablePreferences passed to it,
 * replacing any earlier value.
 */
package quabevio.melvovio.fragments.updatedfirstrun.util

import androidx.datastore.preferences.core.MutablePreferences
import quabevio.melvovio.dataStore.QuabeVioDataStore

internal class SetAlreadyRequestedPermissionEdit(private val alreadyRequested: Boolean) :
    suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(mutablePreferences: MutablePreferences) {
        mutablePreferences[QuabeVioDataStore.POST_NOTIFICATIONS_PERMISSION_DIALOG_ALREADY_SHOWN] =
            alreadyRequested
    }
}
