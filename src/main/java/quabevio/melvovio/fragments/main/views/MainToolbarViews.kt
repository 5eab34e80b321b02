/*
 * Builds the main screen's toolbar in Compose from a shared IMainToolbarViewModel: MainToolbar
 * collects the view state and its inner flows, then hands four bar builders to NewToolbar.
 * NewToolbar measures the left, middle and right bars, and uses their total width to choose
 * between two layouts. When they fit, it draws the separate bars side by side in a Row. When they
 * do not, it draws one combined pill above the verse chooser in a Column. Every button sends
 * clicks to menuItemClicked, and several report their window bounds back to the view model from
 * onGloballyPositioned.
 */
package quabevio.melvovio.fragments.main.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Badge
import androidx.compose.material.BadgedBox
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.R
import quabevio.melvovio.fragments.main.repo.ReadingProgressType
import quabevio.melvovio.fragments.main.viewmodel.IMainToolbarViewModel
import quabevio.melvovio.fragments.main.viewmodel.MainMenuItem
import quabevio.melvovio.themes.QuabeVioTheme
import kotlin.math.roundToInt

/**
 * Sets the height of each bar and both sides of every square MainMenuIcon, so a bar of three
 * buttons is 135dp wide.
 */
val MAIN_VIEW_TOOLBAR_SIZE = 45.dp

/**
 * Draws the toolbar, showing or hiding its side bars with a shared animation driven by
 * toolbarVisible. SubcomposeLayout lets it measure the bars first and only then decide what
 * content to compose.
 */
@Composable
private fun NewToolbar(
    toolbarVisible: Boolean,
    backGroundColor: Color,
    toolbarLeft: @Composable () -> Unit,
    toolbarMiddle: @Composable (isTablet: Boolean) -> Unit,
    toolbarRight: @Composable () -> Unit,
    toolbarRightTablet: @Composable () -> Unit
) {

    // Converted to pixels once per composition, so 30dp at density 3 becomes 90px.
    val leftToolbarSpacer = 30.dp
    val leftToolbarSpacerPixels = with(LocalDensity.current) { leftToolbarSpacer.toPx().roundToInt() } // Margin between toolbar views.
    // The initial state and the target both start at toolbarVisible, so the bars appear without an
    // entrance animation on first composition. The remembered state is shared by every
    // AnimatedVisibility below, so the side bars in either layout animate together.
    val visibleState = remember { MutableTransitionState(toolbarVisible).apply { targetState = toolbarVisible } }
    // The state is remembered, so later parameter changes reach it only here; setting targetState
    // starts the enter or exit animation.
    LaunchedEffect(toolbarVisible) {
        if (visibleState.targetState != toolbarVisible) {
            visibleState.targetState = toolbarVisible
        }
    }

    // Slot ids must be unique within one measure pass. Only contentPlaceable is placed, so the
    // three probe measurements size the decision but never draw.
    SubcomposeLayout { constraints ->
        // Measure the first ViewGroup
        val leftToolbar = subcompose("first", toolbarLeft).first().measure(constraints)

        // Measure the second ViewGroup
        val middleToolbar = subcompose("middle") {
            // The probe passes true, and each probe is measured against the full incoming
            // constraints rather than the space left over.
            toolbarMiddle(true)
        }.first().measure(constraints)

        // Measure the third ViewGroup
        val rightToolbar = subcompose("last", toolbarRight).first().measure(constraints)

        // Adds four spacer widths to the three bar widths. For example, bars of 270, 200 and 360px
        // with a 90px spacer give 270 + 90 + 90 + 200 + 90 + 360 + 90 = 1190px.
        val combinedWidth =
            leftToolbar.width + leftToolbarSpacerPixels + leftToolbarSpacerPixels +
                    middleToolbar.width+ leftToolbarSpacerPixels + rightToolbar.width +
                    leftToolbarSpacerPixels

        val maxWidth = constraints.maxWidth
        // With the 1190px example, a maxWidth of 1200 gives the Row layout and 1080 gives the
        // Column layout. An equal width still counts as fitting.
        val isTabletReady = combinedWidth <= maxWidth

        // Separate bars side by side when they fit, otherwise the combined bar above the verse chooser
        val contentPlaceable = subcompose("content") {
            // The middle bar stays in place and gets the target visibility as its selected flag.
            // It therefore gains or loses its shadow and border while the side bars slide in or
            // out.
            if (isTabletReady) {
                Row(
                    modifier = Modifier.background(backGroundColor),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AnimatedVisibility(visibleState = visibleState) { toolbarLeft() }
                    toolbarMiddle(visibleState.targetState)
                    AnimatedVisibility(visibleState = visibleState) { toolbarRight() }
                }
            } else {
                // toolbarRightTablet is never measured above, so its width plays no part in
                // choosing this layout.
                Column(
                    modifier = Modifier.background(backGroundColor),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    AnimatedVisibility(visibleState = visibleState) { toolbarRightTablet() }
                    toolbarMiddle(visibleState.targetState)
                }
            }
        }.first().measure(constraints)

        // The main content layout is based on the available content
        layout(contentPlaceable.width, contentPlaceable.height) {
            // placeRelative mirrors the position in right-to-left layouts, although at (0, 0)
            // inside a layout of the same size it lands on the same spot.
            contentPlaceable.placeRelative(0, 0)
        }
    }
}

