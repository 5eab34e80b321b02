/*
 * Draws an outlined skip button pinned to the bottom-end corner of the enclosing Box, with 16dp
 * side and bottom padding, and calls onSkip when pressed.
 */
package quabevio.melvovio.views.tutorials.common

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import quabevio.melvovio.R
import quabevio.melvovio.common.OTOutlinedButton
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors

@Composable
fun BoxScope.SkipButton(
    onSkip: () -> Unit
) {
    val skipText = stringResource(R.string.skip)

    // The BoxScope receiver is what makes align(Alignment.BottomEnd) available here.
    OTOutlinedButton(
        buttonText = skipText,
        onClick = onSkip,
        modifier = Modifier
            .align(Alignment.BottomEnd)
            .padding(horizontal = 16.dp)
            .padding(bottom = 16.dp),
        borderColor = MelvoVioCustomColors.OT_BLUE_3,
        textColor = MelvoVioCustomColors.OT_BLACK_1
    )
}
