/*
 * Writes a Boolean, fixed when the use case is built, into a mutable preferences set under the key
 * that records whether the notifications permission dialog was already shown.
 */
package quabevio.melvovio.fragments.updatedfirstrun.util

import androidx.datastore.preferences.core.MutablePreferences

import quabevio.melvovio.dataStore.QuabeVioDataStore

/**
 * This use case for setting the already requested notifications permission dialog
 * to passed in value.
 *
 */
internal class SetAlreadyRequestedNotificationsPermission(
    private val alreadyRequested: Boolean
    ) {
    //region CUSTOM FUNCS
    /**
     * Stores whether the notifications permission dialog was already requested.
     *
     */
    suspend operator fun invoke(
        preferences: MutablePreferences
    ) {
        // Replaces any value stored earlier under this key.
        preferences[QuabeVioDataStore.POST_NOTIFICATIONS_PERMISSION_DIALOG_ALREADY_SHOWN] =
            alreadyRequested
    }
    //endregion CUSTOM FUNCS
}
