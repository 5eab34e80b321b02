/*
 * Defines the typed keys and blocking helpers for one app-wide Preferences DataStore, named
 * "bible_reader_preferences", which the top-level delegate creates and fills on first use by
 * migrating listed keys out of older shared preferences. Instance code reaches the store through
 * the dataStore getter. The companion's @JvmStatic helpers wrap suspend reads and edits in
 * runBlocking so that Java callers get plain synchronous calls. The migration matches keys by the
 * string given to each key factory, so a stored value stays reachable only while that string is
 * unchanged.
 */
package quabevio.melvovio.dataStore

import android.content.Context
import android.content.SharedPreferences
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import androidx.preference.PreferenceManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * DataStore wrapper for app preferences.
 */
class QuabeVioDataStore(val context: Context) {

    /**
     * Resolves the delegate on every access. The preferencesDataStore delegate keeps one instance
     * per process, so repeated reads return the same store rather than opening a second one on the
     * same file.
     */
    val dataStore: DataStore<Preferences>
        get() = context.getQuabeVioDataStore()

    companion object {
        // Each key pairs a stored name with a value type. Reading a name through a key of a
        // different type does not give back the stored value, so a key's type has to stay the same
        // once values are saved under it.
        val CORE_LOGGER_VERBOSITY = intPreferencesKey("core_logger_verbosity")

        val SPLIT_WINDOW_TAB = intPreferencesKey("split_window_tab")
        val SPLIT_WINDOW_OPEN = booleanPreferencesKey("split_window_open")
        val SPLIT_WINDOW_LAST_POSITION_PORTRAIT = floatPreferencesKey("split_window_last_position_portrait")
        val SPLIT_WINDOW_LAST_POSITION_LANDSCAPE = floatPreferencesKey("split_window_last_position_landscape")
        val SPLIT_WINDOW_PARALLEL_USER_WAS_READING_LAST = booleanPreferencesKey("split_window_parallel_user_was_reading_last")

        val TOOLBAR_VISIBLE = booleanPreferencesKey("toolbar_visible")
        val TOOLBAR_LOCKED = booleanPreferencesKey("toolbar_locked")
        val POST_NOTIFICATIONS_PERMISSION_DIALOG_ALREADY_SHOWN = booleanPreferencesKey("post_notifications_permission_dialog_already_shown")

        // The stored name is the quoted string, not the constant's name. These upper-case strings
        // match the names the migration copies from the default shared preferences.
        val INTERESTS_DAY_FIRST_SHOWN = longPreferencesKey("INTERESTS_FIRST_SHOWN_DAY")
        val INTERESTS_LAST_SHOWN_DAY = longPreferencesKey("INTERESTS_LAST_SHOWN_DAY")
        val HAS_GATHERED_INTERESTS = booleanPreferencesKey("INTERESTS_HAS_GATHERED")
        val INTERESTS_MAYBE_LATER_SELECTED = booleanPreferencesKey("MAYBE_LATER_SELECTED")

        val FIRST_RUN_COMPLETED = booleanPreferencesKey("COMPLETED_FIRST_RUN")

        val WINDOW_LINK_PARALLEL = booleanPreferencesKey("window_link_parallel")
        val WINDOW_LINK_RESOURCE_GUIDE = booleanPreferencesKey("window_link_resource_guide")
        // Stored as "PREF_PARALLEL_BUTTON_VISIBLE", the name this flag had in
        // "window_link_button_prefs", so the second migration can carry its old value across.
        val WINDOW_LINK_PARALLEL_ENABLED = booleanPreferencesKey("PREF_PARALLEL_BUTTON_VISIBLE")
        val WINDOW_LINK_RESOURCE_GUIDE_ENABLED = booleanPreferencesKey("PREF_RESOURCE_GUIDE_BUTTON_VISIBLE")
        val WINDOW_LINK_HAS_SHOWN_BREAK_LINK_TUTORIAL = booleanPreferencesKey("PREF_HAS_SHOWN_BREAK_LINK_TUTORIAL")
        val WINDOW_LINK_HAS_SHOWN_RELINK_TUTORIAL = booleanPreferencesKey("PREF_HAS_SHOWN_RELINK_TUTORIAL")

        val LOOKUP_SHOW_TUTORIAL = booleanPreferencesKey("lookup_show_tutorial_toast")

        val ANNOTATION_PURCHASE_ENHANCED_NOTES_POPUP_SHOWN = booleanPreferencesKey("annotations_purchase_enhanced_notes_popup_shown")
        val ANNOTATION_OT_COMMAND_HIDE_GRAYED_OUT_TOOLBAR = booleanPreferencesKey("annotations_hide_grayed_out_toolbar")
        val ANNOTATION_OVERVIEW_SORT_ASCENDING = booleanPreferencesKey("annotations_overview_sort_ascending")
        val ANNOTATION_OVERVIEW_SORT_TAB = intPreferencesKey("annotations_overview_sort_tab_2")

        val AUDIO_ANNOTATION_SORT = intPreferencesKey("audio_annotation_sort")

        val STUDY_BIBLE_TUTORIALS_SHOWN = stringPreferencesKey("library_study_bible_tutorials_shown")

        val SUBSCRIPTION_SLOT_PROMPTS_GSON = stringPreferencesKey("subscription_slot_prompts_gson")
        val SUBSCRIPTION_PITCH_EXPERIMENT_HIDE_SHOWN = booleanPreferencesKey("subscription_pitch_experiment_20252804")

        val SMART_SEARCH_ENABLED = booleanPreferencesKey("smart_search_enabled")
        val CACHED_SMART_SEARCH = stringPreferencesKey("cached_smart_search")
        val CACHED_SMART_SEARCH_QUERY = stringPreferencesKey("cached_smart_search_query")
        val CACHED_SMART_SEARCH_PRODUCT_ID = longPreferencesKey("cached_smart_search_product_id")

        val WISHLIST_SALE_ITEMS_SHOWN = stringPreferencesKey("wishlist_sale_items_shown")

        // The name contains a space and capitals because it must equal the migrated
        // shared-preference key exactly.
        val BLOCK_CACHE_MANAGER_ENABLED = booleanPreferencesKey("Enable Cache")

        val COMPARE_BIBLES_DATA = stringPreferencesKey("compare_bibles_data")
        val DR_MY_PLANS_LIST_TYPE = intPreferencesKey("dr_my_plans_list_type")

        val ENDOWMENT_WELCOME_NEEDS_TO_SHOW = booleanPreferencesKey("endowment_welcome_needs_to_show")
        val ENDOWMENT_LOOKUP_TUTORIAL_SHOWN = booleanPreferencesKey("endowment_lookup_tutorial_shown")
        val ENDOWMENT_RESOURCE_GUIDE_TUTORIAL_SHOWN = booleanPreferencesKey("endowment_resource_guide_tutorial_shown")
        val ENDOWMENT_ACCESS_ENDED_DIALOG_SHOWN = booleanPreferencesKey("endowment_access_ended_dialog_shown")

        // Only the helpers below read and write this key. It holds a single string, and setting it
        // again replaces the earlier value.
        val SUPPORT_COMMAND_FOLDER_TO_DELETE = stringPreferencesKey("support_command_folder_to_delete")

        //region - Persistent -
        // A basic blocking implementation of persisting the folder to delete
        @JvmStatic
        fun setSupportCommandFolderToDeleteBlocking(context: Context, toDelete: String) {
            // runBlocking keeps the caller waiting until edit has written the change to disk. A
            // call from the main thread therefore stalls it for that write. The edit block is
            // applied as one atomic read-modify-write.
            runBlocking {
                context.getQuabeVioDataStore().edit {
                    it[SUPPORT_COMMAND_FOLDER_TO_DELETE] = toDelete
                }
            }
        }

        @JvmStatic
        fun clearSupportCommandFolderToDeleteBlocking(context: Context) {
            runBlocking {
                context.getQuabeVioDataStore().edit {
                    // Removes the key rather than storing an empty value, so the getter below
                    // returns null afterwards.
                    it.remove(SUPPORT_COMMAND_FOLDER_TO_DELETE)
                }
            }
        }

        @JvmStatic
        fun getSupportCommandFolderToDeleteBlocking(context: Context): String? {
            return runBlocking {
                // first() takes one snapshot of the current preferences and stops collecting. An
                // unset key gives null, which is passed through unchanged.
                context.getQuabeVioDataStore().data.first()[SUPPORT_COMMAND_FOLDER_TO_DELETE]
            }
        }

        val WATCHDOG_ENABLED = booleanPreferencesKey("watchdog_enabled")

        /**
         * Blocking read of whether the watchdog is enabled; false when unset.
         */
        @JvmStatic
        fun isWatchdogEnabled(context: Context): Boolean {
            // An unset key reads as false, so the watchdog stays off until something stores true.
            return runBlocking { context.getQuabeVioDataStore().data.first()[WATCHDOG_ENABLED] ?: false }
        }

        // Endowment welcome and tutorials: blocking reads and writes of one flag each, unset
        // reading as false.
        private fun readFlagBlocking(context: Context, key: Preferences.Key<Boolean>): Boolean =
            runBlocking { context.getQuabeVioDataStore().data.first()[key] ?: false }

        // Sets the given flag and waits until the write completes. Other stored keys are left as
        // they were.
        private fun writeFlagBlocking(context: Context, key: Preferences.Key<Boolean>, value: Boolean) {
            runBlocking {
                context.getQuabeVioDataStore().edit { it[key] = value }
            }
        }

        /** Set when a subscription that carries an endowment was bought; the welcome clears it. */
        @JvmStatic
        fun needsToShowEndowmentWelcome(context: Context): Boolean =
            readFlagBlocking(context, ENDOWMENT_WELCOME_NEEDS_TO_SHOW)

        // Takes a value, unlike the tutorial setters, so the same call can raise the flag and
        // later clear it with false.
        @JvmStatic
        fun setEndowmentWelcomeNeedsToShow(context: Context, needsToShow: Boolean) =
            writeFlagBlocking(context, ENDOWMENT_WELCOME_NEEDS_TO_SHOW, needsToShow)

        @JvmStatic
        fun hasShownEndowmentLookupTutorial(context: Context): Boolean =
            readFlagBlocking(context, ENDOWMENT_LOOKUP_TUTORIAL_SHOWN)

        // Only ever stores true. No method here resets this flag, so once it is set it stays set.
        @JvmStatic
        fun setEndowmentLookupTutorialShown(context: Context) =
            writeFlagBlocking(context, ENDOWMENT_LOOKUP_TUTORIAL_SHOWN, true)

        @JvmStatic
        fun hasShownEndowmentResourceGuideTutorial(context: Context): Boolean =
            readFlagBlocking(context, ENDOWMENT_RESOURCE_GUIDE_TUTORIAL_SHOWN)

        @JvmStatic
        fun setEndowmentResourceGuideTutorialShown(context: Context) =
            writeFlagBlocking(context, ENDOWMENT_RESOURCE_GUIDE_TUTORIAL_SHOWN, true)

        @JvmStatic
        fun hasShownEndowmentAccessEndedDialog(context: Context): Boolean =
            readFlagBlocking(context, ENDOWMENT_ACCESS_ENDED_DIALOG_SHOWN)

        @JvmStatic
        fun setEndowmentAccessEndedDialogShown(context: Context) =
            writeFlagBlocking(context, ENDOWMENT_ACCESS_ENDED_DIALOG_SHOWN, true)
        //endregion - Persistent -
    }

}

