/*
 * Shows a horizontal set of study plan buttons, one per base plan. The plan whose basePlanId
 * matches the selected plan is drawn as a filled button, and every other plan is drawn as an
 * outlined button. Tapping an outlined button hands its plan to the caller's callback. The
 * selection itself is held by the caller, so the row only changes once the caller recomposes with
 * a new selected plan. The items can be shown in their own LazyRow or added to a lazy list the
 * caller already has.
 */
package quabevio.melvovio.fragments.subscriptions.views.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
private fun StudyPlanItem(studyPlan: BasePlan, onStudyPlanSelected: (BasePlan)-> Unit, selectedPlan: BasePlan) {
    // Plans are matched by basePlanId, not by object equality, so a separate instance with the
    // same id still shows as selected.
    if(studyPlan.basePlanId == selectedPlan.basePlanId) { //selected
        // The empty onClick means tapping the plan that is already selected never calls
        // onStudyPlanSelected.
        Button(
            onClick = {},
            elevation = ButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                disabledElevation = 0.dp
            ),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color(0xFF284C5E)
            ),
            shape = RoundedCornerShape(4.dp),
            modifier = Modifier.padding(horizontal = 2.dp),
        ) {
            // The label is the price, a space, then the localized duration title, for example
            // "4.99" and "Monthly" give "4.99 Monthly".
            Text(
                text = "${studyPlan.price} ${stringResource(id = studyPlan.duration.titleRes)}",
                color = Color.White,
                fontSize = 15.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                letterSpacing = 0.sp
            )
        }
    } else {//not selected
        // The outline uses the same colour that fills the selected button, so the two states
        // differ by fill and text colour.
        OutlinedButton(
            onClick = {onStudyPlanSelected(studyPlan)},
            elevation = ButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                disabledElevation = 0.dp
            ),
            colors = ButtonDefaults.outlinedButtonColors(
                backgroundColor = Color.White
            ),
            shape = RoundedCornerShape(4.dp),
            border = BorderStroke(width = 1.dp, color = Color(0xFF284C5E)),
            modifier = Modifier.padding(horizontal = 2.dp),
        ) {
            Text(
                text = "${studyPlan.price} ${stringResource(id = studyPlan.duration.titleRes)}",
                color = Color(0xFF284C5E),
                fontSize = 15.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                letterSpacing = 0.sp
            )
        }
    }
}

@Composable
fun StudyPlanLazyRow(basePlans: List<BasePlan>, onStudyPlanSelected: (BasePlan)-> Unit, selectedPlan: BasePlan){
    LazyRow{
        // An empty basePlans list gives an empty row.
        items(basePlans) { plan ->
            StudyPlanItem(plan, onStudyPlanSelected, selectedPlan)
        }
    }
}

/** The content of StudyPlanLazyRow: one study plan item per base plan. */
fun buildStudyPlanItems(
    basePlans: List<BasePlan>,
    onStudyPlanSelected: (BasePlan) -> Unit,
    selectedPlan: BasePlan,
    scope: LazyListScope,
) {
    // These are the same items as in StudyPlanLazyRow, but the caller's list decides their layout
    // and scrolling.
    scope.items(basePlans) { plan ->
        StudyPlanItem(plan, onStudyPlanSelected, selectedPlan)
    }
}
