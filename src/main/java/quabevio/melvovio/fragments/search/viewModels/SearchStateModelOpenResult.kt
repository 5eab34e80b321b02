package quabevio.melvovio.fragments.search.viewModels

import unnamed.SearchResultItem

/**
 * Opens a search hit in the split window (via [SearchBookContentViewModel.onOpenResultInSplitWindow]).
 */
internal class SearchStateModelOpenResult(
    private val viewModel: SearchBookContentViewModel
) : (SearchResultItem) -> Unit {
    /**
     * Callers hold only a (SearchResultItem) -> Unit; each hit is forwarded unchanged.
     */
    override fun invoke(hit: SearchResultItem) {
        viewModel.onOpenResultInSplitWindow(hit)
    }
}
