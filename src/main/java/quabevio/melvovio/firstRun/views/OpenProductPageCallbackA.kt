/*
 * Click action for one store bible: invoking it asks GooglePlayBillingManager whether the product
 * is owned, then either selects the bible or opens its product page.
 */
package quabevio.melvovio.firstRun.views

import android.content.Context

import quabevio.melvovio.firstRun.models.StoreFirstRunBible
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.store.data.ProductFormEnum

class OpenProductPageCallbackA(
    private val bible: StoreFirstRunBible,
    private val bibleChooserViewModel: IBibleChooserViewModel,
    private val context: Context)
        : () -> Unit
{
    override fun invoke() {
        val productId = bible.productId
        val productIdString = productId.toString()
        // Ownership is checked using the string form of productId.
        val userOwnsProduct = GooglePlayBillingManager.ownsProduct(productIdString)

        if (userOwnsProduct) {
            bibleChooserViewModel.productSelected(bible)
        } else {
            // A missing productForm is passed as ProductFormEnum.UNKNOWN, so openProductPage never
            // receives null from here.
            bibleChooserViewModel.openProductPage(
                productId,
                bible.storeProduct.productForm ?: ProductFormEnum.UNKNOWN,
                context
            )
        }
    }
}
