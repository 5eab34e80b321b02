/*
 * Fills a flow row with recommendation cards, all using the caller's width. An optional
 * subscription ad card comes first, then one card per recommended element. The ad opens the
 * subscription overview, preselected to the location's flavor and tagged as coming from
 * RECOMMENDED. Each product card looks up its price by product id and forwards clicks to
 * product-details navigation with that element's own id and form.
 */
package quabevio.melvovio.store.views

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import quabevio.melvovio.fragments.library.models.RecommendedElement2
import quabevio.melvovio.fragments.subscriptions.SubscriptionLauncher
import quabevio.melvovio.fragments.subscriptions.data.RecommendedLocation
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionScreenRoutes
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
internal fun FlowRowScope.RecommendedScreenFlowContent(
    showSubAd: Boolean,
    location: RecommendedLocation?,
    cardWidth: Dp,
    recommended: List<RecommendedElement2>,
    context: Context,
    prices: Map<Long, String>,
    currency: String,
    onGoToProductDetailsPage: (productId: Long, productForm: ProductFormEnum) -> Unit,
) {
    // The ad needs both the flag and a non-null location, since location supplies both the card
    // content and the preselected flavor.
    if (showSubAd && location != null) {
        Box(
            modifier = Modifier.size(width = cardWidth, height = CARD_HEIGHT),
            contentAlignment = Alignment.TopStart,
        ) {
            // The click lambda is rebuilt only when context or location changes.
            val onClick = remember(context, location) {
                {
                    SubscriptionLauncher.launchSubscriptionActivity(
                        context,
                        SubscriptionScreenRoutes.SubscriptionOverviewScreen.withArgs(
                            initialSelectedLocation = location.flavor,
                            fromLocationEnum = SubscriptionLocationsEnum.RECOMMENDED,
                        )
                    )
                }
            }
            SubscriptionItem(
                location = location,
                onClick = onClick,
            )
        }
    }

    // remember inside forEach is tied to call position. Because it is keyed on product, a
    // different element at a position rebuilds its lambda.
    recommended.forEach { product ->
        val priceToShow1 = prices[product.productId]

        val onNavigateToProductDetails = remember(onGoToProductDetailsPage, product) {
            { productId: Long ->
                onGoToProductDetailsPage(product.productId, product.productFormEnum)
                Unit
            }
        }

        RecommendedItem(
            product = product,
            priceToShow = priceToShow1,
            currency = currency,
            onViewDetails = onNavigateToProductDetails,
            width = cardWidth,
            cardBgColor = QuabeVioTheme.colors.otRecommendedCardBgColor,
            padding = 1.dp,
        )
    }
}
