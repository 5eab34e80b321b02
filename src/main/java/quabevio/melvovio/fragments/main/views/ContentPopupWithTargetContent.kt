/*
 * Draws a popup container whose width and height follow the size published by PopupCalculations.
 * The size is collected as lifecycle-aware state, and each dimension is animated toward its new
 * target. A MAX_SIZE preference fixes the box at the animated size, while any other preference
 * only bounds it. The box then gets the background color and consumes the safe-drawing insets. The
 * same PopupCalculations instance is passed on to the caller's content lambda.
 */
package quabevio.melvovio.fragments.main.views

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.fragments.reader.view.popups.PopupCalculations
import quabevio.melvovio.fragments.reader.view.popups.PopupSizePreferenceEnum

class ContentPopupWithTargetContent(
    private val popupCalculations: PopupCalculations,
    private val optPopupSizePreference: PopupSizePreferenceEnum,
    private val bgColor: Color,
    private val popupContent: @Composable() (popupCalculations: PopupCalculations) -> Unit
) {

    @Composable
    operator fun invoke() {
        // collectAsStateWithLifecycle with no initial value needs a StateFlow, so the first frame
        // uses the flow's current size and collection pauses while the lifecycle is below STARTED.
        val popupSize by popupCalculations.popupSizeDp.collectAsStateWithLifecycle()
        // Both dimensions use separate 100 ms tweens. When a new size arrives during an animation,
        // each one moves from its current animated value toward the new target, for example from
        // 180.dp toward 240.dp, instead of jumping.
        val animatedHeight by animateDpAsState(
            targetValue = popupSize.height,
            animationSpec = tween(durationMillis = 100),
            label = "targeted popup height animation"
        )
        val animatedWidth by animateDpAsState(
            targetValue = popupSize.width,
            animationSpec = tween(durationMillis = 100),
            label = "targeted popup width animation"
        )

        // Consuming the safe-drawing insets here tells any inset-aware padding inside popupContent
        // that those insets are already handled, so that padding will not add them a second time.
        Box(
            // MAX_SIZE fills the animated size exactly; otherwise it only caps the popup
            modifier = (
                if (optPopupSizePreference == PopupSizePreferenceEnum.MAX_SIZE)
                    Modifier
                        .size(
                            width = animatedWidth,
                            height = animatedHeight
                        )
                else
                    Modifier
                        .sizeIn(
                            maxWidth = animatedWidth,
                            maxHeight = animatedHeight
                        )
                )
                .background(bgColor)
                .consumeWindowInsets(WindowInsets.safeDrawing),
            contentAlignment = Alignment.TopStart
        ) {
            // The content gets the same calculations object that drives the box size, so it can
            // read the popup size itself.
            popupContent(popupCalculations)
        }
    }

}
