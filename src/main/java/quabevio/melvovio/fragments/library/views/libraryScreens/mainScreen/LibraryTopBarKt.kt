/*
 * Builds the library screen's top bars with Jetpack Compose: a menu row with exit, store,
 * notifications and an overflow menu, a row of filter, sort and search controls, and a tab strip.
 * The composables keep almost no state of their own; expansion flags, the current filter and sort,
 * and every action come in from the caller as values and callbacks. The only local state is the
 * overflow menu's expanded flag in LibraryTopBarMenu, which is passed to LibraryOverflowDropdown.
 * Every menu item closes its menu through the setter before it runs its action, so the menu is
 * already dismissed when the action starts navigation or changes mode.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.contentColorFor
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.unit.toSize

import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.fragments.library.models.LibraryFilter
import quabevio.melvovio.fragments.library.models.LibraryFilterType
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.navigation.LibraryMainScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.shapes
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors

/**
 * Shows the overflow menu's four entries: grid/list toggle, updates, settings and tablet-mode
 * toggle. The caller owns the expanded flag; dismissing from outside calls setExpanded(false). The
 * two toggle entries name the mode a tap would switch to, not the current one. For example, when
 * isGridView is true the first entry reads the list-view label.
 */
@Composable
private fun LibraryOverflowDropdown(
    expanded: Boolean,
    setExpanded: (Boolean) -> Unit,
    isGridView: Boolean, toggleGridView: () -> Unit,
    toggleTabletViewMode: () -> Unit, isTabletViewMode: Boolean,
    navToLibrarySettings: () -> Unit, navToUpdates: () -> Unit
) {
    // Entries appear in the order written here, and all four use the same 14sp text style and 8dp
    // padding on every side.
    CommonDropdownMenu(
        expanded = expanded,
        onDismissRequest = { setExpanded(false) },
        content = {
            DropdownMenuItem(
                text = {
                    Text(
                        text = stringResource(
                            if (isGridView) R.string.library_list_view
                            else R.string.library_grid_view
                        ),
                        color = QuabeVioTheme.colors.otBlackOrWhite8A,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W400,
                        textAlign = TextAlign.Left,
                        modifier = Modifier.fillMaxWidth().wrapContentHeight()
                    )
                },
                onClick = {
                    setExpanded(false)
                    toggleGridView()
                },
                contentPadding = PaddingValues(all = 8.dp),
            )
            DropdownMenuItem(
                text = {
                    Text(
                        text =  stringResource(R.string.update),
                        color = QuabeVioTheme.colors.otBlackOrWhite8A,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W400,
                        textAlign = TextAlign.Left,
                        modifier = Modifier.fillMaxWidth().wrapContentHeight()
                    )
                },
                onClick = {
                    setExpanded(false)
                    navToUpdates()
                },
                contentPadding = PaddingValues(all = 8.dp),
            )
            DropdownMenuItem(
                text = {
                    Text(
                        text =  stringResource(R.string.setti),
                        color = QuabeVioTheme.colors.otBlackOrWhite8A,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W400,
                        textAlign = TextAlign.Left,
                        modifier = Modifier.fillMaxWidth().wrapContentHeight()
                    )
                },
                onClick = {
                    setExpanded(false)
                    navToLibrarySettings()
                },
                contentPadding = PaddingValues(all = 8.dp),
            )
            DropdownMenuItem(
                text = {
                    Text(
                        text = stringResource(
                            if (isTabletViewMode) R.string.library_list_view
                            else R.string.library_tablet_view
                        ),
                        color = QuabeVioTheme.colors.otBlackOrWhite8A,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W400,
                        textAlign = TextAlign.Left,
                        modifier = Modifier.fillMaxWidth().wrapContentHeight()
                    )
                },
                onClick = {
                    setExpanded(false)
                    toggleTabletViewMode()
                },
                contentPadding = PaddingValues(all = 8.dp),
            )
        }
    )
}

/**
 * Slot wrapper that emits the given content as it is, with no layout, padding or state added.
 */
@Composable
fun LibraryTopBar(
    content: @Composable () -> Unit
) {
    content()
}

