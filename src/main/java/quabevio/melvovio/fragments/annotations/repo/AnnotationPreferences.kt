package quabevio.melvovio.fragments.annotations.repo

import androidx.datastore.preferences.core.edit
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationOverviewTabsEnum
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Annotation settings kept in the app's DataStore: the overview sort tab and direction, the note
 * editor's grayed-out toolbar flag and whether the enhanced-notes purchase popup was shown.
 */
object AnnotationPreferences {
    private val dataStore = QuabeVioDataStore(QuabeVioApplication.getInstance())

    /**
     * The stored value is the tab index; a missing or unknown one gives DATE.
     */
    fun getAnnotationOverviewTabsEnum(): Flow<AnnotationOverviewTabsEnum> {
        return dataStore.dataStore.data.map {
            AnnotationOverviewTabsEnum.getAnnotationOverviewTabForTabIndex(
                it[QuabeVioDataStore.ANNOTATION_OVERVIEW_SORT_TAB] ?: AnnotationOverviewTabsEnum.DATE.tabIndex
            )
        }
    }

    suspend fun setAnnotationOverviewTabsEnum(tab: AnnotationOverviewTabsEnum) {
        dataStore.dataStore.edit {
            it[QuabeVioDataStore.ANNOTATION_OVERVIEW_SORT_TAB] = tab.tabIndex
        }
    }

    /**
     * Descending until set.
     */
    fun getSortAscending(): Flow<Boolean> {
        return dataStore.dataStore.data.map {
            it[QuabeVioDataStore.ANNOTATION_OVERVIEW_SORT_ASCENDING] ?: false
        }
    }

    suspend fun setSortAscending(ascending: Boolean) {
        dataStore.dataStore.edit {
            it[QuabeVioDataStore.ANNOTATION_OVERVIEW_SORT_ASCENDING] = ascending
        }
    }

    val OTCommandHideGrayedOutToolbar: Flow<Boolean>
        @JvmName("hideGrayedOutToolbarFlow")
        get() = getOTCommandHideGrayedOutToolbar()

    /**
     * The grayed-out toolbar shows until the user hides it.
     */
    fun getOTCommandHideGrayedOutToolbar(): Flow<Boolean> {
        return dataStore.dataStore.data.map {
            it[QuabeVioDataStore.ANNOTATION_OT_COMMAND_HIDE_GRAYED_OUT_TOOLBAR] ?: false
        }
    }

    suspend fun setOTCommandHideGrayedOutToolbar(hide: Boolean) {
        dataStore.dataStore.edit {
            it[QuabeVioDataStore.ANNOTATION_OT_COMMAND_HIDE_GRAYED_OUT_TOOLBAR] = hide
        }
    }

    fun getPurchaseEnhancedNotesPopupShown(): Flow<Boolean> {
        return dataStore.dataStore.data.map {
            it[QuabeVioDataStore.ANNOTATION_PURCHASE_ENHANCED_NOTES_POPUP_SHOWN] ?: false
        }
    }

    suspend fun setPurchaseEnhancedNotesPopupShown(shown: Boolean) {
        dataStore.dataStore.edit {
            it[QuabeVioDataStore.ANNOTATION_PURCHASE_ENHANCED_NOTES_POPUP_SHOWN] = shown
        }
    }
}
