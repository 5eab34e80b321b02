/*
 * Keeps the window-link state for split-screen tabs in two stores. Lock flags and tutorial-shown
 * flags live in the app's preferences DataStore and are read either as live Flows or as one-shot
 * suspend reads. The linking on/off settings are read from SettingsCore and written through
 * SettingsManager. In both stores, RESOURCE_GUIDE and LOOKUP share the resource-guide key, and
 * every other tab uses the parallel key.
 */
package quabevio.melvovio.fragments.split.repo

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum
import quabevio.melvovio.settings.repo.SettingsCore
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import quabevio.melvovio.settings.repo.ScrollingCoreData
import unnamed.SettingsManager

class WindowLinkRepo {
    /**
     * Each read and edit below goes through this wrapper's inner dataStore, built from the
     * application instance.
     */
    private val dataStore = QuabeVioDataStore(QuabeVioApplication.instance)
    fun isWindowLocked(splitTab: SplitWindowTabsEnum): Flow<Boolean> {
        val lockedSetting: Preferences.Key<Boolean> = when (splitTab) {
            SplitWindowTabsEnum.RESOURCE_GUIDE, SplitWindowTabsEnum.LOOKUP -> QuabeVioDataStore.WINDOW_LINK_RESOURCE_GUIDE
            else -> QuabeVioDataStore.WINDOW_LINK_PARALLEL
        }
        // Emits again on every preference change; a tab whose key was never written reads as
        // unlocked (false).
        return dataStore.dataStore.data.map {
            it[lockedSetting] ?: false
        }
    }

    fun parallelLinkEnabled(): Flow<Boolean> {
        return dataStore.dataStore.data.map {
            // Unlike the lock flags, a never-written value defaults to true, so linking starts
            // enabled.
            it[QuabeVioDataStore.WINDOW_LINK_PARALLEL_ENABLED] ?: true
        }
    }

    fun rgLinkEnabled(): Flow<Boolean> {
        return dataStore.dataStore.data.map {
            it[QuabeVioDataStore.WINDOW_LINK_RESOURCE_GUIDE_ENABLED] ?: true
        }
    }

    suspend fun setParallelLinkingEnabled(enabled: Boolean) {
        dataStore.dataStore.edit {
            it[QuabeVioDataStore.WINDOW_LINK_PARALLEL_ENABLED] = enabled
        }

    }

    suspend fun setResourceGuideLinkingEnabled(enabled: Boolean) {
        dataStore.dataStore.edit {
            it[QuabeVioDataStore.WINDOW_LINK_RESOURCE_GUIDE_ENABLED] = enabled
        }
    }

    suspend fun breakLinkTutorialShown() {
        dataStore.dataStore.edit {
            it[QuabeVioDataStore.WINDOW_LINK_HAS_SHOWN_BREAK_LINK_TUTORIAL] = true
        }
    }

    suspend fun relinkTutorialShown() {
        dataStore.dataStore.edit {
            it[QuabeVioDataStore.WINDOW_LINK_HAS_SHOWN_RELINK_TUTORIAL] = true
        }
    }

    /**
     * first() suspends until DataStore yields its current snapshot and returns one value rather
     * than a stream; unset reads as false.
     */
    suspend fun hasShownBreakLinkTutorial() : Boolean {
        return dataStore.dataStore.data.map {
            it[QuabeVioDataStore.WINDOW_LINK_HAS_SHOWN_BREAK_LINK_TUTORIAL] ?: false
        }.first()
    }

    suspend fun hasShownRelinkTutorial(): Boolean {
        return dataStore.dataStore.data.map {
            it[QuabeVioDataStore.WINDOW_LINK_HAS_SHOWN_RELINK_TUTORIAL] ?: false
        }.first()
    }

    /**
     * Both flags are cleared inside a single edit transaction, so readers never see only one of
     * them reset.
     */
    suspend fun resetWindowLinkTutorials() {
        dataStore.dataStore.edit {
            it[QuabeVioDataStore.WINDOW_LINK_HAS_SHOWN_RELINK_TUTORIAL] = false
            it[QuabeVioDataStore.WINDOW_LINK_HAS_SHOWN_BREAK_LINK_TUTORIAL] = false
        }
    }
    /**
     * Uses the same tab-to-key mapping as isWindowLocked, so a lock set here shows up in that
     * Flow.
     */
    fun setWindowLocked(splitTab: SplitWindowTabsEnum, value: Boolean) {
        val lockedSetting: Preferences.Key<Boolean> = when (splitTab) {
            SplitWindowTabsEnum.RESOURCE_GUIDE, SplitWindowTabsEnum.LOOKUP -> QuabeVioDataStore.WINDOW_LINK_RESOURCE_GUIDE
            else -> QuabeVioDataStore.WINDOW_LINK_PARALLEL
        }
        // The write is launched and not awaited, so this returns before the value is stored; a
        // read made right after may still see the old value.
        MainScope().launch {
            dataStore.dataStore.edit {
                it[lockedSetting] = value
            }
        }
    }

    fun getWindowLinkSettings(splitTab: SplitWindowTabsEnum): Flow<Boolean> {
        // Re-emits whenever the settings object changes, picking the flag that matches the tab's
        // group.
        return SettingsCore.settings.map {
            when (splitTab) {
                SplitWindowTabsEnum.RESOURCE_GUIDE, SplitWindowTabsEnum.LOOKUP -> it.scrolling.rgWindowLinkingEnabled
                else -> it.scrolling.parallelWindowLinkingEnabled
            }
        }

    }

    fun setWindowLinkSetting(splitTab: SplitWindowTabsEnum, linked: Boolean) {
        // ScrollingCoreData names the setting ids for resource guide and parallel window linking
        when (splitTab) {
            SplitWindowTabsEnum.RESOURCE_GUIDE,
            SplitWindowTabsEnum.LOOKUP -> {
                SettingsManager.getInstance().setBoolean(ScrollingCoreData.rgWindowLinkingId, linked, true)
            }
            else -> {
                SettingsManager.getInstance().setBoolean(ScrollingCoreData.parallelWindowLinkingId, linked, true)
            }
        }
    }
}
