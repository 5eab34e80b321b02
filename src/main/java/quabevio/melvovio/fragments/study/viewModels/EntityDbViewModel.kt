/*
 * Tracks whether the entity database still has to be downloaded, is downloading, has a network
 * connection and has finished its first check, and publishes this as a read-only StateFlow.
 * Construction starts a check through FirstRunUtil.checkDownloads, whose callback maps each
 * reported outcome onto the state. The state also carries onDownloadEntityDb, which the UI can
 * call to start a second check that clears needsDownload once the callback reports the data as
 * downloaded. Every change goes through updateStateModel, which keeps any field passed as null.
 */
package quabevio.melvovio.fragments.study.viewModels

import android.app.Activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.fragments.study.models.EntityDbStateModel
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import quabevio.melvovio.relatedcontent.EntityDbDownloadCallback
import quabevio.melvovio.relatedcontent.FirstRunEntityDbCallback
import quabevio.melvovio.util.ActivityManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EntityDbViewModel : ViewModel() {

    /**
     * Starts as needing a download and not initialized until a setup callback reports;
     * connectivity is read once here and refreshed only when the no-connection outcome fires.
     */
    private val _entityDbStateModel = MutableStateFlow(EntityDbStateModel(
        needsDownload = true,
        isDownloading = false,
        hasInternetConnection = QuabeVioApplication.getInstance().networkConnected(),
        initialized = false,
        ::onDownloadEntityDb
    ))
    val entityDbStateModel: StateFlow<EntityDbStateModel> = _entityDbStateModel.asStateFlow()

    init {
        // Runs the check as soon as the view model is created, so the state can leave its initial
        // values without any call from the UI.
        entityDbSetup()
    }

    private fun entityDbSetup() {
        viewModelScope.launch {
            // checkDownloads takes an Activity, so the main activity is fetched inside the
            // coroutine just before the call.
            val activity: Activity = ActivityManager.Instance().GetAsQuabeVioMainActivity()

            FirstRunUtil.checkDownloads("EntityDbViewModel-setup", activity, object : EntityDbDownloadCallback {
                override fun onNoConnection() {
                    // Reads connectivity again rather than writing false, so the state holds the
                    // value current when this callback fires.
                    updateStateModel(
                        needsDownload = true,
                        isDownloading = false,
                        hasInternetConnection = QuabeVioApplication.getInstance().networkConnected(),
                        initialized = true
                    )
                }

                override fun onAlreadyDownloaded() {
                    // Only two fields are passed, so isDownloading and hasInternetConnection keep
                    // whatever values they had before.
                    updateStateModel(
                        needsDownload = false,
                        initialized = true
                    )
                }

                override fun onDownloading() {
                    updateStateModel(
                        needsDownload = true,
                        isDownloading = true,
                        hasInternetConnection = true,
                        initialized = true
                    )
                }

                override fun onDataConnection(toDownload: List<Long>) {

                }
            }, false, false)
        }
    }

    internal fun onDownloadEntityDb() {
        viewModelScope.launch {
            val activity: Activity = ActivityManager.Instance().GetAsQuabeVioMainActivity()

            FirstRunUtil.checkDownloads("EntityDbViewModel-onDownloadEntityDb", activity, object :
                FirstRunEntityDbCallback() {
                override fun onAlreadyDownloaded() {
                    // Keeps the base callback's handling before marking the data as downloaded;
                    // the other outcomes of this check are left to FirstRunEntityDbCallback and do
                    // not change the state here.
                    super.onAlreadyDownloaded()
                    updateStateModel(
                        needsDownload = false,
                        isDownloading = false,
                        hasInternetConnection = true,
                        initialized = true
                    )

                }
            }, true)
        }
    }

    /**
     * A null argument keeps the current value, for example (needsDownload true, isDownloading
     * false, connected true, initialized false) updated with needsDownload = false and initialized
     * = true becomes (false, false, true, true); update retries the copy if another writer changes
     * the flow concurrently.
     */
    internal fun updateStateModel(
        needsDownload: Boolean? = null,
        isDownloading: Boolean? = null,
        hasInternetConnection: Boolean? = null,
        initialized: Boolean? = null,
    ) {
        _entityDbStateModel.update {
            it.copy(
                needsDownload = needsDownload ?: it.needsDownload,
                isDownloading = isDownloading ?: it.isDownloading,
                hasInternetConnection = hasInternetConnection ?: it.hasInternetConnection,
                initialized = initialized ?: it.initialized
            )
        }
    }
}
