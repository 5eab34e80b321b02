/*
 * Keeps the library screen's settings in the app's default shared preferences, covering filters,
 * sorts, tabs, view mode, download options, tutorial flags and several JSON-encoded collections.
 * Each public setting pairs a getter lambda and a setter lambda, and both call a private typed
 * helper with three things: a string resource whose text is the preferences key, a core setting id
 * or NO_CORE_SETTING, and a default. Getters route through the matching setter when the key is
 * absent, then read back from the preferences. Maps and lists are stored as Gson JSON strings and
 * decoded with a TypeToken, so every read returns a freshly built collection.
 */
package quabevio.melvovio.fragments.library.libraryRepo

import android.content.Context
import androidx.preference.PreferenceManager
import quabevio.melvovio.R
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.library.models.LibraryFilterType
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.navigation.LibraryMainScreenRoutes
import quabevio.melvovio.util.UIUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import unnamed.SettingsManager
import unnamed.TextString

/**
 * Typed accessors for library settings stored in the default shared preferences. Settings given a
 * core setting id are also mirrored to SettingsManager on every write. Reading a setting that
 * has never been stored writes its default, so the default is persisted and mirrored on first
 * read.
 */
object LibraryPreferences {
    // Marks a setting that is only kept in the shared preferences and not mirrored to the core settings
    private const val NO_CORE_SETTING = -1

    /**
     * Has no core id, so it lives only in the preferences. An unset value reads as the empty
     * string.
     */
    val ALREADY_SHOWN_UPDATES = LibraryStringSetting(
        { context ->
            getStringFor(R.string.library_already_shown_resource_updates, NO_CORE_SETTING, "", context)
        },
        { context, value ->
            setStringFor(R.string.library_already_shown_resource_updates, NO_CORE_SETTING, value, context)
        }
    )

    /**
     * Writes go to both stores, but reads only ever consult the shared preferences. A value
     * changed directly in SettingsManager is therefore not seen here.
     */
    val AUTO_DOWNLOAD = LibraryBooleanSetting(
        { context -> getBooleanFor(R.string.sync_books, 1279, false, context) },
        { context, value -> setBooleanFor(R.string.sync_books, 1279, value, context) }
    )

    val AUTO_DOWNLOAD_OVER_CELL_DATA = LibraryBooleanSetting(
        { context -> getBooleanFor(R.string.sync_books_over_cell, 1286, false, context) },
        { context, value -> setBooleanFor(R.string.sync_books_over_cell, 1286, value, context) }
    )

    val FURTHEST_LOCATION_POPUP = LibraryBooleanSetting(
        { context -> getBooleanFor(R.string.enable_prompt_for_last_read_location, 1316, true, context) },
        { context, value -> setBooleanFor(R.string.enable_prompt_for_last_read_location, 1316, value, context) }
    )

    /**
     * The lambda rebuilds the map from JSON on each read. Changing the returned map does not
     * persist anything until it is passed back to the setter.
     */
    val LIBRARY_BOOK_SET_LAST_TAB_MAP = LibraryMapLongToIntSetting(
        { context ->
            getMapLongToIntFor(R.string.library_book_set_last_tab_map, NO_CORE_SETTING, HashMap(), context)
        },
        { context, hashMap ->
            setMapLongToIntFor(R.string.library_book_set_last_tab_map, NO_CORE_SETTING, hashMap, context)
        }
    )

    /**
     * The default is the current time in whole seconds, worked out on every read. It is only
     * stored by the first read, while the key is absent (for example 5,432 ms gives 5). Later
     * reads return that stored value, not the current time.
     */
    val LIBRARY_BOOK_SET_TIME_SINCE_UPGRADE_SCREEN_NOT_SHOWN = LibraryLongSetting(
        { context ->
            getLongFor(
                R.string.library_book_set_time_since_upgrade_screen_not_shown,
                NO_CORE_SETTING,
                System.currentTimeMillis() / 1000,
                context
            )
        },
        { context, value ->
            setLongFor(R.string.library_book_set_time_since_upgrade_screen_not_shown, NO_CORE_SETTING, value, context)
        }
    )

