/*
 * Passes a chosen SearchResultItem to the view model's onOpenResultInCurrentWindow, packaged as a
 * one-argument function.
 */
package quabevio.melvovio.fragments.search.viewModels

import unnamed.SearchResultItem

internal class OpenResultInCurrentWindowFunction(
    private val viewModel: SearchBookContentViewModel,
) : Function1<SearchResultItem, Unit> {
    override fun invoke(item: SearchResultItem) {
        viewModel.onOpenResultInCurrentWindow(item)
    }
}
