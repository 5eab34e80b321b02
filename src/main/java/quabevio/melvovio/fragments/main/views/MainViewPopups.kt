/*
 * Shows the main view's popups whenever MainViewPopupListenerViewModel's state has showPopup set
 * and non-null data, choosing the form by the type of that data: a popup pinned to a target point
 * with a pointer triangle, a dialog, or a centered popup. Each form keeps its own back stack of
 * NavKeys starting at data.startNavKey, wraps it in a Nav3Controller that is handed back to the
 * listener, and renders it through MainViewPopupNavigation. The background color travels through
 * the file-level flow MainViewPopupBackgroundColor: an effect writes it from the top NavKey via
 * handlePopupBackgroundColor, and the popups read it back.
 */
package quabevio.melvovio.fragments.main.views

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.common.LocalBackgroundColor
import quabevio.melvovio.common.navigation.Nav3Controller
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.fragments.main.data.IOpenMainViewPopup
import quabevio.melvovio.fragments.main.data.IOpenMainViewPopupWithTarget
import quabevio.melvovio.fragments.main.data.OpenDialogMainPopupView
import quabevio.melvovio.fragments.main.viewmodel.MainViewPopupListenerViewModel
import quabevio.melvovio.fragments.main.views.navigation.MainViewPopupNavigation
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.reader.view.navigation.BibleWebViewNavKey
import quabevio.melvovio.fragments.reader.view.popups.AbovePointingDown
import quabevio.melvovio.fragments.reader.view.popups.BelowPointingUp
import quabevio.melvovio.fragments.reader.view.popups.LeftPointingRight
import quabevio.melvovio.fragments.reader.view.popups.PopupCalculations
import quabevio.melvovio.fragments.reader.view.popups.PopupPlacementEnum
import quabevio.melvovio.fragments.reader.view.popups.PopupSizePreferenceEnum
import quabevio.melvovio.fragments.reader.view.popups.RightPointingLeft
import quabevio.melvovio.fragments.search.views.navigation.SearchBookContentScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors
import kotlinx.coroutines.flow.MutableStateFlow
import unnamed.HistoryEventManager

/**
 * Upper bounds for CenteredPopup, in dp: a 360dp-wide phone keeps its full usable width, while an
 * 800dp-wide tablet is capped at 400; height is capped at 600 the same way.
 */
const val POPUP_MAX_WIDTH_DP = 400f
const val POPUP_MAX_HEIGHT_DP = 600f


/**
 * Holds one color shared by every popup form, starting transparent. Because it lives at file
 * level, it keeps the last written value across popups, so a newly opened popup first draws with
 * the previous popup's color until its color effect runs.
 */
private val MainViewPopupBackgroundColor = MutableStateFlow<Color>(MelvoVioCustomColors.OT_TRANSPARENT)

/**
 * Draws a dimmed full-screen scrim that dismisses on tap and centers the popup content over it,
 * sized from the usable screen area, the caps above and the size preference.
 */
