/*
 * Shows a full-screen chooser for picking a location in a work, such as a book, chapter or verse.
 * `VerseChooser` holds a navigation host that shows a spinner on the "loading" route until the
 * chooser state holds a node, then swaps to the "tocpage" route, and dims everything under a black
 * overlay until `showMenu` turns false. `VerseChooserPage` combines the page view model's node
 * list with the chooser state's display flags into a title bar, an optional page-number entry, an
 * optional dictionary header and `MultiChooserList`. That list splits the nodes into collapsible
 * sections and lays each section out as a wrapping grid or a column of rows through
 * `VerseChooserList`. Taps go to the selection callback and long presses to the force-navigate
 * callback, each bound to the current level; the internal overloads near the end only rename
 * parameters and forward to the private versions.
 */
package quabevio.melvovio.common.verseChooser.views

import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDividerAndActionButton
import quabevio.melvovio.common.coreExtensions.NodeItemType
import quabevio.melvovio.common.coreExtensions.getNodeType
import quabevio.melvovio.common.verseChooser.models.CurrentNavigationNodes
import quabevio.melvovio.common.verseChooser.models.VerseChooserLevel
import quabevio.melvovio.common.verseChooser.viewmodels.IVerseChooserPageViewModel
import quabevio.melvovio.common.verseChooser.viewmodels.IVerseChooserViewModel
import quabevio.melvovio.common.verseChooser.viewmodels.VerseChooserPageViewModel
import quabevio.melvovio.common.verseChooser.viewmodels.VerseChooserPageViewModelFactory
import quabevio.melvovio.themes.QuabeVioTheme
import unnamed.LocatedTitledItem

@Composable
fun VerseChooser(
    navController: NavHostController,
    verseChooserViewModel: IVerseChooserViewModel,
    onBackPressed: () -> Unit,
    onVerseNodeChosen: () -> Unit
) {
    // Starts true so the overlay below covers the chooser from the first frame; the same `State`
    // object is handed to `VerseChooserRouteContent`, and the overlay fades out once the value
    // becomes false.
    val showMenu = remember { mutableStateOf(true) }
    // Keeps the `State` wrapper rather than its value, so the loading effect and the route content
    // both read the latest chooser state whenever they recompose.
    val currentRouter = verseChooserViewModel.chooserViewStateFlow.collectAsState()

    // The navigation host is placed before the overlay, so in this `Box` the overlay draws on top
    // of whichever route is showing.
    Box(
        Modifier
            .fillMaxSize()
            .background(QuabeVioTheme.colors.otPopupBackground),
        Alignment.TopStart
    ) {
        // Always starts on the loading route and moves to tocpage only once the chooser state has
        // its node.
        NavHost(
            navController = navController,
            startDestination = "loading",
            enterTransition = {
                EnterTransition.None
            }
        ) {
            // The spinner route is the start destination, so it is what shows while the view model
            // has no current node yet.
            composable(route = "loading") {
                // leaves the loading route once the chooser state holds its first node (the page
                // lists that node's children, read when the page is made)
                LaunchedEffect(currentRouter.value) {
                    // The effect is keyed on the state value, so it runs again on each new state
                    // while this route is shown; navigation happens only on the first state that
                    // has a non-null node.
                    if (currentRouter.value.currentNode != null) {
                        // Removes the loading route from the back stack so Back never returns to
                        // it.
                        navController.navigate("tocpage") {
                            // `inclusive = true` pops "loading" itself along with everything above
                            // it, leaving "tocpage" as the only entry on the stack.
                            popUpTo("loading") { inclusive = true }
                        }
                    }
                }
                // Centres the progress indicator in both directions across the whole chooser area.
                Column (
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.fillMaxSize()
                ) {
                    CircularProgressIndicator(color = QuabeVioTheme.colors.otAccentColor)
                }
            }
            // Both transitions on this route are `None`, so swapping from the spinner to the page
            // is instant rather than animated.
            composable(
                route = "tocpage",
                enterTransition = {
                    EnterTransition.None
                },
                exitTransition = {
                    ExitTransition.None
                },
            ) { entry ->
                // The page hands a chosen node to the view model (a node with content opens the
                // reader there and ends the choice) and clears the overlay when it first shows.
                VerseChooserRouteContent(
                    verseChooserViewModel,
                    navController,
                    onVerseNodeChosen,
                    onBackPressed,
                    currentRouter,
                    showMenu
                )(this, entry)
            }
        }

        // Enters with no animation, so the overlay is already fully shown when composition starts;
        // when `showMenu` becomes false it fades out over 200 ms and then leaves the composition.
        AnimatedVisibility(
            visible = showMenu.value,
            enter = EnterTransition.None,
            exit = fadeOut(animationSpec = TweenSpec(200))
        ) {
            // covers the chooser until the first page is shown
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.60f))
            ) {
            }
        }
    }
}

