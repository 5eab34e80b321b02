/*
 * Binds one bible to the chooser view model as a no-argument function; invoking it forwards that
 * bible to productSelected.
 */
package quabevio.melvovio.firstRun.views

import quabevio.melvovio.firstRun.models.IFirstRunBible
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel

class ProductSelectedCallbackA(
    private val bibleChooserViewModel: IBibleChooserViewModel,
    private val bible: IFirstRunBible)
        : () -> Unit
{
    override fun invoke() {
        bibleChooserViewModel.productSelected(bible)
    }
}
