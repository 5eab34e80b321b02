/*
 * Renders a full-width row with a LoadingSpinner centered horizontally and aligned to the top,
 * tinted with the theme accent color; its layout matches LoadingSpinnerRow.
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
internal fun LazyItemScope.LoadingSpinnerRowTwo() {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        LoadingSpinner(QuabeVioTheme.colors.otAccentColor)
    }
}