/**
 * whole page in any verse chooser level based on list of nodes at that level
 */
@Composable
fun VerseChooserPage(
    verseChooserViewModel: IVerseChooserViewModel,
    viewState: IVerseChooserViewModel.VerseChooserState,
    onNodeSelected: (LocatedTitledItem, VerseChooserLevel) -> Unit,
    onForceNavigate: (LocatedTitledItem, VerseChooserLevel) -> Unit,
    onLocationChosen: () -> Unit,
    onBackPressed: () -> Unit,
    navController: NavHostController,
    pageModel: IVerseChooserPageViewModel = viewModel<VerseChooserPageViewModel>(
        factory = VerseChooserPageViewModelFactory(
            viewState.currentNode,
            viewState.verseChooserLevel,
            viewState.productId
        )
    )
) {
    // The node list comes from the page view model, while every layout flag below comes from the
    // chooser state. Because `viewModel` with no key keeps one instance per owner, the factory
    // arguments only count when that instance is first created.
    val nodesList by pageModel.chooserViewState.collectAsState()
    // Until the flow emits, the page lays out as a grid; compact and shaded both start off.
    val grid by viewState.isGrid.collectAsState(initial = true)
    val compact by viewState.isCompactGrid.collectAsState(initial = false)
    val shaded by viewState.isShaded.collectAsState(initial = false)
    // The same range string feeds both the page-number label and the dictionary header.
    val pages = viewState.currentPageRange
    val lastPage = viewState.lastPage
    val hasPageNumbers = viewState.hasPageNumbers
    // Starts as canonical, so the alphabetical sort in `MultiChooserList` stays off until the flow
    // reports otherwise.
    val isCanonical by viewState.isCanonicalOrder.collectAsState(initial = true)
    val isBible = viewState.isBible
    val isDictionary = viewState.isDictionary
    val currentRef = viewState.currentReference

    // Passed on as `isAllowedGrid`, this flag decides whether the title bar offers the layout menu
    // at all.
    val isVersified = viewState.isAllowedGrid

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            Column {
                // The title bar's icon and menu depend on the level and on the flags collected
                // above, so it recomposes whenever the view model changes them.
                VerseChooserTitleBar(
                    isBible = isBible,
                    isAllowedGrid = isVersified,
                    isGrid = grid,
                    isDictionary = isDictionary,
                    isCompactGrid = compact,
                    isShaded = shaded,
                    verseChooserViewModel = verseChooserViewModel,
                    verseChooserLevel = viewState.verseChooserLevel,
                    onBackPressed = onBackPressed,
                    navController = navController
                )
                // The page-number row is shown only for works with page numbers. `navigateToPage`
                // returns whether the page was found, and only a `true` result leads
                // `CurrentPageNumber` to call `onLocationChosen`.
                if (hasPageNumbers) {
                    CurrentPageNumber(
                        pages,
                        lastPage,
                        { page -> verseChooserViewModel.navigateToPage(page) },
                        onLocationChosen
                    )
                }
            }
        },
        containerColor = QuabeVioTheme.colors.otPopupBackground,
        content = { innerPadding ->
            Column(
                Modifier
                    .padding(innerPadding)
            ) {
                // A null range becomes an empty header line rather than removing the row.
                if (isDictionary) {
                    DictionaryHeaderRow(pages ?: "")
                }

                // The title falls back to "" when there is no current node. Null page ranges
                // become "", and both callbacks capture the page's level, so the list itself never
                // deals with levels.
                MultiChooserList(
                    isBible = isBible,
                    hasPageNumbers = hasPageNumbers,
                    isGrid = grid,
                    isCompactGrid = compact,
                    isCanonicalOrder = isCanonical,
                    isDictionary = isDictionary,
                    isShaded = shaded,
                    level = viewState.verseChooserLevel,
                    nodes = nodesList,
                    currentNodes = currentRef,
                    title = viewState.currentNode?.GetTitle() ?: "",
                    getPageNumber = { node -> verseChooserViewModel.getPageRange(node) ?: "" },
                    onNodeSelected = { node -> onNodeSelected(node, viewState.verseChooserLevel) },
                    onNodeLongPressed = { node -> onForceNavigate(node, viewState.verseChooserLevel) },
                )
            }
        }
    )
}

