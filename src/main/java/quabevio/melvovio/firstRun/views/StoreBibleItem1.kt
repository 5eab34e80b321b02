/*
 * Draws one store bible in the chooser grid; a tap records the selection in the view model and
 * stores a purchase action in GooglePlayBillingManager to run later, and the entry is disabled
 * once the product is owned.
 */
package quabevio.melvovio.firstRun.views

import android.app.Activity
import android.content.Context

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import quabevio.melvovio.firstRun.models.StoreFirstRunBible
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.themes.QuabeVioTheme

private class StoreBibleItem1(
    private val items: List<Any?>,
    private val bibleChooserViewModel: IBibleChooserViewModel,
    private val localContext: Context,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // The cast throws ClassCastException if the element at index is not a StoreFirstRunBible.
        val bible = items[index] as StoreFirstRunBible
        // A tap only stores the purchase and does not start it; each tap replaces any stored flow,
        // and the stored lambda calls purchase only when localContext is an Activity, otherwise
        // doing nothing. Ownership is checked by the product id's string form.
        BibleChooserItem(
                bible = bible,
                selectAction = {
                    bibleChooserViewModel.selectItem(bible)
                    GooglePlayBillingManager.deferredPurchaseFlow = { if (localContext is Activity) bible.purchase(localContext) }
                },
                enabled = !GooglePlayBillingManager.ownsProduct(bible.productId.toString()),
                backgroundColor = QuabeVioTheme.colors.otTertiaryBackground,
        )
    }
}
