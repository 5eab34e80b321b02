/*
 * Draws the split window's header as a column with three parts: a divider on top in portrait only,
 * a row holding the selected tab's top bar plus a trailing drag handle (portrait) or a small
 * spacer (landscape), and a bottom divider on every tab except NOTES. The header background is a
 * remembered color state fed through a 500 ms animation, and each tab's top bar receives a handler
 * that writes that state, so a top bar can recolor the whole header with a fade. Each time the row
 * is laid out, it publishes its window bounds to TutorialRepo.splitTopBarPosition. Taps on the
 * drag handle go to the state model or the constructor callback, and vertical drags go through the
 * height callbacks passed to the constructor.
 */
package quabevio.melvovio.fragments.split.views

import android.content.res.Configuration
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.navigation.Nav3Controller
import quabevio.melvovio.fragments.annotations.views.annotationScreens.splitScreen.AnnotationSplitTopBar
import quabevio.melvovio.fragments.library.views.librarySplitScreens.SplitParallelTopBar
import quabevio.melvovio.fragments.split.models.SplitWindowDataModel
import quabevio.melvovio.fragments.split.models.SplitWindowStateModel
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum
import quabevio.melvovio.fragments.study.views.ResourceGuideTopBar
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.views.tutorials.repo.TutorialRepo

/**
 * Content composable for the split window top bar.
 */
@OptIn(ExperimentalFoundationApi::class)
internal class SplitWindowContentLambda(
    private val configuration: Configuration,
    private val splitWindowData: SplitWindowDataModel,
    private val splitStateModel: SplitWindowStateModel,
    private val onPortraitDraggerDoubleClicked: () -> Unit,
    private val density: Density,
    private val onHeightDragged: (Dp) -> Unit,
    private val onDragStarted: () -> Unit,
    private val onHeightDragStopped: (Float) -> Unit,
    private val rgNav3Controller: Nav3Controller,
    private val currentRGSplitViewModel: ViewModel?,
    private val parNav3Controller: Nav3Controller,
    private val currentParallelViewModel: ViewModel?,
    private val notesNav3Controller: Nav3Controller,
    private val currentNotesViewModel: ViewModel?,
    private val lookupNav3Controller: Nav3Controller,
    private val currentLookupSplitViewModel: ViewModel?,
) {

    @Composable
    operator fun invoke() {
        // Track bar color - update via state for animation
        val bottomBarColor = QuabeVioTheme.colors.composeBottomBarColors.backgroundColor
        // Because remember has no key, the theme color is read only on first composition, and a
        // later theme change does not reset it; after that, only the tab handlers below change
        // this value.
        val backgroundColor = remember { mutableStateOf(bottomBarColor) }
        // A new target eases in over 500 ms rather than snapping. For example, if a top bar's
        // handler sets a new color, the background moves from the current color to the new one
        // across that time.
        val barColor by animateColorAsState(targetValue = backgroundColor.value, animationSpec = tween(500))
        val modifier = Modifier.background(barColor)

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The top divider appears only in portrait, separating the header from the content
            // above it.
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) { OTHorizontalDivider() }
            Row(
                modifier = Modifier.onGloballyPositioned { coordinates: LayoutCoordinates ->
                    if (coordinates.isAttached) {
                        // The isAttached check reads bounds only while the node is still in the
                        // layout tree. The bounds are in window coordinates and are refreshed
                        // every time the row is repositioned.
                        TutorialRepo.splitTopBarPosition.value = coordinates.boundsInWindow()
                    }
                },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the top bar all the row width left after the drag handle or the
                // spacer.
                Box(modifier = Modifier.weight(1f).fillMaxWidth(), Alignment.TopStart) {
                    when (splitWindowData.tab) {
                        SplitWindowTabsEnum.RESOURCE_GUIDE -> {
                            // With no key, remember keeps the same lambda across recompositions,
                            // so the top bar gets a stable callback. All four tab handlers write
                            // the same backgroundColor state.
                            val rgHandler = remember { { color: Color -> backgroundColor.value = color } }
                            ResourceGuideTopBar(
                                rgNav3Controller,
                                currentRGSplitViewModel,
                                rgHandler
                            )
                        }

                        SplitWindowTabsEnum.PARALLEL -> {
                            val parHandler = remember { { color: Color -> backgroundColor.value = color } }
                            SplitParallelTopBar(
                                parNav3Controller,
                                currentParallelViewModel,
                                parHandler
                            )
                        }

                        SplitWindowTabsEnum.NOTES -> {
                            val notesHandler = remember { { color: Color -> backgroundColor.value = color } }
                            AnnotationSplitTopBar(
                                notesNav3Controller,
                                currentNotesViewModel,
                                notesHandler
                            )
                        }

                        // LOOKUP reuses the resource guide top bar but drives it with its own
                        // lookup controller and view model.
                        SplitWindowTabsEnum.LOOKUP -> {
                            val lookupHandler = remember { { color: Color -> backgroundColor.value = color } }
                            ResourceGuideTopBar(
                                lookupNav3Controller,
                                currentLookupSplitViewModel,
                                lookupHandler
                            )
                        }
                    }
                }

                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // This interaction source is remembered so it survives recomposition, and with
                    // indication set to null, taps on the handle draw no ripple.
                    val dragInteractionSource = remember { MutableInteractionSource() }
                    // A single click calls splitStateModel.onDragHandleClicked and a double click
                    // calls onPortraitDraggerDoubleClicked. Because a double click is possible,
                    // combinedClickable delays the single click until the double-tap window
                    // passes. Each vertical drag delta, in pixels, is passed with density and
                    // onHeightDragged to convertDpAndInvoke; the drag state is keyed on both
                    // values, so it is rebuilt if either changes. onDragStopped forwards the
                    // release velocity. absolutePadding keeps 5 dp on the left and 16 dp on the
                    // right even in right-to-left layouts.
                    Icon(
                        imageVector = Icons.Filled.DragHandle,
                        contentDescription = null,
                        modifier = Modifier
                            .combinedClickable(
                                interactionSource = dragInteractionSource,
                                indication = null,
                                onClick = splitStateModel.onDragHandleClicked,
                                onDoubleClick = onPortraitDraggerDoubleClicked
                            )
                            .draggable(
                                state = rememberDraggableState(remember(density, onHeightDragged) { { delta: Float -> convertDpAndInvoke(density, onHeightDragged, delta) } }),
                                orientation = Orientation.Vertical,
                                onDragStarted = { onDragStarted() },
                                onDragStopped = { onHeightDragStopped(it) }
                            )
                            .absolutePadding(left = 5.dp, right = 16.dp),
                        tint = QuabeVioTheme.colors.otBlackOrWhiteB3
                    )
                } else {
                    // In landscape there is no drag handle, and this 5 dp spacer keeps a small gap
                    // at the row's end.
                    Spacer(Modifier.width(5.dp))
                }
            }

            // The NOTES tab gets no bottom divider. On the other tabs, the divider is inset by 3
            // dp on every side.
            if (splitWindowData.tab != SplitWindowTabsEnum.NOTES) {
                OTHorizontalDivider(Modifier.padding(3.dp))
            }
        }
    }
}
