/*
 * Draws a filter selector label: the first chosen filter's name, or an add-filter prompt when none
 * is chosen, then a small gap and a chevron-down icon. It is invoked with a RowScope, but the
 * icon's vertical alignment is built from the FlowRowScope given to the constructor, so each
 * instance belongs to one flow row.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

import unnamed.BuilderUtils

internal class SearchOptionsFilterLabel(
    private val filters: List<String>,
    private val flowRowScope: FlowRowScope,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Text(
            text = filters.firstOrNull() ?: stringResource(R.string.library_add_filter),
            color = QuabeVioTheme.colors.otBlackOrWhite,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Center,
        )
        // Puts a gap of 4 between the label text and the chevron through the shared builder
        // helper, given the current composer.
        BuilderUtils.addSpacerWidth(4f, Modifier, currentComposer, 6)
        Icon(
            painter = painterResource(QuabeVioTheme.icons.otChevronDown),
            contentDescription = null,
            modifier = with(flowRowScope) {
                // The modifier is built in the stored FlowRowScope rather than the rowScope
                // argument, which centres the 18dp icon vertically in its line; the null
                // contentDescription leaves it out of accessibility.
                Modifier
                    .align(Alignment.CenterVertically)
                    .size(18.dp)
            },
            tint = QuabeVioTheme.colors.otBlackOrWhiteB3,
        )
    }
}
