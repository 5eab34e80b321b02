package quabevio.melvovio.fragments.subscriptions.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.common.AutoSizeFontSizeToFitWidth
import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Subscribe button for a plan with both a trial and a reduced price; any click reports the given
 * plan.
 */
@Composable
private fun PurchaseButtonTwoOffers(
    trialOffer: String,
    reducedPriceOffer: String,
    plan: BasePlan,
    onSubscribeClicked: (BasePlan) -> Unit,
    containerColor: Color,
    borderColor: Color,
    buttonSelectedTextColor: Color,
    buttonTextColor: Color,
    secondLine: String?
) {
    // The 14 dp top padding reserves room for the trial label, which is pulled up by the same 14
    // dp; changing one without the other clips the label or leaves a gap.
    Box(
        modifier = Modifier
            .padding(top = 14.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Elevation is zero in every state, so the button stays flat beneath the label.
        Button(
            onClick = { onSubscribeClicked(plan) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = containerColor
            ),
            elevation = ButtonDefaults.elevatedButtonElevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                disabledElevation = 0.dp
            )
        ) {
            Column(
                modifier = Modifier
                    .padding(vertical = 7.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Font size shrinks when the reduced price text does not fit the width
                val (reducedPriceTextSize, setReducedPriceTextSize) = remember { mutableStateOf(18.sp) }

                // The remembered size is not keyed on the text, so a shrunk size is kept if
                // reducedPriceOffer changes.
                AutoSizeFontSizeToFitWidth(
                    text = reducedPriceOffer,
                    fontSize = reducedPriceTextSize,
                    color = buttonSelectedTextColor,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    modifier = Modifier.fillMaxWidth(),
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center,
                    onReduceFontSize = setReducedPriceTextSize
                )

                // With a null secondLine only the reduced price line is shown.
                if (secondLine != null) {
                    AutoSizeFontSizeToFitWidth(
                        text = secondLine,
                        fontSize = 16.sp,
                        color = buttonSelectedTextColor,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        modifier = Modifier.fillMaxWidth(),
                        fontWeight = FontWeight.W600,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }

        // Trial label drawn over the top edge of the button
        Surface(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .absoluteOffset(y = (-14).dp),
            shape = RoundedCornerShape(3.dp),
            color = borderColor,
            border = BorderStroke(1.dp, borderColor),
        ) {
            // The label is declared after the Button, so it is drawn above it. For trialOffer
            // "7-day" it reads "7-day Free Trial".
            Text(
                modifier = Modifier
                    .padding(horizontal = 10.dp, vertical = 3.dp),
                text = "$trialOffer Free Trial",
                fontSize = 15.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                fontWeight = FontWeight.W600,
                color = buttonTextColor,
            )
        }
    }
}
