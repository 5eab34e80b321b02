/*
 * Draws the store section header of the search list as full-width text on the theme's
 * otWhiteOrBlack colour.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import quabevio.melvovio.themes.QuabeVioTheme

class SearchContentListStoreHeader(
    private val storeSectionHeader: String
) {
    @Composable
    operator fun invoke(helper: LazyItemScope) {
        // Background comes before padding in the chain, so the theme colour also fills the padded
        // area, giving a coloured band unlike the transparent library header. The top padding is
        // 3.dp against that header's 8.dp, and the helper scope is not read.
        ContentTextHeader(
            storeSectionHeader,
            modifier = Modifier
                .fillMaxWidth()
                .background(QuabeVioTheme.colors.otWhiteOrBlack)
                .absolutePadding(
                    left = 16.dp,
                    top = 3.dp,
                    right = 0.dp,
                    bottom = 16.dp
                )
        )
    }

}
