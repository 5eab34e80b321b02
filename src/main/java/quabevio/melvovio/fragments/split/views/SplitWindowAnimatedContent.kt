/*
 * Lays out the split window pane as a Material 3 Scaffold and sizes it according to screen
 * orientation. The caller owns all of the state: the pane sizes, the drag callbacks, four
 * Nav3Controller and ViewModel pairs, and their setters. This function only passes each piece to
 * the sibling composables that fill the Scaffold's slots. It collects toolbar visibility once from
 * the state model and gives that same value to both the bottom bar and the floating action button,
 * so the two always agree.
 */
package quabevio.melvovio.fragments.split.views

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.common.navigation.Nav3Controller
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel
import quabevio.melvovio.fragments.split.models.SplitWindowDataModel
import quabevio.melvovio.fragments.split.models.SplitWindowStateModel
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Because this is an extension on AnimatedVisibilityScope, it can only be called inside an
 * animated visibility or content block that supplies that scope. Both height and width are always
 * required. The modifier uses only the one that matches the orientation, but the padding content
 * receives both either way.
 */
@Composable
internal fun AnimatedVisibilityScope.SplitWindowAnimatedContent(
    localConfiguration: Configuration,
    height: Dp,
    width: Dp,
    splitStateModel: SplitWindowStateModel,
    splitWindowData: SplitWindowDataModel,
    onPortraitDraggerDoubleClicked: () -> Unit,
    localDensity: Density,
    onHeightDragged: (Dp) -> Unit,
    onDragStarted: () -> Unit,
    onHeightDragStopped: (Float) -> Unit,
    rgNav3Controller: Nav3Controller,
    currentRGSplitViewModel: ViewModel?,
    parNav3Controller: Nav3Controller,
    currentParallelViewModel: ViewModel?,
    notesNav3Controller: Nav3Controller,
    currentNotesViewModel: ViewModel?,
    lookupNav3Controller: Nav3Controller,
    currentLookupSplitViewModel: ViewModel?,
    currentlyDragging: Boolean,
    isToolbarLocked: Boolean,
    setCurrentRGSplitViewModel: (ViewModel) -> Unit,
    libraryViewModel: LibrarySplitViewModel,
    setCurrentParallelViewModel: (ViewModel) -> Unit,
    setCurrentNotesViewModel: (ViewModel) -> Unit,
    setCurrentLookupSplitViewModel: (ViewModel) -> Unit
){
    // Any orientation other than portrait, including an undefined one, takes the landscape branch.
    // For example, in portrait with height 300.dp the pane spans the full width and is 300dp tall,
    // and width has no effect on its size.
    val modifier = if (localConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        // Portrait mode: width fills screen, height is configurable
        Modifier
            .fillMaxWidth()
            .height(height)
            .background(QuabeVioTheme.colors.otMainBackground)
    } else {
        // Landscape mode: height fills screen, width is configurable
        Modifier.fillMaxHeight()
            .width(width)
            .background(QuabeVioTheme.colors.otMainBackground)
    }

    // The value starts as false until the flow emits, so the toolbar and the link button both get
    // false on the first frame. Collection pauses while the lifecycle is below STARTED. Because
    // the value is read here, each change recomposes this function and rebuilds both slot objects.
    val toolbarVisible by splitStateModel.toolbarVisible
        .collectAsStateWithLifecycle(false)
    // Only the top bar receives the drag callbacks and the density, so dragging to resize is
    // handled there. The content lambda gets Scaffold's padding values so the body can be kept
    // clear of the top and bottom bars. Width and height are passed to it as plain dp numbers
    // through .value, so 300.dp arrives as 300f.
    Scaffold(
        modifier = modifier,
        topBar = {
            SplitWindowContentLambda(
                configuration = localConfiguration,
                splitWindowData = splitWindowData,
                splitStateModel = splitStateModel,
                onPortraitDraggerDoubleClicked = onPortraitDraggerDoubleClicked,
                density = localDensity,
                onHeightDragged = onHeightDragged,
                onDragStarted = onDragStarted,
                onHeightDragStopped = onHeightDragStopped,
                rgNav3Controller = rgNav3Controller,
                currentRGSplitViewModel = currentRGSplitViewModel,
                parNav3Controller = parNav3Controller,
                currentParallelViewModel = currentParallelViewModel,
                notesNav3Controller = notesNav3Controller,
                currentNotesViewModel = currentNotesViewModel,
                lookupNav3Controller = lookupNav3Controller,
                currentLookupSplitViewModel = currentLookupSplitViewModel
            )()
        },
        bottomBar = {
            SplitWindowToolbarContent(
                splitWindowData = splitWindowData,
                splitStateModel = splitStateModel,
                toolbarVisible = toolbarVisible
            ).Content()
        },
        floatingActionButton = {
            SplitWindowLinkContent(
                splitWindowData = splitWindowData,
                rgNav3Controller = rgNav3Controller,
                parNav3Controller = parNav3Controller,
                toolbarVisible = toolbarVisible,
            ).Content()
        },
        containerColor = QuabeVioTheme.colors.composeBottomBarColors.backgroundColor,
        content = { paddingValues ->
            SplitWindowPaddingContent(
                currentlyDragging = currentlyDragging,
                localConfiguration = localConfiguration,
                splitWindowData = splitWindowData,
                currentRGSplitViewModel = currentRGSplitViewModel,
                currentParallelViewModel = currentParallelViewModel,
                currentNotesViewModel = currentNotesViewModel,
                currentLookupSplitViewModel = currentLookupSplitViewModel,
                isToolbarLocked = isToolbarLocked,
                width = width.value,
                height = height.value,
                setCurrentRGSplitViewModel = setCurrentRGSplitViewModel,
                rgNav3Controller = rgNav3Controller,
                splitStateModel = splitStateModel,
                libraryViewModel = libraryViewModel,
                setCurrentParallelViewModel = setCurrentParallelViewModel,
                parNav3Controller = parNav3Controller,
                notesNav3Controller = notesNav3Controller,
                setCurrentNotesViewModel = setCurrentNotesViewModel,
                setCurrentLookupSplitViewModel = setCurrentLookupSplitViewModel,
                lookupNav3Controller = lookupNav3Controller,
            )(paddingValues)
        }
    )
}
