/*
 * Draws the header row of a collapsible track collection in two forms, one as lazy grid item
 * content and one as lazy list item content. Each is a composable function object built with the
 * collection, its index and the collapsed flag read for this composition. Each shows the title
 * with an arrow that points down when collapsed. A tap writes the negated flag into the shared
 * SnapshotStateList at that index, which recomposes whatever reads that list; the list version
 * also reports the new value through a callback first.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.themes.QuabeVioTheme

import unnamed.BuilderUtils
import unnamed.CollectionEntity

/**
 * Header row of a track collection; tapping it toggles the collection's collapsed state.
 */
internal class CollectionHeaderContent(
    private val collapsedState: SnapshotStateList<Boolean>,
    private val index: Int,
    private val collapsed: Boolean,
    private val trackCollection: CollectionEntity
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope) {
        // The title takes the leftover width through weight, so the arrow stays at the end. The
        // padding comes after clickable, so the horizontal padding is inside the tap area.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .background(QuabeVioTheme.colors.otMainBackground)
                .clickable {
                    // Negates the flag captured at composition, not the list's current value, so
                    // two taps before recomposition both write the same value; for example, a
                    // captured true writes false twice.
                    toggleCollapsed(collapsedState, index, collapsed)
                }
                .padding(horizontal = 16.dp)
        ) {
            Text(
                text = trackCollection.GetString("title"),
                modifier = Modifier.weight(1f),
                fontSize = 18.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                color = QuabeVioTheme.colors.otBlackOrWhite8A
            )
            Spacer(Modifier.width(4.dp))
            // Collapsed shows ExpandMore, and expanded shows ExpandLess.
            Icon(
                imageVector = if (collapsed) Icons.Default.ExpandMore else Icons.Default.ExpandLess,
                contentDescription = null,
                tint = QuabeVioTheme.colors.otBlackOrWhite8A
            )
        }
    }

    companion object {
        private fun toggleCollapsed(
            collapsed: SnapshotStateList<kotlin.Boolean>,
            indexToExtract: kotlin.Int,
            newValue: kotlin.Boolean
        ) {
            // Throws IndexOutOfBoundsException when the index is outside the list, so the index
            // must lie within the list.
            collapsed[indexToExtract] = !newValue
        }
    }
}

class CollectionHeaderListContent(
    private val onCollapsedStateChanged: (Int, Boolean) -> Unit,
    private val index: Int,
    private val collapsed: Boolean,
    private val collapsedState: SnapshotStateList<Boolean>,
    private val trackCollection: CollectionEntity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The clickable sits on the whole column, so the dividers above and below the row also
        // respond to taps.
        Column(modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The callback runs before the list write, so it sees the old list state; both
                // receive the same negated value.
                onCollapsedStateChanged.invoke(index, !collapsed)
                collapsedState[index] = !collapsed
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            OTHorizontalDivider()
            // A tertiary background and 3 dp of vertical padding set this version apart from the
            // grid header, which has neither.
            Row(modifier = Modifier
                .fillMaxWidth()
                .background(QuabeVioTheme.colors.otTertiaryBackground)
                .padding(horizontal = 16.dp, vertical = 3.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                Text(text = trackCollection.GetString("title"),
                    modifier = Modifier.weight(1f),
                    color = QuabeVioTheme.colors.otBlackOrWhite8A,
                    fontSize = 18.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                )
                Spacer(modifier = Modifier.width(4.dp))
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