@Composable
private fun CenteredPopup(pspe: PopupSizePreferenceEnum, onDismiss: () -> Unit, backgroundColor: Color, content: @Composable () -> Unit) {
    // The outer Box fills the screen, so a tap anywhere outside the inner popup reaches onDismiss.
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .fillMaxSize()
            .background(QuabeVioTheme.colors.otTutorialDimBgColor)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                // Disable the ripple effect
                indication = null,
                onClick = onDismiss,
            ),
    ) {
        // The usable area is the configuration's screen size minus the safe-drawing insets, so
        // system bars and cutouts are excluded before capping.
        val insetPadding = WindowInsets.safeDrawing.asPaddingValues()
        val localConfiguration = LocalConfiguration.current
        val height = localConfiguration.screenHeightDp.dp - insetPadding.calculateBottomPadding() - insetPadding.calculateTopPadding()
        // Left plus right padding gives the same total in either direction, so the fixed Ltr still
        // yields the whole horizontal inset.
        val width = localConfiguration.screenWidthDp.dp - insetPadding.calculateLeftPadding(LayoutDirection.Ltr) - insetPadding.calculateRightPadding(
            LayoutDirection.Ltr
        )
        // Takes the smaller of the usable size and the cap. For example, a usable height of 700dp
        // becomes 600dp, and 500dp stays 500dp.
        val finalHeight = min(height, POPUP_MAX_HEIGHT_DP.dp)
        val finalWidth = min(width, POPUP_MAX_WIDTH_DP.dp)

        // When the target size changes, such as after rotation or an inset change, both dimensions
        // wait 200 ms and then animate over 200 ms to the new value.
        val animatedFinalHeight = animateDpAsState(
            label = "centered popup height animation",
            targetValue = finalHeight,
            animationSpec = tween(durationMillis = 200, delayMillis = 200),
        )
        val animatedFinalWidth = animateDpAsState(
            label = "centered popup width animation",
            targetValue = finalWidth,
            animationSpec = tween(durationMillis = 200, delayMillis = 200),
        )

        // Wrap-content popups draw no background of their own
        var popupBackgroundColor = backgroundColor
        // MAX_SIZE fixes the popup to exactly the animated size. WRAP_CONTENT only bounds it, so
        // it can be smaller than that size.
        val popupMod = when(pspe){
            // The safe-drawing and 16dp horizontal paddings come before size, so they sit outside
            // the animated box rather than being taken from it.
            PopupSizePreferenceEnum.MAX_SIZE -> Modifier
                .safeDrawingPadding()
                .padding(horizontal = 16.dp)
                .size(animatedFinalWidth.value, animatedFinalHeight.value)
                .clickable(
                    enabled = false,
                    onClick = {},
                )

            // The transparent color replaces the backgroundColor argument, so for this preference
            // the content must paint its own background.
            PopupSizePreferenceEnum.WRAP_CONTENT -> {
                popupBackgroundColor = QuabeVioTheme.colors.otTransparent
                Modifier
                    .safeDrawingPadding()
                    .padding(horizontal = 16.dp)
                    .sizeIn(maxWidth = animatedFinalWidth.value, maxHeight = animatedFinalHeight.value)
                    .clickable(
                        enabled = false,
                        onClick = {},
                    )
            }
        }

        // After safeDrawingPadding has been applied, consuming the safe-drawing insets keeps
        // content inside from padding for them a second time.
        Box(
            modifier = popupMod
            .background(popupBackgroundColor)
            .consumeWindowInsets(WindowInsets.safeDrawing),
        ) {
            content()
        }
    }
}

/**
 * Places popup content next to a target point, with a dimmed scrim that dismisses on tap and a
 * pointer triangle matching the placement chosen by PopupCalculations. The same calculations
 * object goes to popupContent so the content can size itself from it.
 */
@Composable
fun ContentPopupWithTarget(
    popupContent: @Composable (PopupCalculations) -> Unit,
    targetOffset: Offset,
    optPopupPlacementEnum: PopupPlacementEnum,
    optPopupSizePreference: PopupSizePreferenceEnum,
    onDismissPopup: () -> Unit,
    backgroundColor: Color,
) {
    val density = LocalDensity.current
    val layoutDirection = LocalLayoutDirection.current
    val insetPadding = WindowInsets.safeDrawing.asPaddingValues()
    val localConfiguration = LocalConfiguration.current
    val height = localConfiguration.screenHeightDp.dp - insetPadding.calculateBottomPadding() - insetPadding.calculateTopPadding()
    // Unlike CenteredPopup, the insets here use the real layout direction. Only their sum is
    // taken, so the width result is the same either way.
    val width = localConfiguration.screenWidthDp.dp - insetPadding.calculateLeftPadding(layoutDirection) - insetPadding.calculateRightPadding(
        layoutDirection
    )
    // Built again on every composition from the current target, usable area, density and
    // configuration, so the placement follows rotation or a moved target. The 20f argument is
    // passed through unchanged.
    val popupCalculations = PopupCalculations(
        targetOffset,
        width.value,
        height.value,
        20f,
        density,
        localConfiguration,
        optPopupPlacementEnum,
    )
    // Paints backgroundColor behind the caller's content so it matches the triangle, which is
    // drawn in the same color.
    val content = @Composable {
        Box(
            modifier = Modifier.background(backgroundColor),
        ) {
            popupContent(popupCalculations)
        }
    }

    // The scrim and the popup are emitted as siblings into the caller's layout. The scrim comes
    // first, so when the parent stacks its children, the popup draws on top of it and catches its
    // own taps.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(QuabeVioTheme.colors.otTutorialDimBgColor)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                // Disable the ripple effect
                indication = null,
                onClick = onDismissPopup,
            ),
    )
    // The lambda form of offset reads popupOffset during placement and moves the whole popup,
    // triangle included, to the computed position.
    Box(
        modifier = Modifier
            .offset {
                popupCalculations.popupOffset
            },
    ) {
        // Animate triangle offset to be used for moving the popup triangle indicator in animation
        val animatedTriangleOffset = animateDpAsState(
            label = "targeted popup offset animation",
            targetValue =
                if (popupCalculations.popupPlacementEnum == PopupPlacementEnum.LEFT_POINTING_RIGHT ||
                    popupCalculations.popupPlacementEnum == PopupPlacementEnum.RIGHT_POINTING_LEFT
                ) {
                    // For left and right placements the triangle slides along the y axis; for the
                    // rest it slides along the x axis. Either way it animates over 100 ms toward
                    // the new position.
                    popupCalculations.yTriangleOffset
                } else {
                    popupCalculations.xTriangleOffset
                },
            animationSpec = tween(durationMillis = 100, delayMillis = 0),
        )
        // The triangle is composed after content, so it draws over the popup's edge.
        Box(
            modifier = Modifier,
        ) {
            content()
            // Each placement draws the triangle on the matching side. Any other placement value
            // draws no pointer.
            when (popupCalculations.popupPlacementEnum) {
                PopupPlacementEnum.BELOW_POINTING_UP -> {
                    BelowPointingUp(
                        animatedTriangleOffset.value,
                        backgroundColor,
                    )
                }
                PopupPlacementEnum.ABOVE_POINTING_DOWN -> {
                    AbovePointingDown(
                        animatedTriangleOffset.value,
                        backgroundColor,
                    )
                }

                PopupPlacementEnum.RIGHT_POINTING_LEFT -> {
                    RightPointingLeft(
                        animatedTriangleOffset.value,
                        backgroundColor,
                    )
                }
                PopupPlacementEnum.LEFT_POINTING_RIGHT -> {
                    LeftPointingRight(
                        animatedTriangleOffset.value,
                        backgroundColor,
                    )
                }
                else -> {}
            } // end when
        }
    }
}
/**
 * Hosts the popup's navigation inside the size published by PopupCalculations.popupSizeDp,
 * collecting it with lifecycle awareness so the bound follows later size updates.
 */