    /**
     * Stored as a JSON array of UpsellItemDataGSON. On first read the empty default is written as
     * "[]".
     */
    val LIBRARY_BOOK_SET_UPSELL_ITEMS = LibraryUpsellItemsSetting(
        { context ->
            getUpsellItemsFor(R.string.library_book_set_upsell_items, NO_CORE_SETTING, emptyList(), context)
        },
        { context, upsellItems ->
            setUpsellItemsFor(R.string.library_book_set_upsell_items, NO_CORE_SETTING, upsellItems, context)
        }
    )

    /**
     * Stores an enum ordinal rather than a name. Reordering LibraryFilterType would silently
     * change the meaning of values already saved.
     */
    val LIBRARY_FILTER = LibraryIntSetting(
        { context ->
            getIntFor(
                R.string.library_current_filter,
                NO_CORE_SETTING,
                LibraryFilterType.FilterTypeAllBooks.ordinal,
                context
            )
        },
        { context, value -> setIntFor(R.string.library_current_filter, NO_CORE_SETTING, value, context) }
    )

    /**
     * The default -1L is written on first read like any other value. Callers therefore see -1L,
     * not an absent key.
     */
    val LIBRARY_FILTER_CATEGORY = LibraryLongSetting(
        { context -> getLongFor(R.string.library_current_filter_category, NO_CORE_SETTING, -1L, context) },
        { context, value -> setLongFor(R.string.library_current_filter_category, NO_CORE_SETTING, value, context) }
    )

    /**
     * Only this setter logs analytics. When a first read stores the default, the getter calls
     * setBooleanFor directly, so no event is logged then.
     */
    val LIBRARY_IS_GRID = LibraryBooleanSetting(
        { context -> getBooleanFor(R.string.library_is_grid_view, NO_CORE_SETTING, true, context) },
        { context, value ->
            setBooleanFor(R.string.library_is_grid_view, NO_CORE_SETTING, value, context)
            AnalyticsDelegate.logEvent("library", "switch_display_mode")
        }
    )

    val LIBRARY_SHOW_FIRST_RUN_TUTORIAL = LibraryBooleanSetting(
        { context -> getBooleanFor(R.string.library_show_first_run_tutorial, NO_CORE_SETTING, true, context) },
        { context, value ->
            setBooleanFor(R.string.library_show_first_run_tutorial, NO_CORE_SETTING, value, context)
        }
    )

    val LIBRARY_SHOW_RESTORE_RESOURCE_TUTORIAL = LibraryIntSetting(
        { context -> getIntFor(R.string.library_show_restore_resource_tutorial, NO_CORE_SETTING, 2, context) },
        { context, value ->
            setIntFor(R.string.library_show_restore_resource_tutorial, NO_CORE_SETTING, value, context)
        }
    )

    val LIBRARY_SORT = LibraryIntSetting(
        { context -> getIntFor(R.string.library_current_sort, NO_CORE_SETTING, 0, context) },
        { context, value -> setIntFor(R.string.library_current_sort, NO_CORE_SETTING, value, context) }
    )

    val LIBRARY_SPLIT_FILTER = LibraryIntSetting(
        { context ->
            getIntFor(
                R.string.library_split_current_filter,
                NO_CORE_SETTING,
                LibraryFilterType.FilterTypeAllBooks.ordinal,
                context
            )
        },
        { context, value -> setIntFor(R.string.library_split_current_filter, NO_CORE_SETTING, value, context) }
    )

    val LIBRARY_SPLIT_FILTER_CATEGORY = LibraryLongSetting(
        { context -> getLongFor(R.string.library_split_current_filter_category, NO_CORE_SETTING, -1L, context) },
        { context, value ->
            setLongFor(R.string.library_split_current_filter_category, NO_CORE_SETTING, value, context)
        }
    )

    val LIBRARY_SPLIT_SORT = LibraryIntSetting(
        { context -> getIntFor(R.string.library_split_current_sort, NO_CORE_SETTING, 0, context) },
        { context, value -> setIntFor(R.string.library_split_current_sort, NO_CORE_SETTING, value, context) }
    )

