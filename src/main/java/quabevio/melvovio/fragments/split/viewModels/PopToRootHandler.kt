/*
 * Reacts to a PopToRootForSplitWebViewTab event by watching the model's split-window data and
 * trimming, on the main dispatcher, the back stack of the controller matching the current tab and
 * event window id to its root.
 */
package quabevio.melvovio.fragments.split.viewModels

import quabevio.melvovio.fragments.split.events.PopToRootForSplitWebViewTab
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

internal class PopToRootHandler(private val model: SplitWindowViewModel) {

    suspend fun handle(retval: Any?) {
        // Other values are ignored. For a match, handle suspends until splitWindowData completes;
        // collectLatest reruns the block per emitted value, cancelling any unfinished run.
        if (retval is PopToRootForSplitWebViewTab) {
            // Pops the current tab's back stack down to its root entry on the main thread
            model.splitWindowData.collectLatest { data ->
                val currentTab = data.tab
                withContext(Dispatchers.Main) {
                    when {
                        currentTab == SplitWindowTabsEnum.PARALLEL && retval.windowId == 2 -> {
                            val backstackSize = model.parNav3Controller?.backStack?.size
                            if (backstackSize != null && backstackSize > 1) {
                                // removeRange(1, size) keeps only index 0: size 4 drops indices 1
                                // to 3; a null controller or one-entry stack is skipped.
                                model.parNav3Controller?.backStack?.removeRange(1, backstackSize)
                            }
                        }
                        // LOOKUP and RESOURCE_GUIDE share window id 7; the current tab picks which
                        // stack is trimmed.
                        currentTab == SplitWindowTabsEnum.LOOKUP && retval.windowId == 7 -> {
                            val backstackSize = model.lookupNav3Controller?.backStack?.size
                            if (backstackSize != null && backstackSize > 1) {
                                model.lookupNav3Controller?.backStack?.removeRange(1, backstackSize)
                            }
                        }
                        currentTab == SplitWindowTabsEnum.RESOURCE_GUIDE && retval.windowId == 7 -> {
                            val backstackSize = model.rgNav3Controller?.backStack?.size
                            if (backstackSize != null && backstackSize > 1) {
                                model.rgNav3Controller?.backStack?.removeRange(1, backstackSize)
                            }
                        }
                    }
                }
            }
        }
    }
}