@Composable
fun MainViewPopup(
    windowId: Int,
    popupCalculations: PopupCalculations,
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey)-> Unit,
    onBack: () -> Unit,
    onFinish: () -> Unit,
){
    val dpSize = popupCalculations.popupSizeDp.collectAsStateWithLifecycle().value
    // The padding comes after sizeIn, so the 11dp inset is taken from inside the bounded size
    // rather than added to it.
    Box(
        modifier = Modifier.sizeIn(maxWidth = dpSize.width, maxHeight = dpSize.height)
            .padding(11.dp),
        contentAlignment = Alignment.TopStart
    ) {
        MainViewPopupNavigation(
            windowId,
            {},
            backStack,
            onNavigate,
            onBack,
            onFinish,
        )
    }
}


/**
 * Entry composable for all main-view popups. It composes nothing unless the listener state asks
 * for a popup and supplies data.
 */
@Composable
fun MainViewPopups(){
    // Fails fast with an error when no ViewModelStoreOwner is provided, rather than composing
    // without a listener.
    val viewModel =
        viewModel<MainViewPopupListenerViewModel>(
            viewModelStoreOwner = LocalViewModelStoreOwner.current
                ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"),
        )
    // Every change to the listener state recomposes this function, which is how popups open,
    // switch form and close.
    val popupListenerStateModel = viewModel.popupListenerStateModel.collectAsStateWithLifecycle().value

    // Get theme colors outside the LaunchedEffect to avoid reading @Composable property
    val bibleWebViewPopupBgColor = QuabeVioTheme.colors.otBibleWebViewPopupBackground
    val libraryBgColor = QuabeVioTheme.colors.otLibraryBackground
    val popupBackgroundColor = QuabeVioTheme.colors.otPopupBackground

    // When showPopup turns false, every branch below leaves composition, so its remembered back
    // stack is dropped and the next popup starts fresh.
    if(popupListenerStateModel.showPopup) {
        if (popupListenerStateModel.data != null) {
            // Collected here so every popup form recomposes when handlePopupBackgroundColor writes
            // a new color.
            val popupBgColor = MainViewPopupBackgroundColor.collectAsStateWithLifecycle()
            // Branches are tested in order, so a value that matches more than one of these types
            // takes the first matching branch. Data of any other type shows nothing.
            when (val data = popupListenerStateModel.data) {
                is IOpenMainViewPopupWithTarget -> {
                    // The remember has no key, so while this branch stays composed a new data
                    // value with a different startNavKey keeps the existing stack.
                    val backStack = remember { mutableStateListOf<NavKey>(data.startNavKey) }
                    // The controller pushes onto the stack on navigate and handles back through
                    // the goBack lambda. It is rebuilt on each recomposition around the same
                    // remembered stack.
                    val popupNav3Controller = Nav3Controller(
                        backStack,
                        {
                            backStack.add(it)
                        },
                        goBack@{
                            // When the reader page is on top and the reader core reports history
                            // for its window, back steps within the reader and the popup's stack
                            // is left untouched.
                            if (backStack.lastOrNull() is BibleWebViewNavKey.BibleWebView) {
                                val readerCoreInterface = BibleWebViewRepo.popupWebViewData.value.readerCoreInterface
                                if (readerCoreInterface != null &&
                                    HistoryEventManager.getInstance().hasTargetEvent(readerCoreInterface.windowId)
                                ) {
                                    readerCoreInterface.GoBack()
                                    return@goBack true
                                }
                            }
                            // Otherwise back pops one key; for example, [A, B] becomes [A]. At a
                            // single key, or an empty stack, back closes the popup instead.
                            if (backStack.size <= 1) {
                                popupListenerStateModel.onDismissPopup.invoke()
                            } else {
                                backStack.removeLastOrNull()
                            }
                            // Every path reports back as handled, so the controller's caller never
                            // falls through to its own back handling.
                            true
                        },
                    )
                    // Re-sends the controller to the listener each time a recomposition builds one
                    // that is not equal to the previous key, so the listener's back handling
                    // reaches this stack.
                    LaunchedEffect(popupNav3Controller) {
                        popupListenerStateModel.onUpdateNav3Controller.invoke(popupNav3Controller)
                    }

                    val currentNavKey = backStack.lastOrNull()
                    // Runs again when the top key or the theme colors change, recomputing the
                    // shared background color from the colors read during this composition. For
                    // example, pushing the reader page sets it to the reader popup color.
                    LaunchedEffect(
                        currentNavKey,
                        QuabeVioTheme.colors,
                    ) {
                        // Pass colors as parameters instead of reading @Composable properties inside coroutine
                        handlePopupBackgroundColor(
                            currentNavKey,
                            bibleWebViewPopupBgColor,
                            libraryBgColor,
                            popupBackgroundColor,
                        )
                    }

                    // Finishing is a no-op here; the popup closes only through back at the root, a
                    // tap on the scrim, or the listener.
                    ContentPopupWithTarget(
                        popupContent = {popupCalculations->
                            CompositionLocalProvider(LocalBackgroundColor provides popupBgColor.value) {
                                MainViewPopup(
                                    popupListenerStateModel.launchedFromWindowId,
                                    popupCalculations,
                                    backStack,
                                    onNavigate = {
                                        popupNav3Controller.onNavigate.invoke(it)
                                    },
                                    onBack = {
                                        popupNav3Controller.onBack.invoke()
                                    },
                                    onFinish = {},
                                )
                            }
                        },
                        targetOffset = data.getTargetOffset(LocalDensity.current),
                        optPopupPlacementEnum = data.optPopupPlacementEnum,
                        optPopupSizePreference = data.popupSizePreference,
                        onDismissPopup = popupListenerStateModel.onDismissPopup,
                        backgroundColor = popupBgColor.value,
                    )
                }

                is OpenDialogMainPopupView -> {
                    // Dialog form: the navigation is composed directly without a popup frame, and
                    // no LocalBackgroundColor is provided, so popupBgColor is not applied here.
                    val backStack = remember { mutableStateListOf<NavKey>(data.startNavKey) }
                    val popupNav3Controller = Nav3Controller(
                        backStack,
                        {
                            backStack.add(it)
                        },
                        goBack@{
                            if (backStack.lastOrNull() is BibleWebViewNavKey.BibleWebView) {
                                val readerCoreInterface = BibleWebViewRepo.popupWebViewData.value.readerCoreInterface
                                if (readerCoreInterface != null &&
                                    HistoryEventManager.getInstance().hasTargetEvent(readerCoreInterface.windowId)
                                ) {
                                    readerCoreInterface.GoBack()
                                    return@goBack true
                                }
                            }
                            if (backStack.size <= 1) {
                                popupListenerStateModel.onDismissPopup.invoke()
                            } else {
                                backStack.removeLastOrNull()
                            }
                            true
                        },
                    )
                    LaunchedEffect(popupNav3Controller) {
                        popupListenerStateModel.onUpdateNav3Controller.invoke(popupNav3Controller)
                    }

                    val currentNavKey = backStack.lastOrNull()
                    LaunchedEffect(
                        currentNavKey,
                        QuabeVioTheme.colors,
                    ) {
                        // Pass colors as parameters instead of reading @Composable properties inside coroutine
                        handlePopupBackgroundColor(
                            currentNavKey,
                            bibleWebViewPopupBgColor,
                            libraryBgColor,
                            popupBackgroundColor,
                        )
                    }

                    // Unlike the targeted form, finishing here dismisses the popup through the
                    // same callback as back at the root.
                    MainViewPopupNavigation(
                        popupListenerStateModel.launchedFromWindowId,
                        {},
                        backStack,
                        popupNav3Controller.onNavigate,
                        {
                            popupNav3Controller.onBack.invoke()
                        },
                        popupListenerStateModel.onDismissPopup,
                    )
                }

                is IOpenMainViewPopup -> {
                    // Centered form, drawn inside CenteredPopup with its size preference taken
                    // from the data.
                    val backStack = remember { mutableStateListOf<NavKey>(data.startNavKey) }
                    val popupNav3Controller = Nav3Controller(
                        backStack,
                        {
                            backStack.add(it)
                        },
                        goBack@{
                            if (backStack.lastOrNull() is BibleWebViewNavKey.BibleWebView) {
                                val readerCoreInterface = BibleWebViewRepo.popupWebViewData.value.readerCoreInterface
                                if (readerCoreInterface != null &&
                                    HistoryEventManager.getInstance().hasTargetEvent(readerCoreInterface.windowId)
                                ) {
                                    readerCoreInterface.GoBack()
                                    return@goBack true
                                }
                            }
                            if (backStack.size <= 1) {
                                popupListenerStateModel.onDismissPopup.invoke()
                            } else {
                                backStack.removeLastOrNull()
                            }
                            true
                        },
                    )
                    LaunchedEffect(popupNav3Controller) {
                        popupListenerStateModel.onUpdateNav3Controller.invoke(popupNav3Controller)
                    }

                    val currentNavKey = backStack.lastOrNull()
                    LaunchedEffect(
                        currentNavKey,
                        QuabeVioTheme.colors,
                    ) {
                        // Pass colors as parameters instead of reading @Composable properties inside coroutine
                        handlePopupBackgroundColor(
                            currentNavKey,
                            bibleWebViewPopupBgColor,
                            libraryBgColor,
                            popupBackgroundColor,
                        )
                    }

                    // The shared color is passed as the frame color, which CenteredPopup replaces
                    // with transparent for WRAP_CONTENT.
                    CenteredPopup(
                        data.popupSizePreference,
                        popupListenerStateModel.onDismissPopup,
                        popupBgColor.value,
                    ) {
                        // Provides the same color to descendants, so screens inside the popup can
                        // match the frame's background.
                        CompositionLocalProvider(LocalBackgroundColor provides popupBgColor.value) {
                            MainViewPopupNavigation(
                                popupListenerStateModel.launchedFromWindowId,
                                {},
                                backStack,
                                popupNav3Controller.onNavigate,
                                {
                                    popupNav3Controller.onBack.invoke()
                                },
                                popupListenerStateModel.onDismissPopup,
                            )
                        }
                    }
                }

                else -> {}
            } // end when (popupListenerStateModel.data)
        } // end if (popupListenerStateModel.data != null)
    } // end if (popupListenerStateModel.showPopup)
}

