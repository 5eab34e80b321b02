package quabevio.melvovio.views.tutorials.studyBible.repo

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.dataStore.QuabeVioDataStore.Companion.STUDY_BIBLE_TUTORIALS_SHOWN
import quabevio.melvovio.fragments.library.libraryRepo.LibraryItemsCache
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.views.tutorials.studyBible.navigation.STUDY_BIBLE_TUTORIAL_PRODUCT_ID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Which study bibles' tutorials the user has seen: their product ids, stored comma-separated under
 * STUDY_BIBLE_TUTORIALS_SHOWN.
 */
class StudyBibleTutorialRepo {

    private val dataStore: DataStore<Preferences> =
        QuabeVioDataStore(QuabeVioApplication.getInstance()).dataStore

    val studyBibleTutorialsShown: Flow<Set<Long>> = dataStore.data.map { preferences ->
        parseIds(preferences[STUDY_BIBLE_TUTORIALS_SHOWN])
    }

    /** The study bible in the library cache, or null when the product is none (or not loaded). */
    fun getStudyBible(productId: Long): StudyBible? {
        return LibraryItemsCache.getLibraryItem(productId) as? StudyBible
    }

    suspend fun studyBibleTutorialShown(productId: Long) {
        dataStore.edit { preferences ->
            val ids = parseIds(preferences[STUDY_BIBLE_TUTORIALS_SHOWN]) + productId
            preferences[STUDY_BIBLE_TUTORIALS_SHOWN] = ids.joinToString(",")
        }
    }

    suspend fun resetStudyBibleTutorialsShown() {
        dataStore.edit { preferences ->
            preferences.remove(STUDY_BIBLE_TUTORIALS_SHOWN)
        }
    }

    /** Opens the study bible's tutorial unless the user has already seen it. */
    suspend fun showStudyBibleTutorialIfNeeded(productId: Long) {
        if (!studyBibleTutorialsShown.first().contains(productId)) {
            STUDY_BIBLE_TUTORIAL_PRODUCT_ID.value = productId
        }
    }

    private fun parseIds(stored: String?): Set<Long> {
        if (stored.isNullOrEmpty()) return emptySet()
        return stored.split(",").mapNotNull { it.trim().toLongOrNull() }.toSet()
    }
}
