/*
 * Exposes the toolbar lock and visibility settings and the ribbon and verse-label state as flows.
 * Lock and visibility come from a preferences DataStore, and the ribbon and label are derived from
 * BibleWebViewRepo's main web view data. Suspend setters and toggles write the DataStore, and the
 * JavaCompat wrappers launch them on MainScope so Java callers need no coroutine. The companion
 * reads the older SharedPreferences values under their own keys.
 */
package quabevio.melvovio.fragments.main.repo

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.preference.PreferenceManager
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

class MainToolbarRepo: IMainToolbarRepo {



    /*** For Java **/
    companion object {
        val TOOLBAR_LOCK_KEY = "toolbar_lock"
        val TOOLBAR_VISIBLE_KEY = "TOOLBAR_VISIBLE"

        /**
         * Reads the default SharedPreferences, and a missing key yields true, so the toolbar
         * shows.
         */
        fun GetDeprecatedToolbarVisibility(context: Context): Boolean {
            //get visible setting from prefs or toolbar is visible
            PreferenceManager.getDefaultSharedPreferences(context)?.let { prefs ->
                return prefs.getBoolean(TOOLBAR_VISIBLE_KEY, true)
            }
            //default to show
            return true
        }

        fun GetDeprecatedToolbarLocked(context: Context): Boolean {
            PreferenceManager.getDefaultSharedPreferences(context)?.let { prefs ->
                return prefs.getBoolean(TOOLBAR_LOCK_KEY,false)
            }
            //default to unlocked --meaning users can dismiss it
            return false
        }

        class CloseToolbar
        class CloseToolbarAndStudyBar

        class UpdateVerseChooserText(var text: String)
        class SetRibbonStateMain(var show: Boolean )
    }

    /**
     * Every flow and write below goes through this DataStore, which is built from the application
     * instance.
     */
    private val dataStore = QuabeVioDataStore(QuabeVioApplication.getInstance())


    /**
     * Each access builds a new flow that emits hasRibbon for every emission of the main web view
     * data.
     */
    override val isRibbonActive: Flow<Boolean>
        get() = BibleWebViewRepo.mainWebViewData.map { return@map it.hasRibbon }
    /**
     * A missing key reads as false, meaning unlocked.
     */
    override val isToolbarLocked: Flow<Boolean>
        get() = dataStore.dataStore.data.map { return@map it[QuabeVioDataStore.TOOLBAR_LOCKED] ?: false }
    /**
     * A missing key reads as true, meaning visible.
     */
    override val toolbarVisibility: Flow<Boolean>
        get() = dataStore.dataStore.data.map { prefs -> return@map prefs[QuabeVioDataStore.TOOLBAR_VISIBLE] ?: true }



    /**
     * Only window 1 ever receives labels, and only when verseLocationWebViewData is non-null, so
     * any other windowId gets a flow that never emits.
     */
    override fun currentVerseChooserLabel(windowId: Int): Flow<String> {
        return callbackFlow {
            // This child scope shares the callbackFlow's context, so cancelling the collector also
            // stops this collection.
            CoroutineScope(coroutineContext).launch(Dispatchers.IO) {
                BibleWebViewRepo.mainWebViewData.collectLatest { mainWebViewData ->
                    mainWebViewData.verseLocationWebViewData?.let {
                        if (windowId == 1) {
                            trySend(mainWebViewData.verseLocationWebViewData.verseAsText)
                        }
                    }
                }
            }
            // Keeps the callbackFlow open until the collector cancels.
            awaitClose()
        }
    }


    fun javaCompatToggleToolbarVisibility() {
        // Fire-and-forget, because a new MainScope is created on each call and is never cancelled.
        MainScope().launch { toggleToolbarVisibility() }
    }


    override suspend fun setToolbarLocked(newValue: Boolean) {
        dataStore.dataStore.edit { settings ->
            settings[QuabeVioDataStore.TOOLBAR_LOCKED] = newValue
        }
    }

    fun setToolbarLockedJavaCompat(newValue: Boolean) {
        MainScope().launch {
            dataStore.dataStore.edit { settings ->
                settings[QuabeVioDataStore.TOOLBAR_LOCKED] = newValue
            }
        }
    }

    override suspend fun setToolbarVisibility(newValue: Boolean) {
        // If the flow ends without emitting, locked is null and no write happens.
        val locked =    isToolbarLocked.firstOrNull()
        if (locked ==false) {//only change visibility when the toolbar is known to be unlocked
            dataStore.dataStore.edit { settings ->
                settings[QuabeVioDataStore.TOOLBAR_VISIBLE] = newValue
            }
        }
    }

    fun setToolbarVisibilityJavaCompat(newValue: Boolean) {
        MainScope().launch { setToolbarVisibility(newValue) }
    }

    /**
     * Failures from toggleRibbon are logged rather than rethrown to the caller.
     */
    override suspend fun toggleRibbonState() {
        withContext(Dispatchers.IO) {
            try {
                BibleWebViewRepo.toggleRibbon()
            }catch (t : Throwable){
                CrashlyticsDelegate.logException(t)
            }

        }

    }

    override suspend fun toggleToolbarLocked() {
       // Reads the stored value and then writes its inverse, so false becomes true.
       val locked = isToolbarLocked.first()
       dataStore.dataStore.edit { settings -> settings[QuabeVioDataStore.TOOLBAR_LOCKED] = !locked }
    }

    /**
     * Unlike setToolbarVisibility, this always writes. When locked it forces visible to true; when
     * unlocked a visible toolbar (true) becomes hidden (false).
     */
    override suspend fun toggleToolbarVisibility() {
        val isVisible = toolbarVisibility.first()
        val isLocked = isToolbarLocked.first()
        dataStore.dataStore.edit { settings ->
            settings[QuabeVioDataStore.TOOLBAR_VISIBLE] = isLocked || !isVisible }
    }
}