@Composable
private fun MultiChooserList(
    isBible: Boolean,
    hasPageNumbers: Boolean,
    isGrid: Boolean,
    isCompactGrid: Boolean,
    isCanonicalOrder: Boolean,
    isDictionary: Boolean,
    isShaded: Boolean,
    level: VerseChooserLevel,
    nodes: List<LocatedTitledItem>,
    currentNodes: CurrentNavigationNodes?,
    title: String,
    getPageNumber: (LocatedTitledItem) -> String,
    onNodeSelected: (LocatedTitledItem) -> Unit,
    onNodeLongPressed: (LocatedTitledItem) -> Unit,
) {
    // Every work's column scrolls, so entries below the screen's edge can be reached.
    Column(
        Modifier.verticalScroll(rememberScrollState())
    ) {
        // At book level the nodes are split into sections by node type; at every other level they
        // form one grid, or an introduction section plus the rest.
        if (level == VerseChooserLevel.Book) {
            // alphabetical order only for non-Bible dictionaries outside canonical order
            val sortedNodes = remember(nodes, isBible, isCanonicalOrder, isDictionary) {
                // Sorting applies only to a non-Bible dictionary shown out of canonical order.
                // Titles ["b", "a"] become ["a", "b"]; the sort is stable and uses plain `String`
                // order, so uppercase titles come before lowercase ones.
                if (!isBible && !isCanonicalOrder && isDictionary) {
                    nodes.sortedBy { it.GetTitle() }
                } else {
                    nodes
                }
            }
            // Outside a Bible the `|| !isBible` term makes the predicate always true, so every
            // node lands here and the Bible sections below are skipped. Inside a Bible only
            // General nodes land here.
            val generalNodes = remember(sortedNodes, isBible) {
                sortedNodes.filter { it.getNodeType() == NodeItemType.General || !isBible }
            }
            // The introduction, Old Testament and New Testament lists are only drawn when
            // `isBible` is true.
            val introductionNodes = remember(sortedNodes) {
                sortedNodes.filter { it.getNodeType() == NodeItemType.Introduction }
            }
            val oldTestamentNodes = remember(sortedNodes) {
                sortedNodes.filter { it.getNodeType() == NodeItemType.OldTestament }
            }
            val newTestamentNodes = remember(sortedNodes) {
                sortedNodes.filter { it.getNodeType() == NodeItemType.NewTestament }
            }
            // Each section's collapse flag lives in this composition and starts expanded; the
            // flags are not keyed on the nodes, so they carry over when the list contents change.
            var introductionCollapsed by remember { mutableStateOf(false) }
            var oldTestamentCollapsed by remember { mutableStateOf(false) }
            var newTestamentCollapsed by remember { mutableStateOf(false) }

            // The general list has no header and is passed `false` for collapsed, so it can never
            // be hidden.
            if (generalNodes.any()) {
                VerseChooserList(
                    isBible, hasPageNumbers, isGrid, isCompactGrid, isShaded, generalNodes, currentNodes, false,
                    level, getPageNumber, onNodeSelected, onNodeLongPressed
                )
            }
            // In a Bible, a node whose type is none of General, Introduction, OldTestament or
            // NewTestament appears in no section at book level.
            if (isBible) {
                if (introductionNodes.any()) {
                    // The header receives the collapsed flag and flips it on tap, which shrinks or
                    // expands the list directly below it.
                    HeaderRow(stringResource(id = R.string.introduction), introductionCollapsed) {
                        introductionCollapsed = !introductionCollapsed
                    }
                    VerseChooserList(
                        isBible, hasPageNumbers, isGrid, isCompactGrid, isShaded, introductionNodes, currentNodes,
                        introductionCollapsed, level, getPageNumber, onNodeSelected, onNodeLongPressed
                    )
                }
                // Each section, header included, is left out entirely when it has no nodes.
                if (oldTestamentNodes.any()) {
                    HeaderRow(stringResource(id = R.string.old_testament), oldTestamentCollapsed) {
                        oldTestamentCollapsed = !oldTestamentCollapsed
                    }
                    VerseChooserList(
                        isBible, hasPageNumbers, isGrid, isCompactGrid, isShaded, oldTestamentNodes, currentNodes,
                        oldTestamentCollapsed, level, getPageNumber, onNodeSelected, onNodeLongPressed
                    )
                }
                if (newTestamentNodes.any()) {
                    HeaderRow(stringResource(id = R.string.new_testament), newTestamentCollapsed) {
                        newTestamentCollapsed = !newTestamentCollapsed
                    }
                    VerseChooserList(
                        isBible, hasPageNumbers, isGrid, isCompactGrid, isShaded, newTestamentNodes, currentNodes,
                        newTestamentCollapsed, level, getPageNumber, onNodeSelected, onNodeLongPressed
                    )
                }
            }
        } else {
            // The grid layout ignores sections: every node, introductions included, goes into one
            // grid that is never collapsed and always uses the full 64 dp cell size.
            if (isGrid) {
                VerseChooserList(
                    isBible, hasPageNumbers, true, false, isShaded, nodes, currentNodes, false,
                    level, getPageNumber, onNodeSelected, onNodeLongPressed
                )
            } else {
                // In a Bible, introductions are pulled out into their own section; outside a Bible
                // every node stays in this list.
                val otherNodes = remember(nodes) {
                    nodes.filter { !(it.getNodeType() == NodeItemType.Introduction && isBible) }
                }
                // This list is only shown when `isBible` is true, so outside a Bible its contents
                // are never drawn.
                val introductionNodes = remember(nodes) {
                    nodes.filter { it.getNodeType() == NodeItemType.Introduction }
                }
                var introductionCollapsed by remember { mutableStateOf(false) }
                var otherCollapsed by remember { mutableStateOf(false) }

                // Like the book-level sections, the introduction section shows only in a Bible and
                // only when it has nodes.
                if (isBible && introductionNodes.any()) {
                    HeaderRow(stringResource(id = R.string.introduction), introductionCollapsed) {
                        introductionCollapsed = !introductionCollapsed
                    }
                    VerseChooserList(
                        isBible, hasPageNumbers, false, isCompactGrid, isShaded, introductionNodes, currentNodes,
                        introductionCollapsed, level, getPageNumber, onNodeSelected, onNodeLongPressed
                    )
                }
                // In a Bible the remaining nodes get a header titled with the parent node's title.
                // Its null arrow state and empty toggle make that header a plain label that cannot
                // collapse the list.
                if (otherNodes.any()) {
                    if (isBible) {
                        HeaderRow(title, null) { }
                    }
                    VerseChooserList(
                        isBible, hasPageNumbers, false, isCompactGrid, isShaded, otherNodes, currentNodes, false,
                        level, getPageNumber, onNodeSelected, onNodeLongPressed
                    )
                }
            }
        }
    }
}

