/*
 * Persists the split window's state (open flag, selected tab, last divider positions per
 * orientation, parallel reading flag) in a Preferences DataStore and relays one-off split events
 * through a bus in the companion object. Reads go through getSplitWindowData, which turns each
 * preferences snapshot into a SplitWindowDataModel with defaults, while writes are suspend edits.
 * The JavaCompat wrappers launch those edits on IO so that non-suspending callers can use them.
 * Events from openNoteInSplit and popToRootForWindowId pass through postSplitEvent onto the static
 * bus, which every instance and collector shares.
 */
package quabevio.melvovio.fragments.split.repo

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.dataStore.QuabeVioDataStore.Companion.SPLIT_WINDOW_LAST_POSITION_LANDSCAPE
import quabevio.melvovio.dataStore.QuabeVioDataStore.Companion.SPLIT_WINDOW_LAST_POSITION_PORTRAIT
import quabevio.melvovio.dataStore.QuabeVioDataStore.Companion.SPLIT_WINDOW_OPEN
import quabevio.melvovio.dataStore.QuabeVioDataStore.Companion.SPLIT_WINDOW_PARALLEL_USER_WAS_READING_LAST
import quabevio.melvovio.dataStore.QuabeVioDataStore.Companion.SPLIT_WINDOW_TAB
import quabevio.melvovio.fragments.split.events.OpenNoteInSplit
import quabevio.melvovio.fragments.split.events.PopToRootForSplitWebViewTab
import quabevio.melvovio.fragments.split.models.SplitWindowDataModel
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum

import core.otFoundation.analytics.AnalyticsParam

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Stores the split window state and publishes split window events.
 */
class SplitWindowRepo {

    private val dataStore: DataStore<Preferences> =
        QuabeVioDataStore(QuabeVioApplication.getInstance()).dataStore

    //tells the Repo to close the splitWindow. Runs on IO
    fun closeSplitWindowJavaCompat() {
        // A fresh MainScope is created for each call and not tied to any caller, so the write may
        // finish after this method has returned.
        MainScope().launch(Dispatchers.IO) {
            updateSplitWindowOpen(false)
        }
    }

    //returns whether the user was reading the parallel last
    suspend fun getParallelUserWasReadingLast(): Boolean {
        // Takes one snapshot only, and yields false when the key was never written.
        return (dataStore.data
            .map { preferences ->
                preferences[SPLIT_WINDOW_PARALLEL_USER_WAS_READING_LAST]
            }.firstOrNull() ?: false)
    }

    /**
     * Emits a new model each time any preference in this store changes, not only the split keys. A
     * store never written gives the RESOURCE_GUIDE tab, closed, and -1f for both positions.
     */
    fun getSplitWindowData(): Flow<SplitWindowDataModel> {
        return dataStore.data
            .map { preferences ->
                val tab = preferences[SPLIT_WINDOW_TAB] ?: SplitWindowTabsEnum.RESOURCE_GUIDE.id
                val open = preferences[SPLIT_WINDOW_OPEN] ?: false
                val lastPositionPortrait = preferences[SPLIT_WINDOW_LAST_POSITION_PORTRAIT] ?: -1f
                val lastPositionLandscape =
                    preferences[SPLIT_WINDOW_LAST_POSITION_LANDSCAPE] ?: -1f

                SplitWindowDataModel(
                    SplitWindowTabsEnum.getTabFromId(tab),
                    open,
                    lastPositionPortrait,
                    lastPositionLandscape
                )
            }
    }

    fun openNoteInSplit(annotationId: Long) {
        postSplitEvent(OpenNoteInSplit(annotationId))
    }

    private fun postSplitEvent(event: Any) {
        // With replay 1 and no extra buffer, tryEmit succeeds when there are no collectors,
        // because the event just replaces the replayed one. It fails only while a collector is
        // still behind.
        if (!_splitEventBus.tryEmit(event)) {
            // UNDISPATCHED starts emit at once on the calling thread, and it suspends only until
            // slow collectors catch up, so the event is delayed rather than dropped.
            MainScope().launch(start = CoroutineStart.UNDISPATCHED) {
                _splitEventBus.emit(event)
            }
        }
    }

    //tells the Repo to open the splitWindow. Runs on IO
    fun openSplitWindowJavaCompat(source: String) {
        MainScope().launch(Dispatchers.IO) {
            updateSplitWindowOpen(true, source)
        }
    }

    fun popToRootForWindowId(popToRoot: PopToRootForSplitWebViewTab) {
        postSplitEvent(popToRoot)
    }

    suspend fun setParallelUserWasReadingLast(wasReading: Boolean) {
        dataStore.edit {
            it[SPLIT_WINDOW_PARALLEL_USER_WAS_READING_LAST] = wasReading
        }
    }

    //set the split window tab. Runs on IO
    fun setSplitWindowTabJavaCompat(tab: SplitWindowTabsEnum) {
        MainScope().launch(Dispatchers.IO) {
            updateSplitWindowTab(tab)
        }
    }

    suspend fun updateLastPositionLandscape(newPosition: Float) {
        dataStore.edit {
            it[SPLIT_WINDOW_LAST_POSITION_LANDSCAPE] = newPosition
        }
    }

    suspend fun updateLastPositionPortrait(newPosition: Float) {
        dataStore.edit {
            it[SPLIT_WINDOW_LAST_POSITION_PORTRAIT] = newPosition
        }
    }

    suspend fun updateSplitWindowOpen(isOpen: Boolean, source: String? = null) {
        if (isOpen) {
            // Reads the stored tab before the open flag is written, so the logged tab is the one
            // current at the moment of opening.
            val currentTab = getSplitWindowData().first().tab
            AnalyticsDelegate.logEvent(
                "study_center",
                "open",
                AnalyticsParam("tab", currentTab.analyticsName),
                AnalyticsParam("source", source ?: "unknown")
            )
        }
        // Written and logged on every call, even when the flag already has this value.
        dataStore.edit {
            it[SPLIT_WINDOW_OPEN] = isOpen
        }
    }

    suspend fun updateSplitWindowTab(tab: SplitWindowTabsEnum) {
        dataStore.edit {
            it[SPLIT_WINDOW_TAB] = tab.id
        }
    }

    companion object {
        /**
         * Shared by all instances. Nothing in this class reads or sets it.
         */
        var haveCheckedUserPreviousParallelReading: Boolean = false

        /**
         * Because of replay 1, a collector that subscribes late still receives the last event. For
         * example, an OpenNoteInSplit posted before a screen starts collecting arrives when it
         * subscribes.
         */
        private val _splitEventBus = MutableSharedFlow<Any>(replay = 1)
        /**
         * Typed as Any, so collectors must check each event's type, such as OpenNoteInSplit or
         * PopToRootForSplitWebViewTab.
         */
        val splitEventBus: SharedFlow<Any> = _splitEventBus.asSharedFlow()
    }
}