/**
 * Turns the view model's state into the four bar builders NewToolbar needs. It reads each inner
 * flow separately, so a change to one value recomposes only what reads it.
 */
@Composable
fun MainToolbar(
    mainToolbarViewModel: IMainToolbarViewModel,
    backGroundColor: Color,
) {
    // mainToolbarViewStateFlow is read with collectAsState, and its fields are flows collected on
    // their own in the lines below.
    val viewState by mainToolbarViewModel.mainToolbarViewStateFlow.collectAsState()

    // Starts at 0, so MainMenuIcon shows no badge until the first count arrives.
    val numberOfAnnotationsToBadge by viewState.badgeCount.collectAsStateWithLifecycle(initialValue = 0)
    // Until the first label arrives, the button shows a run of spaces, so it is laid out with some
    // text width instead of an empty label.
    val verseChooserText by viewState.verseChooserLabel.collectAsState(initial =
            "        "
        )
    // This value, not a badge setting, is what NewToolbar receives as toolbarVisible.
    val displayAnnotationBadge = viewState.toolbarVisible.collectAsStateWithLifecycle().value
    // Starts false, so the outlined ribbon icon in the theme's tertiary color shows until the flow
    // says otherwise.
    val isTablet by viewState.ribbonActive.collectAsState(initial = false)

    val density = LocalDensity.current

    // Both insets are pixel counts. The left one is always read as if left-to-right, and both are
    // passed with every menuItemClicked call.
    val leftInset = WindowInsets.navigationBars.getLeft(density, LayoutDirection.Ltr)
    val statusTopInset = WindowInsets.systemBars.getTop(density)
    // The theme color fills the pill of each bar, while backGroundColor fills the Row or Column
    // behind them.
    val defaultBgColor = QuabeVioTheme.colors.otBibleWebViewBackground

    // toolbarMiddle receives NewToolbar's Boolean as it and forwards it as VerseChooserButton's
    // selected flag.
    NewToolbar(
        displayAnnotationBadge,
        backGroundColor,
        toolbarLeft = {
            MenuLibraryAndDailyReading(numberOfAnnotationsToBadge, mainToolbarViewModel,
                statusTopInset, leftInset, defaultBgColor)
        },
        toolbarMiddle = {
            VerseChooserButton(verseChooserText, mainToolbarViewModel, defaultBgColor, it)
        },
        toolbarRight = {
            StoreSettingsSearchAndRibbon(isTablet, mainToolbarViewModel, statusTopInset, leftInset,
                defaultBgColor)
        },
        toolbarRightTablet = {
            CombinedMainToolbar(numberOfAnnotationsToBadge, isTablet, mainToolbarViewModel, statusTopInset,
                leftInset, defaultBgColor)
        }
    )
}

/**
 * Puts all seven buttons in one pill for the narrow layout: drawer, library, store, daily reading,
 * settings, search and ribbon. It sets no height, so the row takes its height from the 45dp
 * buttons.
 */
