/*
 * Shows a one-time pointer overlay that steers the user to a chosen tab of the split window, in
 * two variants that differ in tab, text, stored flag and whether the tab is preselected. The
 * shared composable watches the split window state and two target rectangles from TutorialRepo. It
 * finishes once the window is open on the target tab; otherwise it draws an undimmed highlight and
 * a label through HighlightEndowmentTarget. Finishing records the shown flag with the current
 * Context and then calls onFinished, guarded so it happens once.
 */
package quabevio.melvovio.views.tutorials.endowment

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.fragments.main.repo.MainToolbarRepo
import quabevio.melvovio.fragments.split.models.SplitWindowDataModel
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum
import quabevio.melvovio.fragments.split.repo.SplitWindowRepo
import quabevio.melvovio.views.tutorials.common.DimBackgroundAndHighlightTarget
import quabevio.melvovio.views.tutorials.common.TutorialLabel
import quabevio.melvovio.views.tutorials.repo.TutorialRepo

/** Tutorial that points the user to the Lookup tab of the split window. While the split
 *  window is closed, the Lookup tab is selected as its tab. Finishes once the Lookup tab
 *  is open or the highlight is tapped. */
@Composable
fun EndowmentLookupTutorial(onFinished: () -> Unit) {
    EndowmentSplitTutorial(
        tab = SplitWindowTabsEnum.LOOKUP,
        openText = "Long press any word in your Bible, or open Study Center, to look it up.",
        closedText = "Long press any word in your Bible, or open Study Center, to look it up.",
        selectTargetTabWhenClosed = true,
        onShown = QuabeVioDataStore.Companion::setEndowmentLookupTutorialShown,
        onFinished = onFinished
    )
}

/** Tutorial that points the user to the Resource Guide tab of the split window. Finishes
 *  once the Resource Guide tab is open or the highlight is tapped. */
@Composable
fun EndowmentResourceGuideTutorial(onFinished: () -> Unit) {
    // Passing false leaves the selected tab alone while closed, so if the window opens on another
    // tab the bottom-bar highlight stays up.
    EndowmentSplitTutorial(
        tab = SplitWindowTabsEnum.RESOURCE_GUIDE,
        openText = "See study notes & more in the Resource Guide.",
        closedText = "See study notes & more in the Resource Guide.",
        selectTargetTabWhenClosed = false,
        onShown = QuabeVioDataStore.Companion::setEndowmentResourceGuideTutorialShown,
        onFinished = onFinished
    )
}

@Composable
private fun EndowmentSplitTutorial(
    tab: SplitWindowTabsEnum,
    openText: String,
    closedText: String,
    selectTargetTabWhenClosed: Boolean,
    onShown: (Context) -> Unit,
    onFinished: () -> Unit
) {
    val context = LocalContext.current
    // Starts as null until the repo's flow emits, and the early return below keeps the overlay
    // hidden until then.
    val splitWindowData: SplitWindowDataModel? =
        SplitWindowRepo().getSplitWindowData().collectAsStateWithLifecycle(initialValue = null).value
    val bottomBarPosition = TutorialRepo.bottomBarPosition.collectAsStateWithLifecycle().value
    val openStudyCenterPosition = TutorialRepo.openStudyCenterPosition.collectAsStateWithLifecycle().value
    // Remembered across recompositions so the open-tab effect and a tap on the overlay cannot both
    // record the flag and finish.
    val isDismissed = remember { mutableStateOf(false) }

    // Marks the tutorial as shown and finishes it, only once
    fun dismiss() {
        if (!isDismissed.value) {
            isDismissed.value = true
            onShown(context)
            onFinished()
        }
    }

    // Ensure the toolbar is visible
    LaunchedEffect(Unit) { MainToolbarRepo().setToolbarVisibility(true) }

    // The target tab is open — finish the tutorial
    LaunchedEffect(splitWindowData?.open, splitWindowData?.tab) {
        // Checks the captured state; for example, open=true with tab LOOKUP dismisses the Lookup
        // variant but not the Resource Guide one.
        if (splitWindowData?.open == true && splitWindowData.tab == tab) {
            dismiss()
        }
    }

    // While the split window is closed, make this tab the selected one. Keyed on isOpen
    // only, so it runs once per open/close change rather than guarding the tab continuously.
    LaunchedEffect(splitWindowData?.open) {
        // A null value means no state has arrived yet, so no tab is written before the first
        // emission.
        if (selectTargetTabWhenClosed && splitWindowData != null && !splitWindowData.open) {
            SplitWindowRepo().updateSplitWindowTab(tab)
        }
    }

    // The effects above come before this return so they stay active while nothing is drawn; the
    // highlight is skipped when there is no state yet or the target tab is already showing.
    if (splitWindowData == null || (splitWindowData.open && splitWindowData.tab == tab)) return

    val safeAreaInsets = WindowInsets.safeDrawing.asPaddingValues()
    // With the window open but on another tab, the bottom bar is highlighted; while closed, the
    // open-Study-Center control is.
    val targetRect = if (splitWindowData.open) bottomBarPosition else openStudyCenterPosition
    val labelText = if (splitWindowData.open) openText else closedText
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Only a closed window in landscape puts the label below the target; when open, or closed in
    // portrait, it goes above.
    val labelPlacedAbove = splitWindowData.open || !isLandscape

    HighlightEndowmentTarget(
        targetRect = targetRect,
        labelText = labelText,
        labelPlacedAbove = labelPlacedAbove,
        safeAreaInsets = safeAreaInsets,
        onDismiss = { dismiss() }
    )
}

@Composable
private fun HighlightEndowmentTarget(
    targetRect: Rect,
    labelText: String,
    labelPlacedAbove: Boolean,
    safeAreaInsets: PaddingValues,
    onDismiss: () -> Unit
) {
    // Ltr is fixed so this is always the physical left inset, matching the x axis of targetRect.
    val leftPadding = safeAreaInsets.calculateLeftPadding(LayoutDirection.Ltr)
    val topPadding = safeAreaInsets.calculateTopPadding()
    val density = LocalDensity.current

    // The Box below is inset by safeDrawingPadding, so its origin sits at the safe-area corner;
    // subtracting the insets moves the target into that frame. For example, left 100px with a 24dp
    // inset at density 2 gives x = 100 - 48 = 52.
    val topLeftPadded = Offset(
        x = targetRect.left - with(density) { leftPadding.toPx() },
        y = targetRect.top - with(density) { topPadding.toPx() }
    )
    // Only the origin shifts; width and height stay those of the target rect.
    val sizePadded = Size(
        targetRect.right - targetRect.left,
        targetRect.bottom - targetRect.top
    )

    // The label is anchored at the middle of the rect's top edge when placed above, otherwise at
    // the middle of its bottom edge.
    val labelOrigin = if (labelPlacedAbove) {
        Rect(topLeftPadded, sizePadded).topCenter
    } else {
        Rect(topLeftPadded, sizePadded).bottomCenter
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // There is no dimming, and a touch inside or outside the target both dismiss, so any tap
        // ends the tutorial.
        DimBackgroundAndHighlightTarget(
            offset = topLeftPadded,
            size = sizePadded,
            onTouchInsideTargetRect = onDismiss,
            onTouchOutsideTargetRect = onDismiss,
            dimBackground = false
        )
        // Declared after the highlight, so it is drawn on top of it within the Box.
        TutorialLabel(
            labelText = labelText,
            arrowDirection = null,
            labelOrigin = labelOrigin,
            labelPlacedAbove = labelPlacedAbove
        )
    }
}
