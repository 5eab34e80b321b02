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
 * The spinner shown while something loads, in the given colour (the screens pass the theme's
 * accent colour).
 */
@Composable
fun LoadingSpinner(color: Color, modifier: Modifier = Modifier) {
    CircularProgressIndicator(color = color, modifier = modifier)
}

/** The spinner in the middle of all the space it is given. */
@Composable
fun LoadingSpinnerFillSizeAndCenter(color: Color) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        LoadingSpinner(color)
    }
}

/** The spinner in the middle of the enclosing Box, over whatever else the box shows. */
@Composable
fun BoxScope.LoadingSpinnerInBoxScope(color: Color) {
    LoadingSpinner(color, Modifier.align(Alignment.Center))
}
