/*
 * Draws one row of a lazy list of base plans by rendering a BasePlanItem for the plan at the given
 * index. The selected plan, the callback and the colours are the same for every index, so any
 * difference between rows comes from the plan itself and from how BasePlanItem treats it against
 * selectedPlan.
 */
package quabevio.melvovio.fragments.subscriptions.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import quabevio.melvovio.fragments.subscriptions.data.BasePlan

class BasePlanSelectionItemContent(
    private val items: List<BasePlan>,
    private val onStudyPlanSelected: ((studyPlan: BasePlan) -> Unit),
    private val selectedPlan: BasePlan?,
    private val buttonTextColor: Color,
    private val selectedTextColor: Color,
    private val buttonBgColor: Color,
    private val buttonSelectedBgColor: Color,
    private val buttonBorderColor: Color,
    private val annualUnderButtonText: String,
    private val labelColor: Color
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) = with(scope) {
        // Names change here: the button background becomes outlinedContainerColor, and
        // annualUnderButtonText and labelColor become the discount text and its colour.
        BasePlanItem (
            plan = items[index],
            onBasePlanSelected = onStudyPlanSelected,
            selectedPlan = selectedPlan,
            buttonTextColor = buttonTextColor,
            selectedTextColor = selectedTextColor,
            outlinedContainerColor = buttonBgColor,
            selectedContainerColor = buttonSelectedBgColor,
            borderColor = buttonBorderColor,
            discountText = annualUnderButtonText,
            discountTextColor = labelColor
        )
    }
}
