/*
 * Lays out the text beside a list item's cover, and the overload without an icon delegates to the
 * one with an icon, so both share one layout. The title is capped at two lines and each other line
 * at one, each cut with an ellipsis when it is too long. The subtitle and footnote are checked
 * separately and each is added only when it holds non-blank text.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Text column beside a list item's cover: the title, then an optional subtitle (publisher, author,
 * progress) and an optional footnote (state such as "Currently reading" or "Expired"). A null or
 * blank line is left out.
 */
@Composable
fun ItemDescription(
    title: String,
    subtitle: String?,
    footnote: String?,
    modifier: Modifier = Modifier
) {
    // Passing null as the icon keeps the subtitle row text-only; the other arguments keep their
    // places.
    ItemDescription(title, subtitle, null, footnote, modifier)
}

/**
 * As above, with an icon in front of the subtitle (a video track's camera before its length).
 */
@Composable
fun ItemDescription(
    title: String,
    subtitle: String?,
    subtitleIcon: ImageVector?,
    footnote: String?,
    modifier: Modifier = Modifier
) {
    // Center arrangement keeps the lines together in the middle of the column when the column is
    // taller than its text, as it is beside a taller cover.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = QuabeVioTheme.colors.otBlackOrWhiteDE,
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
        // A blank subtitle such as " " is skipped together with its icon, so an icon never shows
        // without text after it.
        if (!subtitle.isNullOrBlank()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // With no icon, neither the icon nor its 4 dp gap is drawn, so the subtitle starts
                // flush with the title.
                subtitleIcon?.let {
                    Icon(
                        imageVector = it,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = QuabeVioTheme.colors.otBlackOrWhite8A
                    )
                    Spacer(Modifier.width(4.dp))
                }
                // At 14 sp in the lighter colour it ranks below the 16 sp title.
                Text(
                    text = subtitle,
                    color = QuabeVioTheme.colors.otBlackOrWhite8A,
                    fontSize = 14.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // The footnote is checked on its own, so it still shows when the subtitle is left out.
        if (!footnote.isNullOrBlank()) {
            Text(
                text = footnote,
                color = QuabeVioTheme.colors.otBlackOrWhite8A,
                fontSize = 12.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
