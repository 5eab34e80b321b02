/*
 * Wraps SearchBookContentViewModel as a two-argument function so a Context and VerseReferenceItem
 * can be passed to onCopyAIResult.
 */
package quabevio.melvovio.fragments.search.viewModels

import android.content.Context
import quabevio.melvovio.fragments.search.data.VerseReferenceItem

internal class CopyAIResultFunction(private val viewModel: SearchBookContentViewModel) : Function2<Context, VerseReferenceItem, Unit> {
    override fun invoke(
        p1: Context,
        p2: VerseReferenceItem,
    ) {
        // The context is passed first, matching the view model's parameter order.
        viewModel.onCopyAIResult(p1, p2)
    }
}