/**
 * Renders one section either as wrapping grid cells or as stacked rows, and hides the whole
 * section with a vertical shrink when `isCollapsed` is true.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun VerseChooserList(
    isBible: Boolean,
    hasPageNumbers: Boolean,
    isGrid: Boolean,
    isCompactGrid: Boolean,
    isShaded: Boolean,
    nodes: List<LocatedTitledItem>,
    currentNodes: CurrentNavigationNodes?,
    isCollapsed: Boolean,
    level: VerseChooserLevel,
    getPageNumber: (LocatedTitledItem) -> String,
    onNodeSelected: (LocatedTitledItem) -> Unit,
    onNodeLongPressed: (LocatedTitledItem) -> Unit,
) {
    // Animating from and towards the top makes the section roll up under its header instead of
    // shrinking to its centre.
    AnimatedVisibility(
        visible = !isCollapsed,
        enter = expandVertically(expandFrom = Alignment.Top),
        exit = shrinkVertically(shrinkTowards = Alignment.Top)
    ) {
        // `FlowRow` places cells left to right and wraps to a new row when the width runs out.
        // Cells are 48 dp when compact and 64 dp otherwise, and shading gives every cell the
        // accent background.
        if (isGrid) {
            FlowRow(Modifier.fillMaxWidth()) {
                nodes.forEach { node ->
                    VersifiedGridButton(
                        onNodeSelected = { onNodeSelected(node) },
                        ifDefaultTitle = { onNodeLongPressed(node) },
                        title = node.GetTitle(),
                        isFeatured = isShaded,
                        subtitle = if (hasPageNumbers) getPageNumber(node) else null,
                        textColor = QuabeVioTheme.colors.otMainForeground,
                        size = if (isCompactGrid) 48.dp else 64.dp,
                    )
                }
            }
        } else {
            // Every row is built with `isLeaf = false`, so every row shows the chevron whatever
            // the node holds.
            Column {
                nodes.forEach { node ->
                    VersifiedListItem(
                        onNodeSelected = { onNodeSelected(node) },
                        isLeaf = false,
                        customTitle = node.GetTitle(),
                        pageNumber = if (hasPageNumbers) getPageNumber(node) else null,
                    )
                }
            }
        }
    }
}

/**
 * A single 17 sp line aligned to the start, showing the range text passed in by the page.
 */
@Composable
private fun DictionaryHeaderRow(title: String) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier.padding(start = 5.dp, top = 5.dp, bottom = 10.dp)
    ) {
        Text(
            fontSize = 17.sp,
            color = QuabeVioTheme.colors.otMainForeground,
            text = title
        )
    }
}

/**
 * Shows one button for each of book, chapter and verse that is non-null, spaced evenly across an
 * accent-coloured bar. Tapping a button passes that node together with its matching level to
 * `onBookSelected`.
 */