/**
 * Draws the filter, sort and search controls in three equal-width columns. The filter and sort
 * dropdowns are controlled: whether each is open comes in through filterExpanded and sortExpanded,
 * and taps only report requests through the setters. When positionReportEnabled is true, the
 * filter anchor also reports its size and root position to the caller.
 */
@Composable
fun LibraryTopBarListOptions(
    libraryViewMode: LibraryViewModeEnum,
    filterExpanded: Boolean,
    setFilterExpanded: (isExpanded: Boolean) -> Unit,
    positionReportEnabled: Boolean,
    onFilterGlobalPositionFound: (
        boundSize: Size,
        rawTopLeftOfAnchor: Offset
    ) -> Unit,
    sortExpanded: Boolean,
    setSortExpanded: (isExpanded: Boolean) -> Unit,
    curFilter: LibraryFilter,
    filterList: List<LibraryFilter>,
    filterListCount: Map<Long, Int>,
    curSort: String,
    sortList: List<Pair<Int, String>>,
    onFilterChange: (LibraryFilter) -> Unit,
    onSortChange: (Int) -> Unit,
    isEditingFavorites: Boolean, toggleEditFavorites: () -> Unit,
    onSearchClicked: () -> Unit
) {
    // The theme object is captured once and used for colors, icons, typography and shapes
    // throughout.
    val theme = QuabeVioTheme
    // Each of the three child rows has weight 1f, so they share the width left after the 16dp side
    // padding equally. On a 360dp-wide row, for instance, each column gets (360 - 32) / 3 ≈
    // 109.3dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        // Filter
        Row(
            modifier = Modifier
                .weight(1f)
                .offset(y = (-3).dp),

            ) {
            if (libraryViewMode == LibraryViewModeEnum.FULLSCREEN) {
                Box(contentAlignment = Alignment.TopStart) {

                }
            }
            else {
                // Outside FULLSCREEN mode the filter anchor is drawn. Both branches of this choice
                // give a transparent color, so the 1dp border never shows.
                val borderColor = if(curFilter.filterType == LibraryFilterType.FilterTypeAllBooks)
                    theme.colors.otTransparent else QuabeVioTheme.colors.otTransparent
                // The "all books" filter gets no side padding, so its title sits flush with the
                // left edge. Any other filter gets 12dp, which is applied left of the title and
                // right of the chevron.
                val padding = if(curFilter.filterType == LibraryFilterType.FilterTypeAllBooks)
                    0.dp else 12.dp
                val fontSize = 14.sp
                // While favorites are being edited, tapping the anchor does nothing, so the filter
                // cannot change in the middle of an edit.
                Row(
                    modifier = Modifier
                        .clickable { if (!isEditingFavorites) setFilterExpanded(true) }
                        .border(1.dp, borderColor, RoundedCornerShape(2.dp))
                        .onGloballyPositioned { coordinates ->
                            if (coordinates.isAttached && positionReportEnabled) {
                                // onGloballyPositioned can fire on every layout pass that moves
                                // the anchor, so the callback may receive the same size and offset
                                // many times. Nothing is reported before the node is attached or
                                // while reporting is turned off.
                                onFilterGlobalPositionFound(
                                    coordinates.size.toSize(),
                                    coordinates.positionInRoot()
                                )
                            }
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // weight(1f, fill = false) lets a long title shrink and end in an ellipsis
                    // without pushing the chevron out of the row. A short title keeps its natural
                    // width.
                    Text(
                        modifier = Modifier
                            .align(Alignment.Bottom)
                            .absolutePadding(left = padding, top = 3.dp, right = 3.dp, bottom = 3.dp)
                            .weight(1f, fill = false),
                        text = curFilter.title,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        textAlign = TextAlign.Left,
                        fontFamily = theme.typography.sourceSansPro,
                        fontSize = fontSize,
                        fontWeight = FontWeight.W400,
                        color = theme.colors.otBlackOrWhiteCC
                    )
                    // The chevron is centered vertically, while the title is aligned to the bottom
                    // of the row.
                    Icon(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .absolutePadding(right = padding),
                        painter = painterResource(id = theme.icons.otChevronDown),
                        contentDescription = stringResource(id = R.string.library_filter_title),
                        tint = theme.colors.otBlackOrWhiteB3
                    )

                    // The menu's height is capped at 5 × 83dp = 415dp. A longer filter list
                    // scrolls inside the menu instead of growing past that.
                    CommonDropdownMenu(
                        expanded = filterExpanded,
                        onDismissRequest = { setFilterExpanded(false) },
                        modifier = Modifier.heightIn(max = 5 * 83.dp),
                        content = {
                            filterList.forEach { item ->
                                DropdownMenuItem(
                                    text = {
                                        val height: Dp
                                        if (item.filterType == LibraryFilterType.FilterTypePubTypeHeader) {
                                            // Publication-type header items draw a 2dp divider
                                            // above their title.
                                            Divider(
                                                thickness = 2.dp,
                                                color = QuabeVioTheme.colors.otDividerColor
                                            )
                                            // The header's row is made 2dp shorter, matching the
                                            // divider's thickness. Topic headers use the full top
                                            // margin, and ordinary filters use twice the corner
                                            // value. If that value were 12dp, for example,
                                            // ordinary rows would be 24dp tall.
                                            height = theme.shapes.sortFilterListTopMargin - 2.dp
                                        } else if (item.filterType == LibraryFilterType.FilterTypeTopicHeader)
                                            height = theme.shapes.sortFilterListTopMargin
                                        else height = theme.shapes.sortFilterListTopLeftCorner * 2
                                        Row(
                                            verticalAlignment = Alignment.CenterVertically,
                                            horizontalArrangement = Arrangement.SpaceBetween,
                                            modifier = Modifier
                                                .height(height)
                                                .fillMaxWidth(),
                                        ) {
                                            Text(
                                                text = item.title,
                                                fontSize = 14.sp,
                                                fontFamily = theme.typography.sourceSansPro,
                                                fontWeight = FontWeight.W400,
                                                color = QuabeVioTheme.colors.otBlackOrWhite8A,
                                            )
                                            // Counts are looked up by objectId (the view
                                            // models key them so), so filters sharing an
                                            // objectId show the same count.
                                            val count = filterListCount[item.objectId]
                                            // A count that is missing or zero is not shown, so
                                            // only filters with at least one match display a
                                            // number.
                                            if (count != null && count > 0) {
                                                // The count is placed at the row's far end by
                                                // SpaceBetween, with 8dp kept clear on its right.
                                                Text(
                                                    modifier = Modifier.padding(end = 8.dp),
                                                    text = "$count",
                                                    fontSize = 14.sp,
                                                    fontFamily = theme.typography.sourceSansPro,
                                                    fontWeight = FontWeight.W400,
                                                    color = QuabeVioTheme.colors.otBlackOrWhite8A,
                                                )
                                            }
                                        }
                                    },
                                    onClick = {
                                        setFilterExpanded(false)
                                        onFilterChange(item)
                                    },
                                    contentPadding = PaddingValues(all = 0.dp),
                                )
                            }
                        }
                    )
                }
            }
        }

        // Sort, or editing of favorites
        Row(
            modifier = Modifier
                .weight(1f),
            horizontalArrangement = Arrangement.Center,
        ) {
            // The middle column shows the favorites edit control for favorites filters and the
            // sort control for every other filter.
            val fontSize = 14.sp
            // Favorites filters have no sort control, so sortExpanded has no effect while such a
            // filter is selected.
            if (LibraryFilterType.isFavoritesFilterType(curFilter.filterType)) {
                // Both labels call the same toggle; only the text tells the user which state they
                // are in ("done" while editing, "edit" otherwise).
                if(isEditingFavorites) {
                    Text(
                        modifier = Modifier
                            .align(Alignment.Bottom)
                            .clickable { toggleEditFavorites() },
                        text = stringResource(id = R.string.done),
                        textAlign = TextAlign.Center,
                        fontFamily = theme.typography.sourceSansPro,
                        fontSize = fontSize,
                        fontWeight = FontWeight.W400,
                        color = theme.colors.otAccentColor
                    )
                }
                else {
                    // Shown when not editing. Tapping it starts editing, which also makes the
                    // filter anchor ignore taps.
                    Text(
                        modifier = Modifier
                            .align(Alignment.Bottom)
                            .clickable { toggleEditFavorites() },
                        text = stringResource(id = R.string.edit),
                        textAlign = TextAlign.Center,
                        fontFamily = theme.typography.sourceSansPro,
                        fontSize = fontSize,
                        fontWeight = FontWeight.W400,
                        color = theme.colors.otAccentColor
                    )
                }
            }
            else {
                // The whole label and chevron row is the tap target for opening the sort menu.
                Row(
                    modifier = Modifier.clickable { setSortExpanded(true) },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The label is the sort-prefix resource, one space, then curSort. It is
                    // limited to one line and ends in an ellipsis if too long, so the chevron
                    // stays visible.
                    Text(
                        modifier = Modifier
                            .align(Alignment.Bottom)
                            .absolutePadding(right = 3.dp)
                            .weight(1f, fill = false),
                        text = "${stringResource(id = R.string.library_sort_colon)} $curSort",
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        fontFamily = theme.typography.sourceSansPro,
                        fontSize = fontSize,
                        fontWeight = FontWeight.W400,
                        color = theme.colors.otBlackOrWhiteCC
                    )

                    // Matches the filter chevron's icon and tint, but has no side padding.
                    Icon(
                        modifier = Modifier
                            .align(Alignment.CenterVertically),
                        painter = painterResource(id = theme.icons.otChevronDown),
                        contentDescription = stringResource(id = R.string.sort),
                        tint = theme.colors.otBlackOrWhiteB3
                    )
                    // Each sort item's first value is the key sent to onSortChange and its second
                    // is the visible label. The menu closes before the change is reported.
                    CommonDropdownMenu(
                        expanded = sortExpanded,
                        onDismissRequest = { setSortExpanded(false) },
                        content = {
                            sortList.forEach { item ->
                                DropdownMenuItem(
                                    text = {
                                        Text(
                                            text = item.second,
                                            fontSize = 14.sp,
                                            fontFamily = theme.typography.sourceSansPro,
                                            fontWeight = FontWeight.W400,
                                            color = QuabeVioTheme.colors.otBlackOrWhite8A,
                                            modifier = Modifier.fillMaxWidth().wrapContentHeight()
                                        )
                                    },
                                    onClick = {
                                        setSortExpanded(false)
                                        onSortChange(item.first)
                                    },
                                    contentPadding = PaddingValues(all = 8.dp),
                                )
                            }
                        }
                    )
                }
            }
        }

        // Search
        Row(
            modifier = Modifier
                .weight(1f),
            horizontalArrangement = Arrangement.End,
        ) {
            // The search icon and its label form one tap target, pushed to the right edge by the
            // column's End arrangement.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.clickable { onSearchClicked() }
            ) {
                // The icon is fixed at 20dp, so it keeps its size whatever the text scale.
                Icon(
                    modifier = Modifier
                        .size(20.dp),
                    painter = painterResource(id = theme.icons.otSearch),
                    contentDescription = stringResource(id = R.string.search),
                    tint = theme.colors.otBlackOrWhiteCC
                )
                // The label uses the same string resource as the icon's content description.
                Text(
                    text = stringResource(id = R.string.search),
                    fontSize = 14.sp,
                    fontFamily = theme.typography.sourceSansPro,
                    fontWeight = FontWeight.W400,
                    color = theme.colors.otBlackOrWhiteCC
                )
            }
        }
    }
}

