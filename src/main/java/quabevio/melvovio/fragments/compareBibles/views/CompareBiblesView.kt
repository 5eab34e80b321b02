/*
 * Builds the Compose UI for the Bible comparison screen. `CompareBiblesView` asks the state model
 * to start work once when it enters composition. It then lays out a scaffold whose top area stacks
 * a close bar and a verse range selector, and passes the body to `compareBiblesContent`.
 * `BibleItem` and `BibleItemLoading` draw one Bible row with the same leading image and padding:
 * the first is interactive with a long-press menu, the second shows a spinner.
 * `verseComparisonLabel` is a heading lambda for row slots.
 */
package quabevio.melvovio.fragments.compareBibles.views

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicPlainTopBarWithActionButton
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.common.LoadingSpinner
import quabevio.melvovio.fragments.compareBibles.stateModels.CompareBiblesStateModel
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.views.common.LibraryImageFromOtDocument
import quabevio.melvovio.themes.QuabeVioTheme

import unnamed.DocumentProduct

@Composable
fun CompareBiblesView(
    stateModel: CompareBiblesStateModel,
    onBack: () -> Unit,
    onNavigate: (NavKey) -> Unit,
) {
    val context = LocalContext.current

    // Keyed on `Unit`, so `onScreenVisible` runs once each time this view enters composition, not
    // on every recomposition; it runs again only if the view leaves and re-enters composition.
    LaunchedEffect(Unit) {
        stateModel.onScreenVisible()
    }

    // The top bar and the range selector are stacked in one column inside `topBar`, so both stay
    // pinned above the scaffold content.
    Scaffold(
        topBar = {
            Column {
                BasicPlainTopBarWithActionButton(
                    header = { Text(text = stringResource(R.string.compare_bibles)) },
                    icon = Icons.Default.Close,
                    onButtonClick = onBack,
                    background = QuabeVioTheme.colors.otPopupBackground,
                    trailingIcon = compareBiblesTopBarActions(onNavigate, stateModel, context),
                )

                // Every value comes from the state model on each recomposition, so the label and
                // arrow states follow the model without any local state here.
                VerseRangeSelector(
                    text = stateModel.verseRangeLabel,
                    decreaseEnabled = stateModel.decreaseVerseRangeEnabled,
                    increaseEnabled = stateModel.increaseVerseRangeEnabled,
                    onDecrease = stateModel.onDecreaseVerseRange,
                    onIncrease = stateModel.onIncreaseVerseRange,
                )
            }
        },
        containerColor = QuabeVioTheme.colors.otPopupBackground,
        content = compareBiblesContent(stateModel, context)
    )
}

/**
 * Shows the current verse range as text with down and up arrows; each arrow works and is tinted
 * only while its enabled flag is true.
 */
@Composable
private fun VerseRangeSelector(
    text: String,
    decreaseEnabled: Boolean,
    increaseEnabled: Boolean,
    onDecrease: () -> Unit,
    onIncrease: () -> Unit,
) {
    // The fixed 54dp height keeps the row size the same whatever the label length, and
    // `SpaceBetween` pushes the arrow pair to the trailing edge.
    Row(
        modifier = Modifier
            .height(54.dp)
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // `weight(1f)` gives the label all width left after the arrows, so a long range wraps
        // instead of squeezing the 36dp icons; the text is the localized prefix, one space, then
        // the range.
        Text(
            text = stringResource(R.string.verse_range_colon) + " " + text,
            color = QuabeVioTheme.colors.otMainForeground,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            modifier = Modifier.weight(1f)
        )

        Row(
            verticalAlignment = Alignment.Top
        ) {
            // With `enabled = false` the click does nothing, and the tint switches to the off
            // colour, so disabled and enabled look different without any other check.
            Icon(
                imageVector = Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                modifier = Modifier
                    .size(36.dp)
                    .clickable(
                        enabled = decreaseEnabled,
                        onClick = onDecrease
                    ),
                tint = if (decreaseEnabled) {
                    QuabeVioTheme.colors.otAnnotationSortIndicatorColorOn
                } else {
                    QuabeVioTheme.colors.otAnnotationSortIndicatorColorOff
                },
            )

            // Mirrors the decrease arrow and uses the same on/off colours, so both arrows match
            // whenever their flags agree.
            Icon(
                imageVector = Icons.Default.KeyboardArrowUp,
                contentDescription = null,
                modifier = Modifier
                    .size(36.dp)
                    .clickable(
                        enabled = increaseEnabled,
                        onClick = onIncrease
                    ),
                tint = if (increaseEnabled) {
                    QuabeVioTheme.colors.otAnnotationSortIndicatorColorOn
                } else {
                    QuabeVioTheme.colors.otAnnotationSortIndicatorColorOff
                },
            )
        }
    }
}