/**
 * Maps the top NavKey to a background color and stores it in MainViewPopupBackgroundColor. It
 * takes colors as plain values because it runs inside a coroutine.
 */
private fun handlePopupBackgroundColor(
    currentNavKey: NavKey?,
    bibleWebViewBgColor: Color,
    libraryBgColor: Color,
    defaultBgColor: Color,
) {
    when {
        // The checks run in order: the reader page first, then annotation screens, then
        // search-content screens. Anything else, including a key neither helper selects, gets the
        // default color.
        currentNavKey is BibleWebViewNavKey.BibleWebView -> {
            MainViewPopupBackgroundColor.value = bibleWebViewBgColor
        }
        AnnotationScreenNavKey.getAnnotationScreensToSetPopupBackgroundColorOn(currentNavKey) -> {
            MainViewPopupBackgroundColor.value = libraryBgColor
        }
        SearchBookContentScreenNavKey.getSearchBookContentScreensToSetPopupBackgroundColorOn(currentNavKey) -> {
            MainViewPopupBackgroundColor.value = libraryBgColor
        }
        else -> {
            MainViewPopupBackgroundColor.value = defaultBgColor
        }
    }
}

/**
 * A plain function entry point that sets the given ComposeView's content to MainViewPopupsLambda2.
 */
fun setMainViewPopupsJavaCompat(view: ComposeView) {
    view.setContent(MainViewPopupsLambda2)
}
