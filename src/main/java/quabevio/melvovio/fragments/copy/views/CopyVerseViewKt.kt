/*
 * Shows a screen for copying or sharing a verse selection, built entirely from a
 * CopyVerseStateModel passed in. CopyVerseView reads the title flag, verse range, preview text and
 * settings flow from the model, and it sends every user action back through the model's lambdas.
 * Its only local state is whether the options panel is open. VerseRangeSelector and Options hold
 * no state of their own: they draw the values they are given and call the callbacks they receive,
 * and Options builds three OptionItem rows, each a label with a switch.
 */
package quabevio.melvovio.fragments.copy.views

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDividerAndActionButton
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTSwitch
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.copy.stateModels.CopyVerseStateModel
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun CopyVerseView(copyStateModel: CopyVerseStateModel, onBack: () -> Unit) {
    // System back calls the same onBack as the top bar's close icon, so both ways out of the
    // screen run the same handler.
    BackHandler(onBack = onBack)
    // Remembered only for this composition, so the panel starts closed each time the screen enters
    // composition; the Options text button flips it.
    var showOptions by remember { mutableStateOf(false) }
    Scaffold(
        topBar = {
            Column {
                // isSharingVerse chooses the title here and also the bottom button's label: when
                // it is true both show the share label, otherwise they show the copy labels.
                BasicTopBarWithDividerAndActionButton(
                    title = if (copyStateModel.isSharingVerse) stringResource(R.string.share) else stringResource(
                        R.string.copy_verse
                    ),
                    onBackArrow = onBack,
                    icon = Icons.Default.Close,
                    background = QuabeVioTheme.colors.otPopupBackground,
                    trailing = {
                        OTTextOnlyButton(
                            text = stringResource(R.string.options),
                            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                            onClick = { showOptions = !showOptions },
                            modifier = Modifier.align(Alignment.CenterEnd),
                            fontSize = 18.sp
                        )
                    }
                )
                // The view does not work out the range: it shows the model's string and enabled
                // flag, calls the model's lambdas, and redraws with whatever the model exposes
                // next.
                VerseRangeSelector(
                    verseRange = copyStateModel.verseRange,
                    decreaseEnabled = copyStateModel.decreaseVerseRangeEnabled,
                    onDecrease = copyStateModel.onDecreaseVerseRange,
                    onIncrease = copyStateModel.onIncreaseVerseRange
                )
                OTHorizontalDivider()
                // The panel animates in and out as showOptions flips; its content is composed only
                // while it is visible or animating.
                AnimatedVisibility(visible = showOptions) {
                    // The flow is collected with null as the starting value, so the panel stays
                    // empty until the first settings arrive. After that, each emission recomposes
                    // the switches. A toggle therefore shows as changed only once the model
                    // publishes new settings.
                    copyStateModel.copyVerseSettings.collectAsState(initial = null).value?.let { settings ->
                        Options(
                            includeVerseNumbers = settings.includeVerseNumbers,
                            includeTranslation = settings.includeTranslation,
                            includeVerseReference = settings.includeVerseReference,
                            onToggleVerseNumbersIncluded = copyStateModel.onToggleVerseNumbersIncluded,
                            onToggleTranslationIncluded = copyStateModel.onToggleTranslationIncluded,
                            onToggleVerseReferenceIncluded = copyStateModel.onToggleVerseReferenceIncluded
                        )
                    }
                }
            }
        },
        bottomBar = {
            OTButton(
                text = if (copyStateModel.isSharingVerse) stringResource(R.string.share) else stringResource(
                    R.string.copy
                ),
                onClick = copyStateModel.onCopyOrShare,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp)
            )
        },
        containerColor = QuabeVioTheme.colors.otPopupBackground
    ) { padding ->
        Column(modifier = Modifier
            .padding(padding)
            .padding(top = 5.dp)
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .verticalScroll(rememberScrollState())
        ) {
            // The preview text sits in a column that scrolls vertically, and the Scaffold padding
            // keeps it clear of the top bar, which grows when options open, and of the bottom
            // button.
            Text(
                text = copyStateModel.verseContent,
                color = QuabeVioTheme.colors.otMainForeground,
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        }
    }
}

/**
 * One row with the label on the left and the switch pushed to the right by SpaceBetween; the
 * checked value comes from the caller, and the new value is passed to onCheckedChanged.
 */
@Composable
fun OptionItem(setting: String, checked: Boolean, onCheckedChanged: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = setting,
            color = QuabeVioTheme.colors.otMainForeground,
            fontSize = 18.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        OTSwitch(checked = checked, onCheckedChanged = onCheckedChanged)
    }
}

/**
 * Declared on ColumnScope, so it can be called only where a ColumnScope receiver is in scope, such
 * as the top bar's Column; the body itself does not use that receiver.
 */
@Composable
internal fun ColumnScope.Options(
    includeVerseNumbers: Boolean,
    includeTranslation: Boolean,
    includeVerseReference: Boolean,
    onToggleVerseNumbersIncluded: (Boolean) -> Unit,
    onToggleTranslationIncluded: (Boolean) -> Unit,
    onToggleVerseReferenceIncluded: (Boolean) -> Unit
) {
    // Each of the three rows, including the last, is followed by a divider, which also separates
    // the open panel from the preview below.
    Column {
        OptionItem(
            setting = stringResource(R.string.copy_option_verse_numbers),
            checked = includeVerseNumbers,
            onCheckedChanged = onToggleVerseNumbersIncluded
        )
        OTHorizontalDivider()
        OptionItem(
            setting = stringResource(R.string.copy_option_translation),
            checked = includeTranslation,
            onCheckedChanged = onToggleTranslationIncluded
        )
        OTHorizontalDivider()
        OptionItem(
            setting = stringResource(R.string.setting_include_verse_reference),
            checked = includeVerseReference,
            onCheckedChanged = onToggleVerseReferenceIncluded
        )
        OTHorizontalDivider()
    }
}

@Composable
private fun VerseRangeSelector(
    verseRange: String,
    decreaseEnabled: Boolean,
    onDecrease: () -> Unit,
    onIncrease: () -> Unit
) {
    Row(
        modifier = Modifier
            .height(54.dp)
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the label the width left after the arrow row is measured, so the arrows
        // stay at the right edge and a long range wraps instead of pushing them off.
        Text(
            text = "${stringResource(R.string.verse_range_colon)} $verseRange",
            modifier = Modifier.weight(1f),
            color = QuabeVioTheme.colors.otMainForeground,
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        Row(verticalAlignment = Alignment.Top) {
            // When decreaseEnabled is false, the down arrow stops responding to clicks and
            // switches to the off colour; the last positional argument is the tint.
            Icon(
                imageVector = Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                modifier = Modifier
                    .size(36.dp)
                    .clickable(enabled = decreaseEnabled, onClick = onDecrease),
                QuabeVioTheme.colors.let { if (decreaseEnabled) it.otAnnotationSortIndicatorColorOn else it.otAnnotationSortIndicatorColorOff }
            )
            // The up arrow is always clickable and always uses the on colour, and this view
            // applies no upper limit, so any bound is left to onIncrease.
            Icon(
                imageVector = Icons.Default.KeyboardArrowUp,
                contentDescription = null,
                modifier = Modifier
                    .size(36.dp)
                    .clickable(onClick = onIncrease),
                QuabeVioTheme.colors.otAnnotationSortIndicatorColorOn
            )
        }
    }
}