/**
 * Draws the menu row: an exit icon and the library title on the left, and store, notifications and
 * more icons on the right. This composable holds the overflow menu's expanded state itself and
 * passes the view-mode flags and navigation callbacks on to LibraryOverflowDropdown without
 * changing them.
 */
@Composable
fun LibraryTopBarMenu(
    onStoreClicked: () -> Unit,
    onNotificationClicked: () -> Unit,
    badgeNotifications: Boolean,
    onExitClicked: () -> Unit,
    isGridView: Boolean, toggleGridView: () -> Unit,
    toggleTabletViewMode: () -> Unit, isTabletViewMode: Boolean,
    navToLibrarySettings: () -> Unit, navToUpdates: () -> Unit
) {
    // Captured once for icons, colors and typography in both areas.
    val theme = QuabeVioTheme
    // SpaceBetween pushes the left and right groups to opposite edges inside the 16dp side
    // padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        // Left area
        Row(

        ) {
            // The Close icon runs onExitClicked directly; there is no confirmation step.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = stringResource(id = R.string.exit),
                modifier = Modifier
                    .clickable { onExitClicked() },
                tint = theme.colors.otBlackOrWhiteCC
            )

            // A Spacer has no size of its own, so 15dp of padding on each side gives a 30dp gap
            // between the exit icon and the title.
            Spacer(
                Modifier
                    .padding(horizontal = 15.dp)
            )

            // Long titles end in an ellipsis; no line limit is set here.
            Text(
                text = stringResource(id = R.string.menu_library),
                color = theme.colors.otBlackOrWhiteB3,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = theme.typography.sourceSansPro,
                overflow = TextOverflow.Ellipsis
            )
        }

        // Right area
        Row(

        ) {
            // Store
            Icon(
                painter = painterResource(id = theme.icons.otStore),
                contentDescription = stringResource(id = R.string.text_engine_toolbar_store),
                modifier = Modifier
                    .clickable { onStoreClicked() },
                tint = theme.colors.otBlackOrWhiteCC
            )

            // 10dp of padding on each side gives a 20dp gap between the icons.
            Spacer(Modifier.padding(horizontal = 10.dp))

            // Notifications
            BadgedBox(
                badge = {
                    Badge(
                        containerColor =
                        if(badgeNotifications)
                            MelvoVioCustomColors.OT_RED_2
                        else Color.Transparent
                    )
                },
                modifier = Modifier
                    .clickable { onNotificationClicked() },
                content = ComposableSingletonsLibraryTopBarKt.lambda_1,
            )

            // Same 20dp gap, between notifications and the more icon.
            Spacer(Modifier.padding(horizontal = 10.dp))

            // More Menu
            val (moreExpanded, setMoreExpanded) = remember { mutableStateOf(false) }
            // moreExpanded is remembered state local to this composable, so it survives
            // recomposition but is lost when the bar leaves the composition. Tapping the icon only
            // opens the menu; the dropdown closes it.
            Icon(
                painter = painterResource(id = theme.icons.otMoreHorizontal),
                contentDescription = stringResource(id = R.string.quick_settings_more_options),
                modifier = Modifier
                    .clickable { setMoreExpanded(true) },
                tint = theme.colors.otBlackOrWhite8A
            )
            // The first two arguments are named, and the rest are passed by position in the
            // dropdown's parameter order. Reordering that signature would pair the booleans and
            // callbacks with the wrong parameters.
            LibraryOverflowDropdown(
                expanded = moreExpanded, setExpanded = setMoreExpanded,
                isGridView, toggleGridView,
                toggleTabletViewMode, isTabletViewMode,
                navToLibrarySettings, navToUpdates
            )
        }
    }
}

