/*
 * Renders a sort option's label from pair.second, using the highlight colour when that text equals
 * curSort.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import quabevio.melvovio.themes.QuabeVioTheme

class SortOptionLabel(
    private val pair: Pair<Int, String>,
    private val curSort: String,
) {
    @Composable
    operator fun invoke() {
        Text(
            text = pair.second,
            color = when (curSort == pair.second) {
                true -> QuabeVioTheme.colors.otWhiteOrBlack
                false -> QuabeVioTheme.colors.otBlackOrWhiteDE
            },
            fontSize = 16.sp,
            fontWeight = FontWeight.W400,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
    }
}
