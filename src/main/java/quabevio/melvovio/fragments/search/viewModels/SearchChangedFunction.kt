/*
 * Forwards each changed search text to the view model's searchChanged as a Function1.
 */
package quabevio.melvovio.fragments.search.viewModels

internal class SearchChangedFunction(private val viewModel: SearchBookContentViewModel) : Function1<String, Unit> {
    override fun invoke(text: String) {
        viewModel.searchChanged(text)
    }
}
