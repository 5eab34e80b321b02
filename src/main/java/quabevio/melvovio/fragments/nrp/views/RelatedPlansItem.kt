/*
 * Renders the day strip's related-plans cell from a fixed image URL and a click callback. It holds
 * no state and just forwards both to the cell.
 */
package quabevio.melvovio.fragments.nrp.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Compose item lambda for the day strip's Related Plans cell. */
@Suppress("LongParameterList")
internal class RelatedPlansItem(
    private val relatedPlansImageUrl: String,
    private val onViewRelatedPlans: () -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Both constructor values are passed through unchanged; the image URL and the tap
        // behaviour are decided by the caller.
        RelatedPlansCell(
            relatedPlansImageUrl = relatedPlansImageUrl,
            onViewRelatedPlans = onViewRelatedPlans,
        )
    }
}
