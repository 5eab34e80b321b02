/*
 * Packages SearchBookContentViewModel.onCopyResult as a Function2 taking a Context and
 * SearchResultItem, usable wherever a lambda is expected.
 */
package quabevio.melvovio.fragments.search.viewModels

import android.content.Context
import unnamed.SearchResultItem

internal class CopyResultFunction(
    private val viewModel: SearchBookContentViewModel,
) : Function2<Context, SearchResultItem, Unit> {
    override fun invoke(
        p1: Context,
        p2: SearchResultItem,
    ) {
        viewModel.onCopyResult(p1, p2)
    }
}
