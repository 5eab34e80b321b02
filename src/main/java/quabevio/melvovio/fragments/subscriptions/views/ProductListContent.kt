/*
 * Renders the purchase option of the endowment screen: a title, a tagline, then one ProductRow per
 * product in the state model, in list order. Each row is told whether its product id is already in
 * the account, and takes its price from the prices map. Tapping to view a product logs an
 * analytics event with the source and product id before opening the product page. Tapping to buy
 * hands the product to the injected callback through the companion helper.
 */
package quabevio.melvovio.fragments.subscriptions.views

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.consent.flurry.EndowmentAnalytics
import quabevio.melvovio.fragments.subscriptions.stateModels.EndowmentPurchaseStateModel
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.themes.QuabeVioTheme

private class ProductListContent(
    private val stateModel: EndowmentPurchaseStateModel,
    private val prices: Map<Long, String>,
    private val currency: String,
    private val analyticsSource: String,
    private val openProductPage: (productId: Long, productForm: ProductFormEnum) -> Unit,
    private val onBuyProduct: (ProductListItem) -> Unit
) {
    /**
     * Inside the buy lambda, the two-argument call onBuyProduct(onBuyProduct, product) resolves to
     * this helper, because the property of the same name takes only one argument. The helper just
     * invokes the passed callback with the product.
     */
    companion object {
        private fun onBuyProduct(
            onBuyProduct: (ProductListItem) -> Unit,
            product: ProductListItem) {
            onBuyProduct(product)
        }
    }

    @Composable
    fun Content(
    ) {
        OptionTitle(
            "OPTION 2",
            buildAnnotatedString{
                withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                    append("Purchase")
                }
                append(" Study Essentials")
            }
        )
        Text(
            text = buildAnnotatedString{
                append("BUY ONCE. ")
                withStyle(SpanStyle(fontStyle = FontStyle.Italic)) {
                    append("FOREVER IN YOUR LIBRARY.")
                }
            },
            modifier = Modifier.widthIn(max = 240.dp),
            color = QuabeVioTheme.colors.otMainForeground,
            fontSize = 17.sp,
            fontWeight = FontWeight.Light,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Center,
            lineHeight = 22.sp
        )
        Spacer(Modifier.height(8.dp))
        // An empty products list leaves only the title, the tagline and the two spacers.
        stateModel.products.forEach { product ->
            val isInLibrary = stateModel.inAccountProductIds.contains(product.productId)
            // A product with no entry in prices gets a null price. A product whose productForm is
            // null is opened as ProductFormEnum.UNKNOWN.
            ProductRow(
                productItem = product,
                isInAccount = isInLibrary,
                price = prices[product.productId],
                currency = currency,
                onViewStoreProduct = {
                    EndowmentAnalytics.logPostEndowmentEvent(
                        name = "post_endowment_open_product",
                        source = analyticsSource,
                        productId = product.productId
                    )
                    openProductPage(
                        product.productId,
                        product.productForm ?: ProductFormEnum.UNKNOWN
                    )
                },
                onBuyProduct = {
                    onBuyProduct(onBuyProduct, product)
                }
            )
        }
        Spacer(Modifier.height(24.dp))
    }
}
