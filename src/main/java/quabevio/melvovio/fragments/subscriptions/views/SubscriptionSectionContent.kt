/*
 * Renders the subscription option of the endowment screen: a title, a product carousel driven by
 * the state model, and a plan picker for the given subscription. Carousel taps log an analytics
 * event with the product id, then open the product page with the form the carousel supplies.
 * Choosing a plan logs a duration-change event and then passes the plan to the state model.
 */
package quabevio.melvovio.fragments.subscriptions.views

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import quabevio.melvovio.consent.flurry.EndowmentAnalytics
import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import quabevio.melvovio.fragments.subscriptions.stateModels.EndowmentPurchaseStateModel
import quabevio.melvovio.store.data.ProductFormEnum

private class SubscriptionSectionContent(
    private val stateModel: EndowmentPurchaseStateModel,
    private val analyticsSource: String,
    private val openProductPage: (productId: Long, productForm: ProductFormEnum) -> Unit,
    private val subscription: Subscription,
    private val onSubscribe: (BasePlan) -> Unit
) {
    companion object {
        /**
         * Logging happens before onBasePlanSelected and without any comparison, so the event is
         * sent even when the chosen plan matches the current one.
         */
        private fun onChangeDuration(
            analyticsSource: String,
            stateModel: EndowmentPurchaseStateModel,
            basePlan: BasePlan
        ) {
            EndowmentAnalytics.logPostEndowmentEvent(
                name = "post_endowment_change_duration",
                source = analyticsSource
            )
            stateModel.onBasePlanSelected(basePlan)
        }
    }

    @Composable
    fun Content(
    ) {
        OptionTitle(
            "OPTION 1",
            buildAnnotatedString{
                append("Study Pack ")
                withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                    append("Subscription")
                }
            }
        )
        Spacer(Modifier.height(24.dp))
        // Unlike the product list, no UNKNOWN fallback is applied here, so productForm goes to
        // openProductPage exactly as received.
        CarouselRow(
            model = stateModel,
            onViewStoreProduct = { productId, productForm ->
                EndowmentAnalytics.logPostEndowmentEvent(
                    name = "post_endowment_tap_carousel_product",
                    source = analyticsSource,
                    productId = productId
                )
                openProductPage(productId, productForm)
            }
        )
        Spacer(Modifier.height(12.dp))
        // selectedPlan is read from stateModel.basePlan at composition. onSubscribe is passed
        // through untouched, so this section logs no event for subscribing.
        SubscriptionPicker(
            subscription = subscription,
            selectedPlan = stateModel.basePlan,
            onSelectPlan = { basePlan ->
                onChangeDuration(analyticsSource, stateModel, basePlan)
            },
            onSubscribe = onSubscribe
        )
        Spacer(Modifier.height(60.dp))
    }
}