    /**
     * The default comes from the CloudScreen route's tabIndex, so changing that index changes the
     * tab picked on a fresh install.
     */
    val LIBRARY_TAB = LibraryIntSetting(
        { context ->
            getIntFor(
                R.string.library_current_tab,
                NO_CORE_SETTING,
                LibraryMainScreenRoutes.CloudScreen.tabIndex,
                context
            )
        },
        { context, value -> setIntFor(R.string.library_current_tab, NO_CORE_SETTING, value, context) }
    )

    val LIBRARY_TABLET_ALLOW_VIEW_MODE_TOGGLE = LibraryBooleanSetting(
        { context ->
            getBooleanFor(R.string.library_tablet_allow_view_mode_toggle, NO_CORE_SETTING, true, context)
        },
        { context, value ->
            setBooleanFor(R.string.library_tablet_allow_view_mode_toggle, NO_CORE_SETTING, value, context)
        }
    )

    /**
     * An anonymous subclass that overrides the four accessors instead of passing lambdas. All four
     * share one preferences key, which holds a single JSON map for every product.
     */
    val LIBRARY_VIDEO_SCREEN_TRACK_COLLECTIONS_COLLAPSED_STATE: LibraryMapLongToListOfBooleanSetting =
        object : LibraryMapLongToListOfBooleanSetting() {
            // Returns null when the map has no entry for productId. This is also the case on first
            // use, because the default map is empty.
            override fun getListOfBooleanForLong(
                context: Context,
                productId: Long,
            ): List<Boolean>? = getMap(context)[productId]

            // Each call decodes the whole JSON map again. If the key is absent, an empty map is
            // stored first as "{}".
            override fun getMap(context: Context): HashMap<Long, List<Boolean>> =
                getMapLongToBooleansFor(
                    R.string.library_video_screen_track_collections_collapsed_state,
                    NO_CORE_SETTING,
                    hashMapOf(),
                    context
                )

            // Despite its name, the parameter map is the list of booleans for a single productId.
            // It is not the full map.
            override fun setListOfBooleanForLong(
                context: Context,
                productId: Long,
                map: List<Boolean>,
            ) {
                // The whole map is read, the one entry is added or replaced, and everything is
                // written back. Entries for other product ids are kept only because of this full
                // read first.
                val fullMap = getMap(context)
                fullMap[productId] = map
                setMap(context, fullMap)
            }

            override fun setMap(context: Context, map: HashMap<Long, List<Boolean>>) {
                setMapLongToBooleansFor(
                    R.string.library_video_screen_track_collections_collapsed_state,
                    NO_CORE_SETTING,
                    map,
                    context
                )
            }
        }

    /**
     * The default depends on UIUtils.isPhone() at the time of the first read. Once stored, the
     * value no longer follows the device type.
     */
    val LIBRARY_VIEW_MODE = LibraryIntSetting(
        { context ->
            getIntFor(
                R.string.library_tablet_view_mode,
                NO_CORE_SETTING,
                if (UIUtils.isPhone()) LibraryViewModeEnum.PHONE.ordinal else LibraryViewModeEnum.POPUP.ordinal,
                context
            )
        },
        { context, value -> setIntFor(R.string.library_tablet_view_mode, NO_CORE_SETTING, value, context) }
    )

    /**
     * One of the four settings here with a core id, so writes reach SettingsManager as well as the
     * preferences.
     */
    val SHOW_EXPIRED_SUBSCRIPTION_DOCUMENTS = LibraryBooleanSetting(
        { context -> getBooleanFor(R.string.library_show_expired_subscriptions_setting, 1365, false, context) },
        { context, value ->
            setBooleanFor(R.string.library_show_expired_subscriptions_setting, 1365, value, context)
        }
    )

    val SHOW_STORE_SEARCH_RESULTS = LibraryBooleanSetting(
        { context -> getBooleanFor(R.string.library_show_store_search_results, NO_CORE_SETTING, true, context) },
        { context, value ->
            setBooleanFor(R.string.library_show_store_search_results, NO_CORE_SETTING, value, context)
        }
    )

    val USE_CELL_FOR_AUDIO_DOWNLOADS = LibraryBooleanSetting(
        { context -> getBooleanFor(R.string.use_cell_for_audio_downloads, NO_CORE_SETTING, false, context) },
        { context, value ->
            setBooleanFor(R.string.use_cell_for_audio_downloads, NO_CORE_SETTING, value, context)
        }
    )

