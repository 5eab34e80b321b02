/*
 * Draws a horizontal divider as lazy list item content, setting only its padding around
 * OTHorizontalDivider.
 */
package quabevio.melvovio.fragments.nrp.views.featured

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import quabevio.melvovio.common.OTHorizontalDivider

@Composable
internal fun LazyItemScope.FeaturedDivider() {
    OTHorizontalDivider(
        modifier =
            Modifier.padding(
                start = 0.dp,
                top = 15.dp,
                end = 0.dp,
                bottom = 5.dp,
            ),
    )
}
