/*
 * Shows a bottom-aligned, horizontally centred column with the subscription picker, a 7dp gap, the
 * base-plan picker for the current subscription and a final 7dp gap. Selections are reported only
 * through the two callbacks, and the highlighted subscription and plan come from constructor
 * values. Showing a new choice therefore needs an instance built with the new values. Both pickers
 * get the same label and button colours so they look alike.
 */
package quabevio.melvovio.fragments.subscriptions.views

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.data.Subscription

internal class PurchaseDetailsAnimatedContent(
    private val subscriptions: List<Subscription>,
    private val onSubscriptionSelected: (Subscription) -> Unit,
    private val subscription: Subscription,
    private val labelTextColor: Color,
    private val chooseText: String,
    private val buttonTextColor: Color,
    private val buttonSelectedTextColor: Color,
    private val buttonBgColor: Color,
    private val buttonSelectedBgColor: Color,
    private val buttonBorderColor: Color,
    private val onBasePlanSelected: (BasePlan) -> Unit,
    private val basePlan: BasePlan
) {
    /**
     * This is a plain member named invoke, not an operator, so callers must write invoke(scope)
     * rather than calling the instance like a function.
     */
    @Composable
    fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The chooseText label goes only to the subscription picker, while the base-plan
            // picker gets no such text.
            SubscriptionSelection(
                subscriptions,
                onSubscriptionSelected,
                subscription,
                labelTextColor,
                chooseText,
                buttonTextColor,
                buttonSelectedTextColor,
                buttonBgColor,
                buttonSelectedBgColor,
                buttonBorderColor
            )
            Spacer(Modifier.height(7.dp))
            // The plan list is read from the subscription passed in, so it changes with that
            // subscription. When purchaseDetails is null, the under-button text passed here is
            // null.
            BasePlanSelection(
                subscription.basePlans,
                onBasePlanSelected,
                basePlan,
                labelTextColor,
                buttonTextColor,
                buttonSelectedTextColor,
                buttonBgColor,
                buttonSelectedBgColor,
                buttonBorderColor,
                subscription.purchaseDetails?.annualUnderButtonText
            )
            Spacer(Modifier.height(7.dp))

        }
    }
}