    /**
     * The getters share this pattern. They look up the key from the resource, store the default
     * when the key is absent, then read the preferences.
     */
    private fun getBooleanFor(
        resourceId: Int,
        coreSetting: Int,
        defaultValue: Boolean,
        context: Context
    ): Boolean {
        // The key is the resource string's text, so editing that string in resources orphans the
        // values already stored under the old key.
        val key = context.resources.getString(resourceId)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Writing the default first makes the mirror to SettingsManager happen on first read too.
        // It also means later reads never fall back to a different default.
        if (!prefs.contains(key)) {
            setBooleanFor(resourceId, coreSetting, defaultValue, context)
        }

        // apply() has already updated the in-memory preferences, so this read sees the default
        // just written without waiting for the disk write.
        return prefs.getBoolean(key, defaultValue)
    }

    private fun getIntFor(
        resourceId: Int,
        coreSetting: Int,
        defaultValue: Int,
        context: Context
    ): Int {
        val key = context.resources.getString(resourceId)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        if (!prefs.contains(key)) {
            setIntFor(resourceId, coreSetting, defaultValue, context)
        }

        return prefs.getInt(key, defaultValue)
    }

    private fun getLongFor(
        resourceId: Int,
        coreSetting: Int,
        defaultValue: Long,
        context: Context
    ): Long {
        val key = context.resources.getString(resourceId)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        if (!prefs.contains(key)) {
            setLongFor(resourceId, coreSetting, defaultValue, context)
        }

        return prefs.getLong(key, defaultValue)
    }

    /**
     * A stored {7L to [true, false]} is held as the JSON text {"7":[true,false]}. Gson turns the
     * string key "7" back into a Long because of the TypeToken.
     */
    private fun getMapLongToBooleansFor(
        resourceId: Int,
        coreSetting: Int,
        defaultValue: HashMap<Long, List<Boolean>>,
        context: Context
    ): HashMap<Long, List<Boolean>> {
        val key = context.resources.getString(resourceId)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        if (!prefs.contains(key)) {
            setMapLongToBooleansFor(resourceId, coreSetting, defaultValue, context)
        }

        // Normally non-null, because an absent key was just filled. The null branch returns
        // defaultValue as given.
        val defaultedResult = prefs.getString(key, null)
        if (defaultedResult == null) {
            return defaultValue
        } else {
            // The anonymous TypeToken subclass keeps the generic key and element types at runtime.
            // A plain HashMap class token would lose them to erasure.
            val mapType = object : TypeToken<HashMap<Long, List<Boolean>>>() {}.type
            val map = Gson().fromJson<HashMap<Long, List<Boolean>>>(defaultedResult, mapType)
            return map
        }
    }

    /**
     * Same flow as the boolean-list map. For example, {42L to 3} is stored as {"42":3} and decoded
     * back to a HashMap<Long, Int>.
     */
    private fun getMapLongToIntFor(
        resourceId: Int,
        coreSettings: Int,
        defaultValue: HashMap<Long, Int>,
        context: Context
    ): HashMap<Long, Int> {
        val key = context.resources.getString(resourceId)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        if (!prefs.contains(key)) {
            setMapLongToIntFor(resourceId, coreSettings, defaultValue, context)
        }

        val defaultedResult = prefs.getString(key, null)
        if (defaultedResult == null) {
            return defaultValue
        } else {
            val mapType = object : TypeToken<HashMap<Long, Int>>() {}.type
            val map = Gson().fromJson<HashMap<Long, Int>>(defaultedResult, mapType)
            return map
        }
    }

    private fun getStringFor(
        resourceId: Int,
        coreSetting: Int,
        defaultValue: String,
        context: Context
    ): String {
        val key = context.resources.getString(resourceId)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        if (!prefs.contains(key)) {
            setStringFor(resourceId, coreSetting, defaultValue, context)
        }

        // getString returns a platform-nullable String. The elvis operator keeps the non-null
        // return type by turning a null into an empty string.
        return prefs.getString(key, defaultValue) ?: ""
    }

