/*
 * Renders one overflow-menu row: an optional icon at reduced opacity, a fixed gap, then the item
 * title forced onto a single line. The title's layout callback feeds the shared dropdownMenuWidth
 * state, adding 15 on each overflowing layout, and a remembered flag gates drawing of the text. If
 * the menu's size depends on that state, each increase brings a new layout pass, so widening
 * repeats until the title fits.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.themes.QuabeVioTheme

import androidx.compose.runtime.Composable

internal class LibraryOverflowMenuItemContent(
    private val menuItem: LibraryOverflowItem,
    private val dropdownMenuWidth: MutableFloatState
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
            // Remembered per row and starting false, so the title is measured but not drawn until
            // a layout fits; nothing resets it to false.
            val hide = remember { mutableStateOf(false) }
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // -1 means no drawable resource; the vector is only a fallback, and an item with
                // neither gets no icon while the spacer still indents the title.
                if (menuItem.icon != -1) {
                    Icon(
                        modifier = Modifier
                            .size(24.dp)
                            .alpha(0.7f),
                        painter = painterResource(menuItem.icon),
                        contentDescription = menuItem.title,
                        tint = QuabeVioTheme.colors.otBlackOrWhiteCC
                    )
                } else if (menuItem.imgVector != null) {
                    Icon(
                        modifier = Modifier
                            .size(24.dp)
                            .alpha(0.7f),
                        imageVector = menuItem.imgVector!!,
                        contentDescription = menuItem.title,
                        tint = QuabeVioTheme.colors.otBlackOrWhiteCC,
                    )
                }
                Spacer(modifier = Modifier.width(20.dp))
                // The title is drawn only once it fits on one line; while it overflows, the menu is widened
                Text(
                    modifier = Modifier.drawWithContent { if (hide.value) drawContent() },
                    text = menuItem.title,
                    fontSize = 16.sp,
                    color = QuabeVioTheme.colors.otBlackOrWhiteDE,
                    fontWeight = FontWeight.Normal,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    softWrap = false,
                    maxLines = 1,
                    onTextLayout = { result ->
                        if (result.didOverflowWidth) {
                            // From a width of 200, three overflowing layouts give 215, 230, then
                            // 245.
                            dropdownMenuWidth.floatValue = dropdownMenuWidth.floatValue + 15
                        } else {
                            // Set on the first fitting layout and never cleared.
                            hide.value = true
                        }
                    }
                )
            }
    }
}
