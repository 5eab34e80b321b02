package quabevio.melvovio.fragments.subscriptions.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionDuration
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Renders one plan as a button with an optional discount caption beneath it. The selected plan
 * gets a filled button and every other plan gets an outlined one.
 */
@Composable
private fun BasePlanItem(
    plan: BasePlan,
    onBasePlanSelected: (BasePlan) -> Unit,
    selectedPlan: BasePlan,
    buttonTextColor: Color,
    selectedTextColor: Color,
    outlinedContainerColor: Color,
    selectedContainerColor: Color,
    borderColor: Color,
    discountText: String?,
    discountTextColor: Color
) {
    val planDurationText = stringResource(plan.duration.titleRes)
    // Two centred lines: the localized duration title, then the price exactly as BasePlan formats
    // it.
    val buttonText = "$planDurationText\n${plan.price}"
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Selection is matched by basePlanId rather than by object equality, so a plan with the
        // same id but a different price still renders as selected.
        if (plan.basePlanId == selectedPlan.basePlanId) {
            // Both button variants use zero elevation in every state, so switching the selection
            // changes only the colours, not the shadow.
            Button(
                // The plan is already selected, so tapping does nothing
                onClick = {},
                modifier = Modifier.padding(horizontal = 2.dp),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = selectedContainerColor
                ),
                elevation = ButtonDefaults.elevatedButtonElevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp,
                    disabledElevation = 0.dp
                )
            ) {
                Text(
                    text = buttonText,
                    color = selectedTextColor,
                    fontSize = 15.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    letterSpacing = 0.sp,
                    textAlign = TextAlign.Center
                )
            }
        } else {
            OutlinedButton(
                onClick = {
                    onBasePlanSelected(plan)
                },
                modifier = Modifier.padding(horizontal = 2.dp),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = outlinedContainerColor
                ),
                elevation = ButtonDefaults.elevatedButtonElevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp,
                    disabledElevation = 0.dp
                ),
                border = BorderStroke(1.dp, color = borderColor)
            ) {
                Text(
                    text = buttonText,
                    color = buttonTextColor,
                    fontSize = 15.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    letterSpacing = 0.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
        // The discount line appears only under the one-year plan, and only when discountText is
        // non-null. Other durations never show it, even when a text is passed.
        if (plan.duration == SubscriptionDuration.OneYear && discountText != null) {
            Text(
                text = discountText,
                color = discountTextColor,
                fontSize = 14.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        }
    }
}

/**
 * This is a ColumnScope extension, so the title and the row stack as siblings in the caller's
 * Column. An empty basePlans still shows the title above an empty row.
 */
@Composable
fun ColumnScope.BasePlanSelection(
    basePlans: List<BasePlan>,
    onStudyPlanSelected: (BasePlan) -> Unit,
    selectedPlan: BasePlan,
    titleColor: Color,
    buttonTextColor: Color,
    selectedTextColor: Color,
    outlinedContainerColor: Color,
    selectedContainerColor: Color,
    borderColor: Color,
    discountText: String?
) {
    Text(
        "Choose your plan:",
        color = titleColor,
        fontSize = 18.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        textAlign = TextAlign.Center
    )

    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp),
        horizontalArrangement = Arrangement.Center
    ) {
        // Items are keyed by position only. Reordering basePlans recreates item state instead of
        // moving it.
        items(
            count = basePlans.size,
            itemContent = { index ->
                val plan = basePlans[index]
                BasePlanItem(
                    plan = plan,
                    onBasePlanSelected = onStudyPlanSelected,
                    selectedPlan = selectedPlan,
                    buttonTextColor = buttonTextColor,
                    selectedTextColor = selectedTextColor,
                    outlinedContainerColor = outlinedContainerColor,
                    selectedContainerColor = selectedContainerColor,
                    discountText = discountText,
                    borderColor = borderColor,
                    discountTextColor = titleColor
                )
            }
        )
    }
}
