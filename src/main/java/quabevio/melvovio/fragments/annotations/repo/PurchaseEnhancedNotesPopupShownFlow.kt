/*
 * Exposes the stored flag for whether the enhanced-notes purchase popup was shown as a Boolean
 * flow, one value per upstream preferences snapshot.
 */
package quabevio.melvovio.fragments.annotations.repo

import androidx.datastore.preferences.core.Preferences
import quabevio.melvovio.dataStore.QuabeVioDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PurchaseEnhancedNotesPopupShownFlow(
    private val upstream: Flow<Preferences>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Until the key is first written, false is emitted.
        upstream.collect { preferences ->
            collector.emit(preferences[QuabeVioDataStore.ANNOTATION_PURCHASE_ENHANCED_NOTES_POPUP_SHOWN] ?: false)
        }
    }
}
