package quabevio.melvovio.fragments.library.views.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import quabevio.melvovio.themes.QuabeVioTheme

/**
 * One line of state under a grid item's cover ("Currently reading", a volume name, "Expired").
 * Expired states are drawn in italics in the destructive colour.
 */
@Composable
fun GridSubText(text: String, expired: Boolean, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = if (expired) QuabeVioTheme.colors.otDestructiveColor else QuabeVioTheme.colors.otBlackOrWhite8A,
        fontSize = 12.sp,
        fontStyle = if (expired) FontStyle.Italic else FontStyle.Normal,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        textAlign = TextAlign.Center,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}