    /**
     * Decodes the JSON array with a List TypeToken. The element fields come from however Gson maps
     * UpsellItemDataGSON.
     */
    private fun getUpsellItemsFor(
        resourceId: Int,
        coreSetting: Int,
        defaultValue: List<UpsellItemDataGSON>,
        context: Context
    ): List<UpsellItemDataGSON> {
        val key = context.resources.getString(resourceId)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        if (!prefs.contains(key)) {
            setUpsellItemsFor(resourceId, coreSetting, defaultValue, context)
        }

        val defaultedResult = prefs.getString(key, null)
        if (defaultedResult == null) {
            return defaultValue
        } else {
            val arrayListType = object : TypeToken<List<UpsellItemDataGSON>>() {}.type
            val array = Gson().fromJson<List<UpsellItemDataGSON>>(defaultedResult, arrayListType)
            return array
        }
    }

    /**
     * The setters mirror to SettingsManager first, when a core id is given. They then queue the
     * preferences write with apply(), which does not block on disk.
     */
    private fun setBooleanFor(resourceId: Int, coreSetting: Int, value: Boolean, context: Context) {
        if (NO_CORE_SETTING != coreSetting) {
            SettingsManager.getInstance().setBoolean(coreSetting, value, true)
        }

        val key = context.resources.getString(resourceId)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putBoolean(key, value).apply()
    }

    private fun setIntFor(resourceId: Int, coreSetting: Int, value: Int, context: Context) {
        if (NO_CORE_SETTING != coreSetting) {
            // Ints are widened to Long for setInt64, keeping the sign (for example -1 becomes
            // -1L).
            SettingsManager.getInstance().setInt64(coreSetting, true, value.toLong())
        }

        val key = context.resources.getString(resourceId)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putInt(key, value).apply()
    }

    private fun setLongFor(resourceId: Int, coreSetting: Int, value: Long, context: Context) {
        if (NO_CORE_SETTING != coreSetting) {
            SettingsManager.getInstance().setInt64(coreSetting, true, value)
        }

        val key = context.resources.getString(resourceId)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putLong(key, value).apply()
    }

    private fun setMapLongToBooleansFor(
        resourceId: Int,
        coreSetting: Int,
        value: HashMap<Long, List<Boolean>>?,
        context: Context
    ) {
        // The JSON is built once and reused, so SettingsManager and the preferences receive
        // identical text for the same write.
        val json = Gson().toJson(value)
        if (NO_CORE_SETTING != coreSetting) {
            SettingsManager.getInstance().setString(coreSetting, TextString(json), true)
        }

        val key = context.resources.getString(resourceId)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putString(key, json).apply()
    }

    private fun setMapLongToIntFor(
        resourceId: Int,
        coreSetting: Int,
        value: HashMap<Long, Int>?,
        context: Context
    ) {
        // Same as the boolean-list map writer: one JSON string is used for both the core mirror
        // and the preferences value.
        val json = Gson().toJson(value)
        if (NO_CORE_SETTING != coreSetting) {
            SettingsManager.getInstance().setString(coreSetting, TextString(json), true)
        }

        val key = context.resources.getString(resourceId)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putString(key, json).apply()
    }

    /**
     * Wraps the raw value in TextString for the core mirror. The preferences store the plain
     * string under the resource key.
     */
    private fun setStringFor(resourceId: Int, coreSetting: Int, value: String, context: Context) {
        if (NO_CORE_SETTING != coreSetting) {
            SettingsManager.getInstance().setString(coreSetting, TextString(value), true)
        }

        val key = context.resources.getString(resourceId)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putString(key, value).apply()
    }

    private fun setUpsellItemsFor(
        resourceId: Int,
        coreSetting: Int,
        value: List<UpsellItemDataGSON>?,
        context: Context
    ) {
        // Serializes the list to a JSON array once, so the same text goes to SettingsManager and
        // to the preferences.
        val json = Gson().toJson(value)
        if (NO_CORE_SETTING != coreSetting) {
            SettingsManager.getInstance().setString(coreSetting, TextString(json), true)
        }

        val key = context.resources.getString(resourceId)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putString(key, json).apply()
    }
}
