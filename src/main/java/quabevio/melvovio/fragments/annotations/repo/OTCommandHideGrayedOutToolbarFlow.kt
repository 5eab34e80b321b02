/*
 * Exposes the stored hide-grayed-out-toolbar flag as a Boolean flow, reading it anew from each
 * preferences snapshot the upstream emits.
 */
package quabevio.melvovio.fragments.annotations.repo

import androidx.datastore.preferences.core.Preferences
import quabevio.melvovio.dataStore.QuabeVioDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OTCommandHideGrayedOutToolbarFlow(
    private val upstream: Flow<Preferences>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // An absent key counts as false, so collectors always receive a value.
        upstream.collect { preferences ->
            collector.emit(preferences[QuabeVioDataStore.ANNOTATION_OT_COMMAND_HIDE_GRAYED_OUT_TOOLBAR] ?: false)
        }
    }
}
