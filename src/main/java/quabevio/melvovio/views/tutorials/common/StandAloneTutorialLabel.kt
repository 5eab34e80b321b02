package quabevio.melvovio.views.tutorials.common

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput

/**
 * A tutorial label on its own, with no highlighted target: the bubble sits just below
 * labelOrigin, and a tap anywhere calls onDismiss.
 */
@Composable
fun StandAloneTutorialLabel(
    labelText: String,
    labelOrigin: Offset,
    onDismiss: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(onDismiss) {
                detectTapGestures { onDismiss() }
            }
    ) {
        TutorialLabel(
            labelText = labelText,
            arrowDirection = null,
            labelOrigin = labelOrigin,
            labelPlacedAbove = false,
        )
    }
}
