/*
 * Exposes the view model's onSearchForTypedText as a no-argument function.
 */
package quabevio.melvovio.fragments.search.viewModels

internal class SearchForTypedTextFunction(private val viewModel: SearchBookContentViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.onSearchForTypedText()
    }
}
