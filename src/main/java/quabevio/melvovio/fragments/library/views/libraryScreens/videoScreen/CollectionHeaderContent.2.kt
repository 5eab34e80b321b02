package quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.themes.QuabeVioTheme

import unnamed.CollectionEntity

/**
 * Renders a collapsible collection header as a lazy-list item body. index must be a valid position
 * in collapsedState, or the click throws.
 */
class CollectionHeaderContent(
    private val onCollapsedStateChanged: (Int, Boolean) -> Unit,
    private val index: Int,
    private val collapsed: Boolean,
    private val collapsedState: SnapshotStateList<Boolean>,
    private val trackCollection: CollectionEntity) : Function3<LazyItemScope, Composer, Int, Unit> {
    @Composable
    override fun invoke(scope: LazyItemScope, composer: Composer, i: Int) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Both steps use the captured collapsed value, so the callback sees the new state
                // before collapsedState changes. Example: collapsed=false sends (index, true),
                // then sets collapsedState[index]=true.
                onCollapsedStateChanged.invoke(index, !collapsed)
                collapsedState[index] = !collapsed
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            OTHorizontalDivider()
            Row(modifier = Modifier
                .fillMaxWidth()
                .background(QuabeVioTheme.colors.otTertiaryBackground)
                .padding(horizontal = 16.dp, vertical = 3.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                // Weight 1f lets the title take the remaining width, so a long title never pushes
                // the icon out of the row.
                Text(text = trackCollection.GetString("title"),
                    modifier = Modifier.weight(1f),
                    color = QuabeVioTheme.colors.otBlackOrWhite8A,
                    fontSize = 18.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                )
                Spacer(modifier = Modifier.width(4.dp))
                // ExpandMore shows while collapsed and ExpandLess while expanded.
                Icon(
                    imageVector = (if(collapsed) Icons.Filled.ExpandMore else Icons.Filled.ExpandLess),
                    contentDescription = null,
                    tint = QuabeVioTheme.colors.otBlackOrWhite8A
                )
            }
            OTHorizontalDivider()
        }
    }
}
