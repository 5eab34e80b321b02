package quabevio.melvovio.firstRun.views

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel

/**
 * Removes the view model's lifecycle observer from the owner when the effect is disposed.
 *
 * @param lifecycleOwner the owner the observer was added to
 * @param bibleChooserViewModel the observer to remove
 */
class FirstRunNavigationOnDispose(
    private val lifecycleOwner: LifecycleOwner,
    private val bibleChooserViewModel: IBibleChooserViewModel
) : DisposableEffectResult {
    /**
     * Pairs with adding the view model as an observer on this owner, so it stops receiving
     * lifecycle events once the effect leaves composition.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(bibleChooserViewModel)
    }
}
