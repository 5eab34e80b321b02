package quabevio.melvovio.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * A spinner as one row of a lazy list (the "loading more" row at its end), centred across the
 * row's width.
 */
@Composable
fun LazyItemScope.LoadingSpinnerLazyListScope(color: Color) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        LoadingSpinner(color)
    }
}
