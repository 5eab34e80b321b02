/*
 * Passes a chosen SearchResultItem to the view model's onOpenResultInMainWindow, packaged as a
 * one-argument function.
 */
package quabevio.melvovio.fragments.search.viewModels

import unnamed.SearchResultItem

internal class OpenResultInMainWindowFunction(
    private val viewModel: SearchBookContentViewModel,
) : Function1<SearchResultItem, Unit> {
    override fun invoke(item: SearchResultItem) {
        viewModel.onOpenResultInMainWindow(item)
    }
}
