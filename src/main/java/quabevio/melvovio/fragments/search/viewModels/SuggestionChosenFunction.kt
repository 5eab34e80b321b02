/*
 * Wraps SearchBookContentViewModel.onSuggestionChosen as a Function2 taking an Int and an IRCItem.
 */
package quabevio.melvovio.fragments.search.viewModels

import core.otRelatedContent.items.IRCItem

internal class SuggestionChosenFunction(
    private val viewModel: SearchBookContentViewModel,
) : Function2<Int, IRCItem, Unit> {
    override fun invoke(
        p1: Int,
        p2: IRCItem,
    ) {
        // Both arguments go to the view model unchanged and in the same order.
        viewModel.onSuggestionChosen(p1, p2)
    }
}