@Composable
private fun CombinedMainToolbar(
    badgeNumber: Int,
    isTablet: Boolean,
    viewModel: IMainToolbarViewModel,
    top: Int,
    left: Int,
    backGroundColor: Color
) {
    val colors = QuabeVioTheme.colors

    Row(
        modifier = Modifier
            .shadow(5.dp, shape = RoundedCornerShape(50))
            .background(backGroundColor, RoundedCornerShape(50))
            .border(BorderStroke(1.dp, colors.otMainToolbarBorderColor), RoundedCornerShape(50)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Only the drawer button carries the badge count, and its left-rounded shape matches the
        // pill's left end so the click ripple stays inside it.
        MainMenuIcon(
            painter = painterResource(id = QuabeVioTheme.icons.otBurgerMenu),
            contentDescription = stringResource(id = R.string.main_menu),
            backgroundShape = RoundedCornerShape(50, 0, 0, 50),
            fathomUid = badgeNumber,
            onClick = { viewModel.menuItemClicked(MainMenuItem.Drawer, top, left) }
        )

        // Library, daily reading, settings and search report their window bounds. The drawer,
        // store and ribbon buttons keep the no-op default.
        MainMenuIcon(
            painter = painterResource(id = QuabeVioTheme.icons.otMenuLibrary),
            contentDescription = stringResource(id = R.string.library),
            onClick = { viewModel.menuItemClicked(MainMenuItem.Library, top, left) },
            onPositionInWindow = { viewModel.updateLibraryPosition(it) }
        )

        MainMenuIcon(
            painter = painterResource(id = QuabeVioTheme.icons.otMenuStore),
            contentDescription = stringResource(id = R.string.store),
            onClick = { viewModel.menuItemClicked(MainMenuItem.Store, top, left) }
        )

        MainMenuIcon(
            painter = painterResource(id = QuabeVioTheme.icons.otMenuDailyReading),
            contentDescription = stringResource(id = R.string.daily_reading),
            onClick = { viewModel.menuItemClicked(MainMenuItem.DailyReading, top, left) },
            onPositionInWindow = { viewModel.updateReadingPlansPosition(it) }
        )

        MainMenuIcon(
            painter = painterResource(id = QuabeVioTheme.icons.otMenuSettings),
            contentDescription = stringResource(id = R.string.settings),
            onClick = { viewModel.menuItemClicked(MainMenuItem.Settings, top, left) },
            onPositionInWindow = { viewModel.updateSettingsPosition(it) }
        )

        MainMenuIcon(
            painter = painterResource(id = QuabeVioTheme.icons.otMenuSearch),
            contentDescription = stringResource(id = R.string.search),
            onClick = { viewModel.menuItemClicked(MainMenuItem.Search, top, left) },
            onPositionInWindow = { viewModel.updateSearchPosition(it) }
        )

        // When isTablet is true, the ribbon uses the filled icon and the badge color. Its
        // right-rounded shape closes the pill.
        MainMenuIcon(
            painter = painterResource(id = if (isTablet) QuabeVioTheme.icons.otMenuRibbonFilled else QuabeVioTheme.icons.otMenuRibbon),
            contentDescription = stringResource(id = R.string.annotation_type_ribbon),
            desiredColor = if (isTablet) colors.otBadgeColor else colors.otTertiaryForeground,
            backgroundShape = RoundedCornerShape(0, 50, 50, 0),
            onClick = { viewModel.menuItemClicked(MainMenuItem.Ribbon, top, left) }
        )
    }
}

/**
 * View library and daily reading buttons
 */
@Composable
private fun MenuLibraryAndDailyReading(
    badgeNumber: Int,
    viewModel: IMainToolbarViewModel,
    top: Int,
    left: Int,
    backGroundColor: Color
) {
    val colors = QuabeVioTheme.colors
    // Holds the drawer, library and store buttons. The first and last are rounded on their outer
    // side to fit the pill.
    Row(
        modifier = Modifier
            .height(MAIN_VIEW_TOOLBAR_SIZE)
            .shadow(5.dp, shape = RoundedCornerShape(50))
            .background(backGroundColor, RoundedCornerShape(50))
            .border(BorderStroke(1.dp, colors.otMainToolbarBorderColor), RoundedCornerShape(50)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        MainMenuIcon(
            painter = painterResource(id = QuabeVioTheme.icons.otBurgerMenu),
            contentDescription = stringResource(id = R.string.main_menu),
            backgroundShape = RoundedCornerShape(50, 0, 0, 50),
            fathomUid = badgeNumber,
            onClick = { viewModel.menuItemClicked(MainMenuItem.Drawer, top, left) }
        )

        MainMenuIcon(
            painter = painterResource(id = QuabeVioTheme.icons.otMenuLibrary),
            contentDescription = stringResource(id = R.string.library),
            onClick = { viewModel.menuItemClicked(MainMenuItem.Library, top, left) },
            onPositionInWindow = { viewModel.updateLibraryPosition(it) }
        )

        MainMenuIcon(
            painter = painterResource(id = QuabeVioTheme.icons.otMenuStore),
            contentDescription = stringResource(id = R.string.store),
            backgroundShape = RoundedCornerShape(0, 50, 50, 0),
            onClick = { viewModel.menuItemClicked(MainMenuItem.Store, top, left) }
        )
    }
}

/**
 * View settings, search and ribbon buttons
 */
@Composable
private fun StoreSettingsSearchAndRibbon(
    isTablet: Boolean,
    viewModel: IMainToolbarViewModel,
    top: Int,
    left: Int,
    backGroundColor: Color
) {
    val colors = QuabeVioTheme.colors
    // Holds daily reading, settings, search and ribbon. Together with the left bar, this covers
    // the same seven buttons as the combined pill.
    Row(
        modifier = Modifier
            .height(MAIN_VIEW_TOOLBAR_SIZE)
            .shadow(5.dp, shape = RoundedCornerShape(50))
            .background(backGroundColor, RoundedCornerShape(50))
            .border(BorderStroke(1.dp, colors.otMainToolbarBorderColor), RoundedCornerShape(50)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {

        MainMenuIcon(
            painter = painterResource(id = QuabeVioTheme.icons.otMenuDailyReading),
            contentDescription = stringResource(id = R.string.daily_reading),
            backgroundShape = RoundedCornerShape(50, 0, 0, 50),
            onClick = { viewModel.menuItemClicked(MainMenuItem.DailyReading, top, left) },
            onPositionInWindow = { viewModel.updateReadingPlansPosition(it) }
        )

        MainMenuIcon(
            painter = painterResource(id = QuabeVioTheme.icons.otMenuSettings),
            contentDescription = stringResource(id = R.string.settings),
            onClick = { viewModel.menuItemClicked(MainMenuItem.Settings, top, left) },
            onPositionInWindow = { viewModel.updateSettingsPosition(it) }
        )

        MainMenuIcon(
            painter = painterResource(id = QuabeVioTheme.icons.otMenuSearch),
            contentDescription = stringResource(id = R.string.search),
            onClick = { viewModel.menuItemClicked(MainMenuItem.Search, top, left) },
            onPositionInWindow = { viewModel.updateSearchPosition(it) }
        )

        MainMenuIcon(
            painter = painterResource(id = if (isTablet) QuabeVioTheme.icons.otMenuRibbonFilled else QuabeVioTheme.icons.otMenuRibbon),
            contentDescription = stringResource(id = R.string.annotation_type_ribbon),
            desiredColor = if (isTablet) colors.otBadgeColor else colors.otTertiaryForeground,
            backgroundShape = RoundedCornerShape(0, 50, 50, 0),
            onClick = { viewModel.menuItemClicked(MainMenuItem.Ribbon, top, left) }
        )
    }
}

/**
 * Shows the current label with a chevron, plus a reading progress bar when progress is known. It
 * animates its shadow and border with selected, and opens the verse chooser on click.
 */
@Composable
private fun VerseChooserButton(
    verseChooserLabel: String,
    viewModel: IMainToolbarViewModel,
    backGroundColor: Color,
    selected: Boolean
) {
    val colors = QuabeVioTheme.colors
    // Read at composition and passed to verseChooserClicked, so a click carries the orientation
    // from the last recomposition.
    val orientation = LocalConfiguration.current.orientation

    // A single transition drives both values. Elevation moves between 0 and 5dp and border width
    // between 0 and 1dp whenever selected changes.
    val transition = updateTransition(selected, "toolbarTransition")
    val elevation by transition.animateDp(label = "shadow") { selected1 ->
        if (selected1) 5.dp else 0.dp
    }
    val borderWidth by transition.animateDp(label = "border") { selected1 ->
        if (selected1) 1.dp else 0.dp
    }

    // The shadow, background and border come before clip and clickable, so the ripple is cut to
    // the pill. The bounds reported below cover that same pill area.
    Column(
        modifier = Modifier
            .height(MAIN_VIEW_TOOLBAR_SIZE)
            .shadow(elevation, shape = RoundedCornerShape(50))
            .background(backGroundColor, RoundedCornerShape(50))
            .border(
                BorderStroke(
                    borderWidth,
                    if (selected) colors.otMainToolbarBorderColor else colors.otTransparent
                ),
                RoundedCornerShape(50)
            )
            .clip(RoundedCornerShape(50))
            .clickable {
                // Carries the orientation read above.
                viewModel.verseChooserClicked(orientation)
            }
            .onGloballyPositioned {
                // Get location on screen
                if (it.isAttached) { // If this layout is being detached, don't bother to capture location on screen as the views are removed.
                    // boundsInWindow gives the rectangle relative to the window, and it is
                    // reported again after every layout pass that moves or resizes the button.
                    val bounds = it.boundsInWindow()
                    viewModel.updateVerseChooserPosition(bounds)
                }
            },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Width of the label row, used to size the progress bar below it
        val rowWidth = remember { mutableStateOf(0.dp) }
        // Used to turn the row's pixel width into dp for the progress bar.
        val density = LocalDensity.current
        Row(
            modifier = Modifier.onGloballyPositioned {
                if (it.isAttached) {
                    // Writing this state triggers a recomposition, so the bar starts at 0dp and
                    // takes the row's width after the first layout. For example, 300px at density
                    // 2 becomes 150dp.
                    rowWidth.value = with(density) { it.size.width.toDp() }
                }
            },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // Paired with the 10dp spacer after the chevron, this pads the row evenly at both
            // ends, and so widens the progress bar too.
            Spacer(modifier = Modifier.width(10.dp))
            // Long labels are cut to one line with an ellipsis instead of growing the button's
            // height.
            Text(
                text = verseChooserLabel,
                color = colors.otBlackOrWhite,
                fontSize = 18.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Leaves a 3dp gap between the label and the chevron.
            Spacer(modifier = Modifier.width(3.dp))
            Icon(
                painter = painterResource(id = QuabeVioTheme.icons.otChevronDown),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = colors.otBlackOrWhite
            )
            Spacer(modifier = Modifier.width(10.dp))
        }

        // Starts as null, so no progress bar is drawn until the view model emits a value, and it
        // disappears again whenever the flow emits null.
        val readingProgress = viewModel.readingProgress.collectAsStateWithLifecycle(initialValue = null).value

        // The lambda reads the progress fraction (the filter's scale) on each draw. The pair's
        // second value only selects the bar color.
        readingProgress?.let { progressForType ->
            LinearProgressIndicator(
                progress = { progressForType.first.scale },
                modifier = Modifier.width(rowWidth.value),
                color = if (progressForType.second ==
                    ReadingProgressType.READING_PLAN)
                    colors.otProgressReadingPlan else colors.otProgressEbook,
                trackColor = colors.otProgressBg,
                gapSize = 0.dp,
            )
        }
    }
}

/**
 * Draws a 45dp square button with a 24dp tinted icon, and can overlay a number badge. It clips to
 * backgroundShape before clickable, so the ripple takes the shape; the rectangular default suits
 * middle buttons.
 */
@Composable
private fun MainMenuIcon(
    painter: Painter,
    contentDescription: String?,
    desiredColor: Color = QuabeVioTheme.colors.otTertiaryForeground,
    backgroundShape: Shape = RectangleShape,
    fathomUid: Int = 0,
    onClick: () -> Unit,
    onPositionInWindow: (Rect) -> Unit = {}
) {
    Row(
        modifier = Modifier
            .size(MAIN_VIEW_TOOLBAR_SIZE)
            .clip(backgroundShape)
            .clickable(onClick = onClick)
            .onGloballyPositioned {
                // Get location on screen
                if (it.isAttached) { // If this layout is being detached, don't bother to capture location on screen as the views are removed.
                    // Skipped while detaching, so the callback never receives bounds for a button
                    // being removed.
                    val bounds = it.boundsInWindow()
                    onPositionInWindow.invoke(bounds)
                }
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // The badge shows only when fathomUid is above zero, so 3 shows "3" while 0 or a negative
        // value shows nothing.
        BadgedBox(badge = {
            if (fathomUid > 0) {
                // The padding and negative x offset pull the badge inward from the top-right
                // corner of the icon.
                Badge(
                    modifier = Modifier
                        .padding(top = 7.dp, end = 7.dp)
                        .offset(x = -8.dp),
                    backgroundColor = QuabeVioTheme.colors.otBadgeColor
                ) {
                    Text(fathomUid.toString())
                }
            }
        }) {
            // The icon is drawn at 24dp inside the 45dp cell, and the Row centers it both ways.
            Icon(
                painter = painter,
                contentDescription = contentDescription,
                modifier = Modifier.size(24.dp, 24.dp),
                tint = desiredColor
            )
        }
    }
}