@Composable
internal fun CurrentReadingChooserHeader(
    bookNode: LocatedTitledItem?,
    chapterNode: LocatedTitledItem?,
    verseNode: LocatedTitledItem?,
    onBookSelected: (LocatedTitledItem, VerseChooserLevel) -> Unit
) {
    val onNodeClick = onBookSelected
    Surface(
        color = QuabeVioTheme.colors.otAccentColor,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The small label is the enum constant's name, so this button reads "Book" above the
            // node's title.
            bookNode?.let { node ->
                ChooserHeaderButton(
                    VerseChooserLevel.Book.name,
                    node.GetTitle(),
                    Modifier.clickable { onNodeClick(node, VerseChooserLevel.Book) }
                )
            }
            chapterNode?.let { node ->
                ChooserHeaderButton(
                    VerseChooserLevel.Chapter.name,
                    node.GetTitle(),
                    Modifier.clickable { onNodeClick(node, VerseChooserLevel.Chapter) }
                )
            }
            verseNode?.let { node ->
                ChooserHeaderButton(
                    VerseChooserLevel.Verse.name,
                    node.GetTitle(),
                    Modifier.clickable { onNodeClick(node, VerseChooserLevel.Verse) }
                )
            }
        }
    }
}

/**
 * Shows a small tertiary-coloured label above the current value inside a card; the caller's
 * modifier, including any click handler, is applied to both the card and the inner column.
 */
@Composable
internal fun ChooserHeaderButton(title: String, curVal: String, modifier: Modifier = Modifier) {
    Card(modifier = modifier) {
        Surface(color = QuabeVioTheme.colors.otPopupBackground) {
            Column(
                modifier = modifier,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    color = QuabeVioTheme.colors.otTertiaryForeground,
                    fontSize = 12.sp
                )
                Text(
                    text = curVal,
                    color = QuabeVioTheme.colors.otMainForeground
                )
            }
        }
    }
}

@Composable
fun VerseChooserTitleBar(
    isBible: Boolean,
    isAllowedGrid: Boolean,
    isGrid: Boolean,
    isDictionary: Boolean,
    isCompactGrid: Boolean,
    isShaded: Boolean,
    verseChooserViewModel: IVerseChooserViewModel,
    verseChooserLevel: VerseChooserLevel,
    onBackPressed: () -> Unit,
    navController: NavHostController,
) {

    // Whether the layout dropdown is open; it is local to this bar and is closed by each menu item
    // and on dismiss.
    var patternDropDownState by remember { mutableStateOf(false) }

    // Both icons call the same `onBackPressed`: at book level it reads as Close, and deeper levels
    // show a back arrow instead.
    val icon =
    if (verseChooserLevel == VerseChooserLevel.Book) {
        Icons.Default.Close
    } else {
        Icons.AutoMirrored.Filled.ArrowBack
    }

    // Only works that are neither Bibles nor dictionaries get the table-of-contents title; the
    // others get an empty title.
    val title =
    if (!isBible && !isDictionary) {
        stringResource(id = R.string.toc_table_of_contents)
    } else {
        ""
    }

    BasicTopBarWithDividerAndActionButton(
        title,
        onBackPressed,
        icon,
        QuabeVioTheme.colors.otPopupBackground,
        {
            // The menu button and dropdown exist only for works that are neither Bibles nor
            // dictionaries and that allow a grid.
            if (!isBible && !isDictionary && isAllowedGrid) {
                IconButton(onClick = { patternDropDownState = true }) {
                    Icon(
                        Icons.Default.MoreVert,
                        contentDescription = null,
                        tint = QuabeVioTheme.colors.otDisplaySettingsForeground
                    )
                }
                DropdownMenu(
                    expanded = patternDropDownState,
                    onDismissRequest = { patternDropDownState = false }
                ) {
                    // The check mark and the toggle both read the `isGrid` passed in, so the menu
                    // only reflects a change after the view model's flow emits and this bar
                    // recomposes.
                    DropdownMenuItem(
                        text = { Text("Grid") },
                        trailingIcon = { if (isGrid) Icon(Icons.Default.Check, contentDescription = null) },
                        onClick = {
                            verseChooserViewModel.setGrid(!isGrid)
                            patternDropDownState = false
                        }
                    )
                    // Compact and Shaded are offered only while the grid is on, because the list
                    // layout does not use either option.
                    if (isGrid) {
                        DropdownMenuItem(
                            text = { Text("Compact") },
                            trailingIcon = { if (isCompactGrid) Icon(Icons.Default.Check, contentDescription = null) },
                            onClick = {
                                verseChooserViewModel.setCompactGrid(!isCompactGrid)
                                patternDropDownState = false
                            }
                        )
                        DropdownMenuItem(
                            text = { Text("Shaded") },
                            trailingIcon = { if (isShaded) Icon(Icons.Default.Check, contentDescription = null) },
                            onClick = {
                                verseChooserViewModel.setShaded(!isShaded)
                                patternDropDownState = false
                            }
                        )
                    }
                }
            }
        }
    )
}


