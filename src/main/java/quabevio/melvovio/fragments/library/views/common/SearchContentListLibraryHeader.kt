/*
 * Draws the library section header of the search list as a full-width text row on a transparent
 * background.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class SearchContentListLibraryHeader(
    private val librarySectionHeader: String
) {
    @Composable
    operator fun invoke(helper: LazyItemScope) {
        // Background is applied before padding, so it covers the padded area as well. The top
        // padding is 8.dp here, against 3.dp in the store header. The LazyItemScope argument is
        // not read.
        ContentTextHeader(
            librarySectionHeader,
            modifier = androidx.compose.ui.Modifier
                .fillMaxWidth()
                .background(Color.Transparent)
                .absolutePadding(
                    left = 16.dp,
                    top = 8.dp,
                    right = 0.dp,
                    bottom = 16.dp
                )

        )

    }

}