/**
 * Names the file that backs the store. A different name would point to a new, empty store, and the
 * migrations would run again from whatever is left in the old shared preferences.
 */
private const val BIBLE_READER_PREFERENCES_NAME = "bible_reader_preferences"

/**
 * produceMigrations receives a Context. The store applies the returned migrations before its first
 * data is served, so any read, including the blocking helpers above, sees values that were already
 * migrated.
 */
val Context.quabeVioDataStore: DataStore<Preferences>
    by preferencesDataStore(
        name = BIBLE_READER_PREFERENCES_NAME,
        produceMigrations = ::sharedPreferencesMigration
    )

/**
 * The same data store for callers that name it as a function, getQuabeVioDataStore(context).
 */
@JvmName("quabeVioDataStoreOf")
fun getQuabeVioDataStore(context: Context): DataStore<Preferences> = context.quabeVioDataStore

/**
 * The same data store for callers that name it as context.getQuabeVioDataStore().
 */
@JvmName("contextQuabeVioDataStore")
fun Context.getQuabeVioDataStore(): DataStore<Preferences> = quabeVioDataStore

/**
 * The default shared preferences, the source of the first migration below.
 */
fun getDefaultPreferences(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

// Moves the listed keys from the default shared preferences and the window link prefs into the data store
private fun sharedPreferencesMigration(context: Context): List<DataMigration<Preferences>> {
    // Each SharedPreferencesMigration copies only the listed names from its source. After a
    // successful migration it removes those names from the source, so a later run finds nothing
    // left to move. A name missing from a set is never carried over, even if the old file holds
    // it.
    val migrations = arrayOf(
        SharedPreferencesMigration(
            produceSharedPreferences = { getDefaultPreferences(context) },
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
    // The list keeps the array's order, so the default-preferences migration runs before the
    // window link one.
    return migrations.toList()
}
