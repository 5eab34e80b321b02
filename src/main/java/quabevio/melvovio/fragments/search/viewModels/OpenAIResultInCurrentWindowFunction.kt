/*
 * Wraps SearchBookContentViewModel.onOpenAIResultInCurrentWindow as a Function1 of
 * VerseReferenceItem, usable as a callback lambda.
 */
package quabevio.melvovio.fragments.search.viewModels

import quabevio.melvovio.fragments.search.data.VerseReferenceItem

internal class OpenAIResultInCurrentWindowFunction(private val viewModel: SearchBookContentViewModel) : Function1<VerseReferenceItem, Unit> {
    override fun invoke(p1: VerseReferenceItem) {
        viewModel.onOpenAIResultInCurrentWindow(p1)
    }
}
