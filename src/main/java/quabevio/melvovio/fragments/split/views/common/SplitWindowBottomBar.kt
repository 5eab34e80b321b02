/*
 * Draws a rounded, shadowed bottom bar with one tappable item per tab and highlights the item
 * whose id matches the current tab. Each time the bar is positioned, onBottomBarPositioned sends
 * its window bounds to the caller and checks its width in dp. The result sets a remembered flag
 * that switches the items between equal weights and their natural widths. Changing the flag causes
 * recomposition, so the width check and the layout affect each other. A tap only reports the tab,
 * and the highlight moves only when the caller passes a new swte.
 */
package quabevio.melvovio.fragments.split.views.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun SplitWindowBottomBar(
    tabs: List<SplitWindowTabsEnum>,
    swte: SplitWindowTabsEnum?,
    onTabChangeCallback: (SplitWindowTabsEnum) -> Unit,
    updateBottomBarPosition: (Rect) -> Unit
) {
    val density = LocalDensity.current
    // The flag starts false, so the first layout gives every item an equal weight; the first
    // positioning pass may then switch it to the short layout.
    val displayShortText = remember { mutableStateOf(false) }
    val arragment = if (displayShortText.value) Arrangement.SpaceAround else Arrangement.Start // space items around on a narrow bar, otherwise align them to the start
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp)
            .padding(horizontal = 8.dp)
            .shadow(5.dp, shape = RoundedCornerShape(50))
            .background(
                QuabeVioTheme.colors.otBibleWebViewBackground,
                shape = RoundedCornerShape(50)
            )
            .border(
                width = 1.dp,
                color = QuabeVioTheme.colors.otMainToolbarBorderColor,
                shape = RoundedCornerShape(50)
            )
            .onGloballyPositioned { coordinates ->
                onBottomBarPositioned(updateBottomBarPosition, density, displayShortText, coordinates)
            },
        horizontalArrangement = arragment,
        verticalAlignment = Alignment.Top
    ) {
        tabs.forEach {
            val interactionSource = remember { MutableInteractionSource() } // paired with indication = null so no ripple is shown
            // In the wide layout each item gets weight 1f, so four tabs each take a quarter of the
            // row; in the short layout items keep their natural width.
            val itemModifier = if (displayShortText.value) Modifier else Modifier.weight(1f)
            val swTab = it
            val currentSWTab = swte
            // A null swte leaves every item unselected, and tabs are matched by id rather than by
            // reference.
            val isSelected =
                currentSWTab != null && swTab.id == currentSWTab.id
            OTNavigationItem(
                swte = it,
                modifier = itemModifier
                    .clickable(interactionSource, indication = null) {
                        // This only reports the tapped tab; the highlight changes after the caller
                        // recomposes with that tab as swte.
                        onTabChangeCallback(swTab)
                    }
                    .padding(horizontal = 0.dp, vertical = 10.dp),
                selected = isSelected
            )
        }
    }
}

/**
 * Stacks the tab icon above its one-line label and tints both with the selected or unselected bar
 * color.
 */
@Composable
private fun OTNavigationItem(swte: SplitWindowTabsEnum, selected: Boolean, modifier: Modifier = Modifier) {

    val iconColor =
        if (selected) QuabeVioTheme.colors.composeBottomBarColors.iconSelectedColor else QuabeVioTheme.colors.composeBottomBarColors.iconUnselectedColor
    Row(
        modifier = modifier,
        horizontalArrangement =  Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                painter = painterResource(swte.iconResource()),
                contentDescription = stringResource(swte.nameResource),
                tint = iconColor
            )
            // The label never wraps or ellipsizes, and the layer does not clip it, so a long name
            // can draw past the item's bounds.
            Text(
                text = stringResource(swte.nameResource),
                fontSize = getNonScaledSp(10),
                lineHeight = getNonScaledSp(12),
                color = iconColor,
                softWrap = false,
                maxLines = 1,
                overflow = TextOverflow.Visible,
                modifier = Modifier.graphicsLayer{
                    clip = false
                }
            )
        }
    }
}

/**
 * Runs after every global positioning, so the caller receives the bounds again each time the bar
 * moves or resizes; while the coordinates are detached, neither the callback nor the flag changes.
 */
fun onBottomBarPositioned(updateBottomBarPosition: (Rect) -> Unit, density: Density, displayShortText: MutableState<Boolean>, coordinates: LayoutCoordinates) {
    if (coordinates.isAttached) {
        updateBottomBarPosition(coordinates.boundsInWindow())
        // The pixel width is converted to dp, so the threshold does not depend on density: 1000px
        // at density 2.75 is about 364dp and keeps the full layout, while 900px is about 327dp and
        // switches to the short one.
        val displayText = with(density){coordinates.size.width.toDp()} >= 340.dp
        // below 340dp the bar switches to the short layout
        displayShortText.value = !displayText
    }
}
