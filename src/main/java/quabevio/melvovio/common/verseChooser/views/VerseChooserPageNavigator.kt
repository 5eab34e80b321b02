/*
 * Adapts the view model's page navigation to a plain function from page string to Boolean,
 * returning whatever navigateToPage reports.
 */
package quabevio.melvovio.common.verseChooser.views

import quabevio.melvovio.common.verseChooser.viewmodels.IVerseChooserViewModel

/**
 * Forwards a page string to [IVerseChooserViewModel.navigateToPage].
 */
class VerseChooserPageNavigator  (private val viewModel: IVerseChooserViewModel ) : (String) -> Boolean  {

    override operator fun invoke(pageNode: String): Boolean {
       return viewModel.navigateToPage(pageNode)


    }
}
