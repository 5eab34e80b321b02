package quabevio.melvovio.dataStore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import androidx.preference.PreferenceManager

/**
 * This name picks the backing file. Changing it would leave values already stored under the old
 * name unread.
 */
private const val BIBLE_READER_PREFERENCES_NAME = "bible_reader_preferences"

/**
 * The delegate gives one data store per process for this name. The migrations below run before the
 * first read or write completes, so values from the old shared preferences are visible on first
 * access.
 */
val Context.quabeVioDataStore: DataStore<Preferences>
    by preferencesDataStore(
        name = BIBLE_READER_PREFERENCES_NAME,
        produceMigrations = ::sharedPreferencesMigration
    )

// Moves the listed keys from the default shared preferences and the window link prefs into the data store
private fun sharedPreferencesMigration(context: Context): List<DataMigration<Preferences>> {
    // Only the listed keys are copied, and they are matched by their string names. Each migrated
    // key is then removed from its source preferences, so a key left off these sets stays behind
    // there.
    val migrations = arrayOf(
        SharedPreferencesMigration(
            produceSharedPreferences = { PreferenceManager.getDefaultSharedPreferences(context) },
            keysToMigrate = setOf(
                QuabeVioDataStore.POST_NOTIFICATIONS_PERMISSION_DIALOG_ALREADY_SHOWN.name,
                QuabeVioDataStore.INTERESTS_DAY_FIRST_SHOWN.name,
                QuabeVioDataStore.INTERESTS_LAST_SHOWN_DAY.name,
                QuabeVioDataStore.HAS_GATHERED_INTERESTS.name,
                QuabeVioDataStore.INTERESTS_MAYBE_LATER_SELECTED.name,
                QuabeVioDataStore.FIRST_RUN_COMPLETED.name,
                QuabeVioDataStore.LOOKUP_SHOW_TUTORIAL.name,
                QuabeVioDataStore.ANNOTATION_PURCHASE_ENHANCED_NOTES_POPUP_SHOWN.name,
                QuabeVioDataStore.ANNOTATION_OT_COMMAND_HIDE_GRAYED_OUT_TOOLBAR.name,
                QuabeVioDataStore.ANNOTATION_OVERVIEW_SORT_ASCENDING.name,
                QuabeVioDataStore.ANNOTATION_OVERVIEW_SORT_TAB.name,
                QuabeVioDataStore.STUDY_BIBLE_TUTORIALS_SHOWN.name,
                QuabeVioDataStore.BLOCK_CACHE_MANAGER_ENABLED.name
            )
        ),
        SharedPreferencesMigration(
            context = context,
            sharedPreferencesName = "window_link_button_prefs",
            keysToMigrate = setOf(
                QuabeVioDataStore.WINDOW_LINK_HAS_SHOWN_BREAK_LINK_TUTORIAL.name,
                QuabeVioDataStore.WINDOW_LINK_HAS_SHOWN_RELINK_TUTORIAL.name,
                QuabeVioDataStore.WINDOW_LINK_PARALLEL_ENABLED.name,
                QuabeVioDataStore.WINDOW_LINK_RESOURCE_GUIDE_ENABLED.name
            )
        )
    )
    return migrations.toList()
}
