/*
 * Renders a library section heading as a full-width grid item. Invoke builds a transparent,
 * left-inset modifier and passes it with the heading text to ContentTextHeader.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class LibrarySectionHeaderItem(
    private val librarySectionHeader: String
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        // The transparent background lets whatever is behind the grid show through. The padding
        // insets the text 16dp from the left, 8dp from the top and 9dp from the bottom.
        val modifier = Modifier
            .fillMaxWidth()
            .background(Color.Transparent)
            .absolutePadding(
                left = 16.dp,
                right = 0.dp,
                top = 8.dp,
                bottom = 9.dp,
            )

        return ContentTextHeader(librarySectionHeader, modifier)
    }
}