/**
 * Draws one Bible row. A tap on the row calls `onClick`. A long press, or a tap on the title,
 * opens a dropdown whose two entries run `onMenuAction1` and `onMenuAction2`. Text size comes from
 * `fontSize`, and the subtitle uses the caller's `fontFamily`.
 */
@Composable
internal fun BibleItem(
    product: DocumentProduct,
    subtitle: String,
    fontFamily: FontFamily,
    fontSize: Int,
    onClick: () -> Unit,
    onMenuAction1: () -> Unit,
    onMenuAction2: () -> Unit,
) {
    val hapticFeedback = LocalHapticFeedback.current
    // The open flag is remembered per row, so each row has its own menu; it resets to closed if
    // the row leaves composition.
    val isDropdownShown = remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(
                onClick = onClick,
                // Long press opens the item's menu
                onLongClick = {
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    isDropdownShown.value = true
                }
            )
            .padding(horizontal = 16.dp, vertical = 5.dp)
            .animateContentSize(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Same image call and spacer as `BibleItemLoading`, so swapping a loading row for a loaded
        // one keeps the leading layout in place.
        LibraryImageFromOtDocument(product, LibraryImageEnum.SUBSCRIPTION_VOLUME_SLOT, false, false)
        Spacer(modifier = Modifier.width(10.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Line height equals font size, so with `fontSize` 14 both are 14.sp and the title and
            // subtitle stack tightly.
            Text(
                text = product.GetTitle(),
                color = QuabeVioTheme.colors.otLinkColor,
                modifier = Modifier.clickable { isDropdownShown.value = true },
                fontSize = fontSize.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                lineHeight = fontSize.sp,
            )
            Text(
                text = subtitle,
                color = QuabeVioTheme.colors.otTertiaryForeground,
                fontSize = fontSize.sp,
                fontFamily = fontFamily,
                lineHeight = fontSize.sp,
            )

            // The menu is only composed while open; the state object itself is passed to the menu
            // content so a menu entry can close it.
            if (isDropdownShown.value) {
                CommonDropdownMenu(
                    isDropdownShown.value,
                    onDismissRequest = { isDropdownShown.value = false },
                    content = bibleItemMenuContent(
                        isDropdownShown = isDropdownShown,
                        onMenuAction1 = onMenuAction1,
                        onMenuAction2 = onMenuAction2
                    )
                )
            }
        }
    }
}

/**
 * Placeholder row for a Bible still loading: no click or long-press handling, a fixed 14sp title,
 * and a 20dp spinner in place of the subtitle.
 */
@Composable
internal fun BibleItemLoading(
    product: DocumentProduct,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        LibraryImageFromOtDocument(product, LibraryImageEnum.SUBSCRIPTION_VOLUME_SLOT, false, false)
        Spacer(modifier = Modifier.width(10.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = product.GetTitle(),
                color = QuabeVioTheme.colors.otLinkColor,
                fontSize = 14.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                lineHeight = 14.sp,
            )
            // The 8dp and 4dp spacers around the spinner give the loading row a height close to a
            // loaded row's title-plus-subtitle block.
            Spacer(modifier = Modifier.height(8.dp))
            LoadingSpinner(
                color = QuabeVioTheme.colors.otAccentColor,
                modifier = Modifier.size(20.dp)
            )
            Spacer(modifier = Modifier.height(4.dp))
        }
    }
}

/**
 * Declared with a `RowScope` receiver so it can be passed directly to any slot that takes row
 * content, such as a top bar title or action area.
 */
internal val verseComparisonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.verse_comparison),
        color = QuabeVioTheme.colors.otBlackOrWhiteB3,
        fontSize = 16.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro
    )
}