/**
 * Collapsible section header; a null [isOpen] shows no arrow.
 */
@Composable
private fun HeaderRow(title: String, isOpen: Boolean?, toggle: () -> Unit) {
    // The whole header, including its top divider, is one click target that calls `toggle`.
    Column(modifier = Modifier.fillMaxWidth()
        .clickable { toggle() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Divider(
            color = QuabeVioTheme.colors.otBlackOrWhite42
        )
        Row(
            Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(start = 5.dp, end = 20.dp),
            Arrangement.SpaceBetween,
            Alignment.CenterVertically,
        ) {
            Text(
                color = QuabeVioTheme.colors.otMainForeground,
                text = title)

            // Callers pass their collapsed flag here. A collapsed section (`true`) therefore shows
            // the expand-more icon, an expanded one shows expand-less, and `null` shows no icon.
            when (isOpen) {
                null -> {}
                true -> Icon(
                    painter = painterResource(id = R.drawable.ic_expand_more_24dp),
                    tint = QuabeVioTheme.colors.otDisplaySettingsForeground,
                    contentDescription = "closed arrow"
                )
                false -> Icon(
                    painter = painterResource(id = R.drawable.ic_expand_less_grey_24dp),
                    tint = QuabeVioTheme.colors.otDisplaySettingsForeground,
                    contentDescription = "open arrow"
                )
            }
        }
    }
}

@Composable
internal fun CurrentPageNumber(currentRef: String?, lastPage: String?, onSubmit: (String) -> Boolean, onCurrentPageNumberClick: () -> Unit) {
    // The context is needed here only to build the "page not found" toast.
    val context = LocalContext.current
    // Tapping the label row flips this flag, which opens or closes the page-entry field below.
    val isOpen = remember { mutableStateOf(false) }
    // Holds only digits, or nothing, because of the filter in `onValueChange`.
    val pageChooserValue = remember { mutableStateOf("") }
    // Reads `pageChooserValue` when called rather than when remembered, so it always submits the
    // current text. Blank input is ignored, and when `onSubmit` returns false a toast appears and
    // the chooser stays open. On success `onCurrentPageNumberClick` runs; the field is not cleared
    // in either case.
    val submitPage = remember(onCurrentPageNumberClick, onSubmit, context) {
        {
            if (pageChooserValue.value.isNotBlank()) {
                if (!onSubmit(pageChooserValue.value)) {
                    Toast.makeText(context, context.getString(R.string.toc_page_not_found), Toast.LENGTH_SHORT).show()
                } else {
                    onCurrentPageNumberClick()
                }
            }
        }
    }

    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .padding(top = 10.dp)
            .padding(horizontal = 16.dp)
    ) {
        // `indication = null` together with its own interaction source removes the ripple, so the
        // label row toggles without visible press feedback.
        Row(  //currentPage label expand / contract
            Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    isOpen.value = !isOpen.value
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Fills the localized label with the current reference and the last page, in that
            // order.
            val curPage = String.format(stringResource(id = R.string.pages_current_location), currentRef, lastPage)
            Text(
                curPage,
                fontSize = 16.sp,
                fontStyle = FontStyle.Italic,
                color = QuabeVioTheme.colors.otMainForeground
            )

            // An up arrow while the entry field is open and a down arrow while it is closed.
            Icon(
                if (isOpen.value) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                null,
                tint = QuabeVioTheme.colors.otDisplaySettingsForeground
            )
        }

        // The field rolls down from under the label row and back up into it.
        AnimatedVisibility( visible = isOpen.value,
            enter = expandVertically(expandFrom = Alignment.Top),
            exit = shrinkVertically(shrinkTowards = Alignment.Top)
        ) {
            // The 140 dp end padding keeps the large entry field narrower than the row above it.
            Box(
                modifier = Modifier
                    .padding(end = 140.dp)
            ) {
                // Single-line entry whose Done key on the keyboard runs `submitPage`.
                BasicTextField(
                    value = pageChooserValue.value,
                    keyboardActions = KeyboardActions(
                        onDone = { submitPage() }
                    ),
                    singleLine = true,
                    textStyle = TextStyle(fontSize = 30.sp, color = QuabeVioTheme.colors.otAccentColor),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    onValueChange = {
                        if (List(it.length){ index -> it[index].isDigit() }.all { t -> t }) {
                            // Only a value made entirely of digits is accepted, and an empty value
                            // passes because `all` on an empty list is true, so clearing the field
                            // works. Typing "12a" is rejected and leaves "12". `isDigit` also
                            // accepts non-ASCII Unicode digits.
                            pageChooserValue.value = it
                        }
                    }
                )
            }
        }
    }

}


