/*
 * Shows a screen for picking subscription volume filter items, grouped under collapsible category
 * headers, and edits a local working list of chosen items that starts as a copy of the picker
 * state model's current choice. Switch toggles change only that local list, and the headers read
 * it to show how many items in each category are on. Apply sends a snapshot of the list to the
 * model and then leaves the screen. Clear empties the list and reports the empty result at once.
 * System back and Cancel leave without reporting anything, so any toggles made since the last
 * report are lost.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import quabevio.melvovio.R
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTSwitch
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.TopBarShadow
import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumePickerStateModel
import quabevio.melvovio.fragments.library.views.common.LibrarySimpleFillScreenWithMessageText
import quabevio.melvovio.store.data.SVFilterItem
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun SubscriptionVolumeFilterScreen(
    pickerStateModel: LibrarySubscriptionVolumePickerStateModel,
    navController: NavHostController
) {
    // System back, Cancel and Apply all leave through this callback. Popping alone never calls
    // onFilterItemsChanged, so unapplied toggles are dropped.
    val onBackPressed: () -> Unit = {
        navController.popBackStack()
    }
    BackHandler(onBack = onBackPressed)

    // chosen filters
    val chosenFilters = remember {
        // A snapshot-state list makes each add, remove or clear recompose the switches and header
        // badges. Because it sits in remember, it is seeded only on first composition, and later
        // changes to filterItemsChosen are not picked up while the screen stays shown.
        val list = mutableStateListOf<SVFilterItem>()
        // apply returns the list itself, so the remembered value is the state list and not Unit.
        list.apply {
            pickerStateModel.filterItemsChosen.forEach {
                add(it)
            }
        }
    }

    // The Clear action in the top bar empties the working list and reports it to the model right
    // away, without leaving the screen.
    Scaffold(
        topBar = {
            FilterTopBar(
                onBackPressed = onBackPressed,
                onClearClick = {
                    chosenFilters.clear()
                    pickerStateModel.onFilterItemsChanged(chosenFilters)
                }
            )
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState())
            ) {
                // With no filter categories, only an error message is shown and the early return
                // skips the category loop. The top and bottom bars are still composed.
                val filters = pickerStateModel.filters ?: run {
                    LibrarySimpleFillScreenWithMessageText(message = stringResource(id = R.string.something_went_wrong))
                    return@Column
                }
                // Each category remembers its own expanded flag by its place in the loop, and
                // every category starts collapsed.
                filters.forEachIndexed { index, filter ->
                    val expanded = remember { mutableStateOf(value = false) }
                    // A missing title is shown as empty text.
                    val title = filter.title ?: ""
                    // This shadows the outer list, so from here on `filters` means the current
                    // category's items.
                    val filters = filter.items
                    // Counts this category's items that are in the working list, matched by
                    // equals. For example, 4 items with 2 chosen gives a badge of 2, and a null
                    // item list gives 0, which hides the badge.
                    val filtersChosenCount = filters?.count { chosenFilters.contains(it) } ?: 0
                    FilterHeader(
                        title = title,
                        filtersChosenCount = filtersChosenCount,
                        expanded = expanded.value,
                        showDivider = (index > 0), // do not show divider for first
                        onClick = { expanded.value = !expanded.value }
                    )
                    // Item rows are composed only while the category is expanded. The header count
                    // is worked out above, so it stays right even when the category is collapsed.
                    AnimatedVisibility(visible = expanded.value) {
                        Column {
                            // A category with a null item list expands to an empty section.
                            if (filters != null) {
                                filters.forEachIndexed { itemIndex, filterItem ->
                                    val checked = chosenFilters.contains(filterItem)
                                    FilterItem(
                                        item = filterItem,
                                        checked = checked,
                                        onCheckedChange = { isChecked ->
                                            if (isChecked) {
                                                // Toggling only edits the local list. The model sees
                                                // the change only through Apply or Clear.
                                                chosenFilters.add(filterItem)
                                            } else {
                                                // remove drops the first element equal to this item.
                                                chosenFilters.remove(filterItem)
                                            }
                                        },
                                        showDivider = (itemIndex != filters.lastIndex) // show divider for all except last
                                    )
                                }
                            }
                        }
                    }
                }
            }
        },
        bottomBar = {
            OTButton(
                text = stringResource(id = R.string.subscription_apply_filters),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                fontSize = 18.sp,
                onClick = {
                    pickerStateModel.onFilterItemsChanged(chosenFilters.toList())
                    onBackPressed()
                },
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
    )
}

/**
 * Draws one category row. Tapping anywhere on it calls onClick, which flips the caller's expanded
 * flag. The row shows the title on the left and, on the right, a count badge followed by a
 * direction arrow.
 */
