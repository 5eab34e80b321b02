package quabevio.melvovio.util

import android.content.Context
import androidx.datastore.preferences.core.edit

import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.dataStore.getQuabeVioDataStore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The split window's open flag and tab as the split window repository stores them, for the legacy
 * Java views that ask DisplayMapping about the secondary window.
 */
object SplitWindowState {

    @JvmStatic
    fun isOpen(context: Context): Boolean =
        runBlocking { context.getQuabeVioDataStore().data.first()[QuabeVioDataStore.SPLIT_WINDOW_OPEN] ?: false }

    /** Opens the split window on the tab with this id. Runs on IO. */
    @JvmStatic
    fun openOnTab(context: Context, tabId: Int) {
        MainScope().launch(Dispatchers.IO) {
            context.getQuabeVioDataStore().edit {
                it[QuabeVioDataStore.SPLIT_WINDOW_TAB] = tabId
                it[QuabeVioDataStore.SPLIT_WINDOW_OPEN] = true
            }
        }
    }
}
