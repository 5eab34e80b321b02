/*
 * Wraps the enhanced-notes popup-shown flag as a suspend preferences edit writing the key
 * PurchaseEnhancedNotesPopupShownFlow reads; storing false sets an explicit value rather than
 * removing the key.
 */
package quabevio.melvovio.fragments.annotations.repo

import androidx.datastore.preferences.core.MutablePreferences
import quabevio.melvovio.dataStore.QuabeVioDataStore

class SetPurchaseEnhancedNotesPopupShownEdit(
    private val popupShown: Boolean
) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[QuabeVioDataStore.ANNOTATION_PURCHASE_ENHANCED_NOTES_POPUP_SHOWN] = popupShown
    }
}
