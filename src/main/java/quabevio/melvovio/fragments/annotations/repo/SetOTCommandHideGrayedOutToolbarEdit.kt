/*
 * Wraps a hide-grayed-out-toolbar value as a suspend preferences edit that writes the key
 * OTCommandHideGrayedOutToolbarFlow reads back.
 */
package quabevio.melvovio.fragments.annotations.repo

import androidx.datastore.preferences.core.MutablePreferences
import quabevio.melvovio.dataStore.QuabeVioDataStore

class SetOTCommandHideGrayedOutToolbarEdit(
    private val hideToolbar: Boolean
) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[QuabeVioDataStore.ANNOTATION_OT_COMMAND_HIDE_GRAYED_OUT_TOOLBAR] = hideToolbar
    }
}
