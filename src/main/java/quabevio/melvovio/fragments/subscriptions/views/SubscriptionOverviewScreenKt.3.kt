package quabevio.melvovio.fragments.subscriptions.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Draws one subscription as a chip. The selected one is a filled button that does nothing on
 * click. Any other is an outlined button that reports itself through onSelected.
 */
@Composable
private fun SubscriptionItem(
    subscription: Subscription,
    onSelected:((Subscription) -> Unit),
    selected: Subscription,
    buttonTextColor: Color,
    selectedTextColor: Color,
    unselectedContainerColor: Color,
    selectedContainerColor: Color,
    borderColor: Color
){
    // Nothing is drawn unless both subscriptions carry an id
    if (subscription.subscriptionId == null || selected.subscriptionId == null){
        return
    }
    // Selection is matched by subscriptionId, not by object equality, so a different instance with
    // the same id still counts as selected.
    if (subscription.subscriptionId == selected.subscriptionId) {
        val shape = RoundedCornerShape(4.dp)
        val colors = ButtonDefaults.buttonColors(
            containerColor = selectedContainerColor
        )
        val elevation =
            ButtonDefaults.elevatedButtonElevation(defaultElevation = 0.dp, pressedElevation = 0.dp, disabledElevation = 0.dp)
        val modifier = Modifier.padding(horizontal = 2.dp)
        // Clicking the selected chip is a no-op. The empty lambda is remembered once so the Button
        // gets the same instance on every recomposition.
        val onClick = remember { {} }
        // The button adds no padding of its own. The label's 5.dp horizontal padding is the only
        // inset.
        val contentPadding = PaddingValues(0.dp)
        val interactionSource = null
        // The label falls back from abbrTitle to the upper-cased flavor to the "unknown" string. A
        // flavor of "plus" with no abbrTitle shows "PLUS".
        val content: @Composable RowScope.() -> Unit = {
            Text(
                modifier = Modifier.padding(horizontal = 5.dp),
                text = subscription.abbrTitle ?: subscription.flavor?.uppercase() ?: stringResource(
                    R.string.unknown
                ),
                color = selectedTextColor,
                textAlign = TextAlign.Center,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                fontSize = 15.sp,
                letterSpacing = 0.sp
            )
        }
        Button(
            modifier = modifier,
            onClick = onClick,
            contentPadding = contentPadding,
            shape = shape,
            colors = colors,
            elevation = elevation,
            border = null,
            interactionSource = interactionSource,
            content = content
        )
    } else {

        val modifier = Modifier.padding(horizontal = 2.dp)
        // Keyed on both values so a new callback or subscription rebuilds the lambda instead of
        // invoking a stale one.
        val onClick = remember(onSelected, subscription) { {onSelected(subscription)} }
        val shape = RoundedCornerShape(4.dp)
        val border = BorderStroke(
            width = 1.dp,
            borderColor
        )
        val colors = ButtonDefaults.outlinedButtonColors(containerColor = unselectedContainerColor)
        val elevation =
            ButtonDefaults.elevatedButtonElevation(defaultElevation = 0.dp, pressedElevation = 0.dp, disabledElevation = 0.dp)
        val contentPadding = PaddingValues(0.dp)
        val interactionSource = null
        val content: @Composable RowScope.() -> Unit = {
            Text(
                modifier = Modifier.padding(horizontal = 5.dp),
                text = subscription.abbrTitle ?: subscription.flavor?.uppercase() ?: stringResource(
                    R.string.unknown
                ),
                color = buttonTextColor,
                textAlign = TextAlign.Center,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                fontSize = 15.sp,
                letterSpacing = 0.sp
            )
        }
        OutlinedButton(
            modifier = modifier,
            onClick = onClick,
            contentPadding = contentPadding,
            shape = shape,
            colors = colors,
            elevation = elevation,
            border = border,
            interactionSource = interactionSource,
            content = content
        )
    }
}
