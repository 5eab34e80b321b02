/*
 * Draws one sticky section header for a lazy list: a full-width column on the library background
 * with a divider above the book name, shown in small tertiary-colored text indented 16dp. Because
 * it implements the composable (LazyItemScope, Int) function type, an instance can be passed to a
 * lazy list as item content; it ignores both the scope and the index, so every call draws the same
 * name.
 */
package quabevio.melvovio.fragments.strongs.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.themes.QuabeVioTheme

class BookNameStickyHeader(private val bookName: String?)
    : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        Column(
            modifier = Modifier
                .background(QuabeVioTheme.colors.otLibraryBackground)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            OTHorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))
            // bookName must be non-null when this runs, because the !! throws rather than showing
            // empty text.
            Text(
                text = bookName!!,
                modifier = Modifier.padding(start = 16.dp),
                color = QuabeVioTheme.colors.otTertiaryForeground,
                fontSize = 12.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        }
    }
}
