package quabevio.melvovio.fragments.library.views.navigation

import core.otBook.library.otLibrary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Starts library sync work off the main thread.
 */
private fun CoroutineScope.startLibrarySync() {
    // The job is not returned, so only cancelling this scope can cancel it.
    launch(Dispatchers.IO) {
        otLibrary.getInstance().startSync(false, null)
    }
}