/**
 * A row at least 58 dp tall, clickable across its full width. The caller's modifier is applied to
 * the inner row, not to the clickable surface.
 */
@Composable
private fun VersifiedListItem(
    onNodeSelected: () -> Unit,
    isLeaf: Boolean,
    modifier: Modifier = Modifier,
    customTitle: String? = null,
    pageNumber: String? = null,
) {
    Surface(
        modifier = Modifier
            .heightIn(min = 58.dp)
            .fillMaxWidth()
            .clickable(onClick = onNodeSelected),
        color = Color.Transparent,
    ) {
        Row(
            modifier = modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center
            ) {
                // A null title shows "N/A" instead of an empty row.
                Text(text = customTitle ?: "N/A",
                    color = QuabeVioTheme.colors.otMainForeground)
                if (pageNumber != null) {
                    Text(text = pageNumber,
                        color = QuabeVioTheme.colors.otTertiaryForeground,
                        fontSize = 12.sp)
                }
            }

            // The chevron marks a row that leads further down; leaf rows show only their text.
            if (isLeaf.not()) {
                Icon(
                    modifier = Modifier.padding(end = 16.dp),
                    painter = painterResource(id = R.drawable.ic_chevron_right_24dp),
                    contentDescription = null,
                    tint = QuabeVioTheme.colors.otDisplaySettingsForeground
                )
            }
        }
    }
}

/**
 * A fixed-size square cell; a tap calls `onNodeSelected` and a long press ends in
 * `ifDefaultTitle`.
 */
@Composable
private fun VersifiedGridButton(
    onNodeSelected: () -> Unit,
    ifDefaultTitle: () -> Unit,
    title: String? = null,
    isFeatured: Boolean,
    subtitle: String? = null,
    textColor: Color,
    size: Dp,
) {
    // The long press only sets this flag; the callback runs later from the effect below rather
    // than inside the gesture handler.
    var longPressed by remember { mutableStateOf(false) }
    // Featured cells take the accent colour and others the popup background, so shading marks
    // every cell in the grid alike.
    val color = if (isFeatured) {
        QuabeVioTheme.colors.otAccentColor
    } else {
        QuabeVioTheme.colors.otPopupBackground
    }

    Surface(
        modifier = Modifier
            .size(size)
            .fillMaxWidth()
            .combinedClickable(
                onLongClick = { longPressed = true },
                onClick = onNodeSelected
            ),
        color = color
    ) {
        // When the flag turns true, the effect launches once. It clears the flag before calling
        // back, so a later long press can set it again and trigger the effect anew.
        if (longPressed) {
            LaunchedEffect(Unit) {
                longPressed = false
                ifDefaultTitle()
            }
        }
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null title leaves the cell blank, apart from the subtitle if one is given.
            Text(text = title ?: "", color = textColor)
            if (subtitle != null) {
                Text(text = subtitle, color = textColor, fontSize = 12.sp)
            }
        }
    }

}

/**
 * A list row in the form the lazy list rows call it: a node with verses below it shows the
 * chevron that leads on.
 */
@Composable
internal fun VersifiedListItem(
    onClick: () -> Unit,
    hasVerses: Boolean,
    title: String?,
    modifier: Modifier = Modifier,
    pageNumber: String? = null,
) {
    // The flag is inverted on the way through: `hasVerses = true` becomes `isLeaf = false`, which
    // shows the chevron.
    VersifiedListItem(
        onNodeSelected = onClick,
        isLeaf = !hasVerses,
        modifier = modifier,
        customTitle = title,
        pageNumber = pageNumber
    )
}

/**
 * A grid cell in the form the lazy grid calls it: [label] on the section colour [colors], framed
 * in the accent colour when selected, [mItemWidth] square; a long press navigates at once.
 */
@Composable
internal fun VersifiedGridButton(
    label: String,
    description: String,
    isSelected: Boolean,
    colors: Color,
    mItemWidth: Dp,
    onClick: () -> Unit,
    onForceNavigate: () -> Unit,
) {
    // Unlike the private grid button, a long press calls `onForceNavigate` directly from the
    // gesture. The semantics modifier gives screen readers `description` in place of the short
    // label.
    Surface(
        modifier = Modifier
            .size(mItemWidth)
            .semantics { contentDescription = description }
            .combinedClickable(
                onLongClick = onForceNavigate,
                onClick = onClick
            ),
        color = colors,
        border = if (isSelected) BorderStroke(2.dp, QuabeVioTheme.colors.otAccentColor) else null
    ) {
        // Centres the label both ways within the square cell.
        Box(contentAlignment = Alignment.Center) {
            Text(text = label, color = QuabeVioTheme.colors.otMainForeground)
        }
    }
}

