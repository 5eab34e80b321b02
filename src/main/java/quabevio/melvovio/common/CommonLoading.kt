package quabevio.melvovio.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * The app's indeterminate loading spinner in the given colour.
 */
@Composable
fun LoadingSpinner(color: Color, modifier: Modifier = Modifier) {
    CircularProgressIndicator(modifier = modifier, color = color)
}

/**
 * A spinner centred in all the space it is given, for a screen or pane that is still loading.
 */
@Composable
fun LoadingSpinnerFillSizeAndCenter(color: Color) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        LoadingSpinner(color)
    }
}

/**
 * A spinner centred in the enclosing Box, drawn over the Box's other content.
 */
@Composable
fun BoxScope.LoadingSpinnerInBoxScope(color: Color) {
    LoadingSpinner(color, Modifier.align(Alignment.Center))
}
