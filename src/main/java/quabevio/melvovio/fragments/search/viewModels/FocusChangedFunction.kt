/*
 * Exposes the view model's onFocusChanged as a one-argument Boolean function.
 */
package quabevio.melvovio.fragments.search.viewModels

internal class FocusChangedFunction(private val viewModel: SearchBookContentViewModel) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        viewModel.onFocusChanged(p1)
    }
}
