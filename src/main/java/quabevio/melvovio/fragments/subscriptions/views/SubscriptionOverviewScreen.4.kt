package quabevio.melvovio.fragments.subscriptions.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.themes.colorData.toColor
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

// Purchase details section: resolves its theme colours, shows an animated selection area and the purchase buttons.
@Composable
private fun PurchaseDetails(
    subscriptionDetails: Subscription,
    plan: BasePlan,
    list: List<Subscription>,
    title: String,
    onSubscriptionClick: (Subscription) -> Unit,
    onBasePlanClick: (BasePlan) -> Unit,
    onSubscribeClick: (BasePlan) -> Unit,
    onMayBeLaterClick: () -> Unit,
    hideSelection: Boolean,
    isDarkTheme: Boolean,
    subscriptionLocationsEnum: SubscriptionLocationsEnum
) {
    val colors = subscriptionDetails.purchaseDetails
    // Each colour uses its dark or light variant and falls back to a fixed default when
    // purchaseDetails, the field or its conversion is null, so a partial theme still renders.
    val backgroundColor = if (isDarkTheme) colors?.backgroundDarkColor?.toColor() ?: Color(0xFFEBCA6D) else colors?.backgroundColor?.toColor() ?: Color(0xFFEBCA6D)
    val textColor = if (isDarkTheme) colors?.textDarkColor?.toColor() ?: Color(0xFF1B435A) else colors?.textColor?.toColor() ?: Color(0xFF1B435A)
    val buttonColor = if (isDarkTheme) colors?.buttonDarkColor?.toColor() ?: Color(0xFFFFFFFF) else colors?.buttonColor?.toColor() ?: Color(0xFFFFFFFF)
    val selectedColor = if (isDarkTheme) colors?.buttonSelectedDarkColor?.toColor() ?: Color(0xFF1B435A) else colors?.buttonSelectedColor?.toColor() ?: Color(0xFF1B435A)
    val borderColor = if (isDarkTheme) colors?.buttonBorderDarkColor?.toColor() ?: Color(0xFF0C2D32) else colors?.buttonBorderColor?.toColor() ?: Color(0xFF0C2D32)
    val buttonTextColor = if (isDarkTheme) colors?.buttonTextDarkColor?.toColor() ?: Color(0xFF1B435A) else colors?.buttonTextColor?.toColor() ?: Color(0xFF1B435A)
    val buttonTextSelectedColor = if (isDarkTheme) colors?.buttonSelectedTextDarkColor?.toColor() ?: Color(0xFFFFFFFF) else colors?.buttonSelectedTextColor?.toColor() ?: Color(0xFFFFFFFF)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(15.dp))

        // No keys, so the flag survives recomposition. It starts true, so the selection shows on
        // first composition without waiting.
        val showSelection = remember( )
        { mutableStateOf(true) }

        // Hide at once; show again after a short delay.
        LaunchedEffect(hideSelection) {
            if (hideSelection){
                showSelection.value = false
            } else {
                // If hideSelection turns true during this wait, the effect restarts and cancels
                // this coroutine, so a quick hide-show-hide never reopens the selection.
                delay(0.5.seconds)
                showSelection.value = true
            }
        }

        // Only the selection area animates away; the purchase button below always stays visible.
        AnimatedVisibility(showSelection.value) {
            PurchaseDetailsContent(
                list,
                onSubscriptionClick,
                subscriptionDetails,
                textColor,
                title,
                buttonTextColor,
                buttonTextSelectedColor,
                buttonColor,
                selectedColor,
                borderColor,
                onBasePlanClick,
                plan
            )
        }

        PurchaseButton(plan, onSubscribeClick, selectedColor, buttonColor, buttonTextSelectedColor, buttonTextColor)

        // Account details gets no dismiss link; the spacer keeps its bottom padding instead.
        if (subscriptionLocationsEnum != SubscriptionLocationsEnum.ACCOUNT_DETAILS) {

            OTTextOnlyButton(
                "Maybe Later",
                textColor,
                onClick = onMayBeLaterClick,
                fontSize = 15.sp,
                textDecoration = TextDecoration.Underline)
        }   else {
            Spacer(modifier = Modifier.height(10.dp))

        }
    }
}