@Composable
private fun FilterHeader(
    title: String,
    filtersChosenCount: Int,
    expanded: Boolean,
    showDivider: Boolean,
    onClick: () -> Unit
) {
    Column {
        // The caller passes false for the first category, so dividers appear only between headers.
        if (showDivider) {
            OTHorizontalDivider(modifier = Modifier.absolutePadding(left = 16.dp))
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 7.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                color = QuabeVioTheme.colors.otTertiaryForeground,
                fontSize = 20.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // badge with the number of chosen items in this filter
                if (filtersChosenCount > 0) {
                    // The badge is skipped when the count is zero, so unused categories show just
                    // the arrow.
                    Surface(
                        shape = CircleShape,
                        color = QuabeVioTheme.colors.otAccentColor
                    ) {
                        Text(
                            text = filtersChosenCount.toString(),
                            modifier = Modifier.padding(horizontal = 5.dp, vertical = 3.dp),
                            color = QuabeVioTheme.colors.otForegroundForAccentBg,
                            fontSize = 18.sp,
                            fontFamily = QuabeVioTheme.typography.sourceSansPro
                        )
                    }
                }
                // Points down while expanded and right while collapsed. It has no content
                // description, so screen readers skip it.
                Icon(
                    imageVector = if (expanded) Icons.Default.KeyboardArrowDown else Icons.Default.KeyboardArrowRight,
                    contentDescription = null,
                    tint = QuabeVioTheme.colors.otTertiaryForeground
                )
            }
        }
    }
}

/**
 * Draws one selectable item: label and description stacked beside a switch. Null text is shown as
 * empty strings.
 */
@Composable
private fun FilterItem(
    item: SVFilterItem,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    showDivider: Boolean
) {
    Column {
        Row(modifier = Modifier.padding(horizontal = 24.dp)) {
            // weight(1f) gives the text column all the width the switch leaves, keeping the switch
            // at the row's end whatever the text length.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = item.label ?: "",
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                    fontSize = 16.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                )
                Text(
                    text = item.description ?: "",
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                    fontSize = 12.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                )
            }
            // The switch passes its new checked value to the caller, which updates the working
            // list. Its position follows the checked argument.
            OTSwitch(checked, onCheckedChange)
        }
        // The caller turns this off for the last item, so no divider appears between a category's
        // last item and the next header.
        if (showDivider) {
            HorizontalDivider(
                modifier = Modifier.absolutePadding(left = 24.dp),
                color = QuabeVioTheme.colors.otDrawerDivider
            )
        }
    }
}

/**
 * A fixed 56 dp bar with Cancel, the title and Clear spread across it, with a shadow drawn below.
 */
@Composable
private fun FilterTopBar(
    onBackPressed: () -> Unit,
    onClearClick: () -> Unit
) {
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Cancel uses the same back callback, so it leaves without applying.
            OTTextOnlyButton(
                stringResource(id = R.string.cancel),
                QuabeVioTheme.colors.otBlackOrWhiteB3,
                onBackPressed,
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                fontWeight = FontWeight.Normal
            )
            Text(
                text = stringResource(id = R.string.subscription_select_filters),
                color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
            // Clear calls the caller's handler, which resets the choices but stays on the screen.
            OTTextOnlyButton(
                stringResource(id = R.string.search_clear),
                QuabeVioTheme.colors.otBlackOrWhiteB3,
                onClearClick,
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                fontWeight = FontWeight.Normal
            )
        }
        // The shadow sits outside the 56 dp row, so it adds to the bar's total height.
        TopBarShadow()
    }
}
