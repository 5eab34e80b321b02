/*
 * Shows the discover_a_new_reading_plan string resource as a SectionTitle inside a lazy list item,
 * inset from the sides.
 */
package quabevio.melvovio.fragments.nrp.views.featured

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import quabevio.melvovio.R

@Composable
internal fun LazyItemScope.FeaturedSectionTitle() {
    SectionTitle(
        text = stringResource(id = R.string.discover_a_new_reading_plan),
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
    )
}
