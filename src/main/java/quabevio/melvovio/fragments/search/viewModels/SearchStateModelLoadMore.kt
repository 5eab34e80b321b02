/*
 * Wraps the view model as a plain function value for load-more callbacks.
 */
package quabevio.melvovio.fragments.search.viewModels

import quabevio.melvovio.fragments.search.data.SearchBookContent

import core.otRelatedContent.results.RCMoreItem

/**
 * Loads more results for [SearchBookContent] (via [SearchBookContentViewModel.onLoadMore]).
 */
internal class SearchStateModelLoadMore(
    private val viewModel: SearchBookContentViewModel
) : (Int, RCMoreItem, SearchBookContent) -> Unit {
    override fun invoke(index: Int, item: RCMoreItem, content: SearchBookContent) {
        // The index, item and content are passed on unchanged, and nothing else happens here.
        viewModel.onLoadMore(index, item, content)
    }
}