/**
 * Draws a TabRow whose selection and indicator follow currentTab.tabIndex, and gives the tab
 * content the longest localized tab name. That index must be within range of the tab positions the
 * row reports, or the indicator lookup fails.
 */
@Composable
fun LibraryTopBarTabs(
    tabs: Collection<LibraryMainScreenRoutes>,
    currentTab: LibraryMainScreenRoutes,
    onTabClicked: (LibraryMainScreenRoutes) -> Unit
) {
    // Starts empty, so with no tabs an empty string is passed on.
    var longestTabName = ""
    // Resolves each tab's localized name and keeps the longest by character count. The comparison
    // is strict, so when two names tie, the earlier one in iteration order wins.
    tabs.forEach {
        // stringResource is composable, so this lookup runs during composition and is redone for
        // the current locale and configuration.
        val tabName = stringResource(id = it.screenName)
        if(tabName.length > longestTabName.length)
            longestTabName = tabName
    }

    // The transparent background lets the library background show through. contentColorFor picks
    // the content color that matches the library background color.
    TabRow(
        selectedTabIndex = currentTab.tabIndex,
        backgroundColor = Color.Transparent,
        contentColor = contentColorFor(QuabeVioTheme.colors.otLibraryBackground),
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(
                Modifier.tabIndicatorOffset(tabPositions[currentTab.tabIndex]),
                height = 2.dp,
                color = QuabeVioTheme.colors.otBlackOrWhiteB3
            )
        }
    ) {
        // The tabs, the current tab, the click callback and the longest name are passed on as
        // received; this composable draws no tabs itself.
        LibraryTopBarTabsContent(tabs, currentTab, onTabClicked, longestTabName)
    }
}