/** The dictionary list's header row: the first node of [nodeList] (which must not be empty). */
@Composable
internal fun LazyItemScope.VerseChooserListHeader(
    nodeList: List<LocatedTitledItem>,
    cellPadding: Dp,
    onNodeClick: (LocatedTitledItem) -> Unit
) {
    // Builds the first-item content for the list and applies it at once to this lazy item's scope.
    VerseChooserListFirstItem(nodeList, cellPadding, onNodeClick)(this)
}

/** One row of the chooser's list for [node], with its page label when the work has page numbers. */
@Composable
internal fun LazyItemScope.columnItem(
    node: LocatedTitledItem,
    hasPageNumbers: Boolean,
    getPageNumbers: (LocatedTitledItem) -> String,
    cellPadding: Dp,
    onNodeClick: (LocatedTitledItem) -> Unit
) {
    // Wraps the single node in a one-element list and renders index 0, so the shared row content
    // draws exactly this node.
    VerseChooserListItemContent(listOf(node), hasPageNumbers, getPageNumbers, cellPadding, onNodeClick)(this, 0)
}

/**
 * The title bar in the form the page's top area calls it: Close at book level and a back arrow
 * below it, the table-of-contents title outside Bibles, and the layout menu
 * (VerseChooserTitleBarContent) with its grid, shading, compact and ordering choices.
 */
@Composable
fun VerseChooserTitleBar(
    verseChooserViewModel: IVerseChooserViewModel,
    currentLevel: VerseChooserLevel,
    navController: NavHostController,
    onBackPressed: () -> Unit,
    isBible: Boolean,
    isShaded: Boolean,
    isCanonicalList: Boolean,
    isAllowedGrid: Boolean,
    isGrid: Boolean,
    isCompactGrid: Boolean,
) {
    // Starts closed and is handed, as the `State` object, to `VerseChooserTitleBarContent`
    // together with the layout flags.
    val showMenu = remember { mutableStateOf(false) }
    // As in the other title bar, Close appears at book level and a back arrow below it, and both
    // call `onBackPressed`.
    val icon =
        if (currentLevel == VerseChooserLevel.Book) Icons.Default.Close else Icons.AutoMirrored.Filled.ArrowBack
    // Unlike the other title bar overload, only Bibles lose the title here, so dictionaries still
    // show the table-of-contents title.
    val title = if (!isBible) stringResource(id = R.string.toc_table_of_contents) else ""
    BasicTopBarWithDividerAndActionButton(
        title,
        onBackPressed,
        icon,
        QuabeVioTheme.colors.otPopupBackground,
        {
            // The content is built from the flags and then invoked with the action slot's
            // receiver, which places the menu inside the bar's action area.
            VerseChooserTitleBarContent(
                isBible, isAllowedGrid, showMenu, isGrid, isShaded, verseChooserViewModel,
                isCompactGrid, navController, isCanonicalList
            )(this)
        }
    )
}

/**
 * The chooser list in the form the page body calls it: the same sections and layouts as the
 * page's own list, with each node's page range (empty when it has none) as its page label.
 */
@Composable
internal fun MultiChooserList(
    items: List<LocatedTitledItem>,
    activeLocation: CurrentNavigationNodes?,
    currentLevel: VerseChooserLevel,
    parentName: String,
    isGrid: Boolean,
    isGridCompact: Boolean,
    isDictionary: Boolean,
    isShaded: Boolean,
    isCanonicalList: Boolean,
    isBible: Boolean,
    hasPageNumbers: Boolean,
    getPageRange: (LocatedTitledItem) -> String?,
    onNodeSelected: (LocatedTitledItem) -> Unit,
    onForceNavigate: (LocatedTitledItem) -> Unit,
) {
    // Renames each argument to the private list's names and turns a null page range into "", so
    // rows and cells always receive a string label.
    MultiChooserList(
        isBible = isBible,
        hasPageNumbers = hasPageNumbers,
        isGrid = isGrid,
        isCompactGrid = isGridCompact,
        isCanonicalOrder = isCanonicalList,
        isDictionary = isDictionary,
        isShaded = isShaded,
        level = currentLevel,
        nodes = items,
        currentNodes = activeLocation,
        title = parentName,
        getPageNumber = { node -> getPageRange(node) ?: "" },
        onNodeSelected = onNodeSelected,
        onNodeLongPressed = onForceNavigate,
    )
}
