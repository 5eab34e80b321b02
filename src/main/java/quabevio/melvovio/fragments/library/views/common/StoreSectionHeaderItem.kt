/*
 * Renders a store section heading as a full-width grid item. Its modifier uses the theme's
 * otWhiteOrBlack background and is passed with the text to ContentTextHeader.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import quabevio.melvovio.themes.QuabeVioTheme

class StoreSectionHeaderItem(
    private val storeSectionHeader: String
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        // This differs from the library header in two ways: the background is a theme colour
        // instead of transparent, and the bottom padding is 16dp instead of 9dp.
        val modifier = Modifier
            .fillMaxWidth()
            .background(QuabeVioTheme.colors.otWhiteOrBlack)
            .absolutePadding(
                left = 16.dp,
                right = 0.dp,
                top = 8.dp,
                bottom = 16.dp,
            )

        return ContentTextHeader(storeSectionHeader, modifier)
    }
}
