/*
 * Decides whether the split window shows its link button. For the resource guide or parallel tab,
 * it checks the top of that tab's own back stack. Only when a Bible web view is on top does it get
 * a view model for that tab and watch its link state. The button appears once that state reports
 * verse data on both sides, and it gets the toolbar visibility as passed in.
 */
package quabevio.melvovio.fragments.split.views

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import quabevio.melvovio.common.navigation.Nav3Controller
import quabevio.melvovio.fragments.reader.view.navigation.BibleWebViewNavKey
import quabevio.melvovio.fragments.split.models.SplitWindowDataModel
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum
import quabevio.melvovio.fragments.split.viewModels.WindowLinkViewModel
import quabevio.melvovio.fragments.split.viewModels.WindowLinkViewModelFactory
import quabevio.melvovio.fragments.split.views.common.WindowLinkButton

class SplitWindowLinkContent(
    private val splitWindowData: SplitWindowDataModel,
    private val rgNav3Controller: Nav3Controller,
    private val parNav3Controller: Nav3Controller,
    private val toolbarVisible: Boolean,
) {
    @Composable
    fun Content() {
        // Each tab is checked against its own controller, and any other tab shows nothing; last()
        // throws on an empty list, so the checked back stack must not be empty.
        if (
            (splitWindowData.tab == SplitWindowTabsEnum.RESOURCE_GUIDE && rgNav3Controller.backStack.last() is BibleWebViewNavKey) ||
            (splitWindowData.tab == SplitWindowTabsEnum.PARALLEL && parNav3Controller.backStack.last() is BibleWebViewNavKey)
        ) {
            val factory = WindowLinkViewModelFactory(splitWindowData.tab)
            // Keying by the tab route gives each tab its own view model instance in the same
            // owner, so the two tabs never share link state.
            val linkViewModel: WindowLinkViewModel =
                viewModel(key = splitWindowData.tab.route, factory = factory)
            val windowLinkStateModel by linkViewModel.windowLinkStateModel.collectAsStateWithLifecycle()

            // The flow starts from false, so the button stays hidden until both sides are reported
            // to have verse data.
            val tab1HasData =
                windowLinkStateModel.bothHaveVerseData.collectAsStateWithLifecycle(false).value

            if (tab1HasData) {
                WindowLinkButton(windowLinkStateModel, toolbarVisible)
            }
        }
    }
}
