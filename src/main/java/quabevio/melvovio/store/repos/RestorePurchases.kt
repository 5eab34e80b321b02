/*
 * Restores Play purchases, with only one restore running at a time. restore moves to an IO
 * coroutine, claims the isRunning flag and collects the product ids reported back until there is
 * one for each billing type. It then shows a toast, posts a store reload, starts a library sync
 * and runs the library change handler on the UI thread, calls finished and clears the flag. A call
 * made while a restore is running only shows a downloading toast.
 */
package quabevio.melvovio.store.repos

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import quabevio.melvovio.R
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.store.events.EventBusStore
import quabevio.melvovio.store.events.RequestReloadEvent
import core.otBook.library.otLibrary
import core.otFoundation.tasks.otTask
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import unnamed.CallbackDispatcher
import unnamed.LibraryChangeHandler

object RestorePurchases {
    /**
     * Only the call that wins compareAndSet in restore sets this to true. It is cleared only after
     * every billing type has reported back.
     */
    private val isRunning = AtomicBoolean(false)

    private fun showLibraryDownloadingToast(activity: FragmentActivity) {
        val toast = Toast.makeText(activity, R.string.library_downloading, Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * Runs on the UI thread from onRegisterFinished. It shows the toast, asks the store to reload,
     * starts a library sync and queues the library change handler through otTask, in that order.
     */
    private fun finishRestoreWithToast(activity: FragmentActivity) {
        // show purchase restoring toast
        Toast.makeText(activity, R.string.restoring_purchase, Toast.LENGTH_SHORT).show()

        // request a reload of the store
        val reloadEvent = RequestReloadEvent()
        EventBusStore
            .getDefault()
            .post(reloadEvent)

        // start sync of library
        val library = otLibrary.getInstance()
        library.startSync(false, null)

        // trigger handle library change
        val libraryChangeHandler = LibraryChangeHandler.table.get() as LibraryChangeHandler
        otTask.Run(CallbackDispatcher(libraryChangeHandler, 10))
    }

    /**
     * If the reference is null or the activity has been collected, this does nothing: no toast,
     * reload, sync or handler run. restore still calls finished afterwards.
     */
    private fun onRegisterFinished(refActivity: WeakReference<FragmentActivity>?) {
        val activity = refActivity?.get()
        activity?.runOnUiThread {
            finishRestoreWithToast(activity)
        }
    }

    private fun onRestorationAlreadyInProgress(refActivity: WeakReference<FragmentActivity>?) {
        val activity = refActivity?.get()
        activity?.runOnUiThread {
            showLibraryDownloadingToast(activity)
        }
    }

    fun restore(
        refActivity: WeakReference<FragmentActivity>?,
        finished: () -> Unit,
    ) {
        val scope = MainScope()
        scope.launch(Dispatchers.IO) {
            // Only one caller can flip the flag from false to true, so overlapping calls cannot
            // start a second restore.
            if (isRunning.compareAndSet(false, true)) {
                // collect restored product ids here to know when to finish
                val restoredProductIds: MutableSet<String> = mutableSetOf()
                GooglePlayBillingManager.restorePurchases { productId: String ->
                    // Play answers each type on its own thread: the id is added and counted under
                    // the set's lock.
                    val allRestored = synchronized(restoredProductIds) {
                        restoredProductIds += productId
                        restoredProductIds.size == GooglePlayBillingManager.types.size
                    }
                    // The size equals the type count only for the callback that fills the set, so
                    // the finish steps run once per restore.
                    if (allRestored) {
                        // all registered
                        onRegisterFinished(refActivity)
                        // Called on the billing callback's thread, even when the activity was
                        // already gone.
                        finished()
                        // flag done or reset to false before the next set of restores
                        isRunning.set(false)
                    }
                }
            } else {
                onRestorationAlreadyInProgress(refActivity)
            }
        }
    }

}
