/*
 * Centers a LoadingSpinner horizontally across a full-width row, for use as lazy list item
 * content, and tints it with the theme's accent color.
 */
package quabevio.melvovio.fragments.nrp.views.featured

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import quabevio.melvovio.common.LoadingSpinner
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
internal fun LazyItemScope.LoadingSpinnerRow() {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // The color comes from QuabeVioTheme, so it follows whichever theme is active.
        LoadingSpinner(QuabeVioTheme.colors.otAccentColor)
    }
}
