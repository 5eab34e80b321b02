package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel

/**
 * Back on the annotation overview: edit mode is left first; otherwise the window goes back, told
 * whether it is a split window (true) or a screen of its own.
 */
fun handleContainingWindowAction(
    containingWindowEnum: ContainingWindowEnum,
    overviewModel: AnnotationOverviewStateModel,
    onBack: (Boolean) -> Unit
) {
    if (overviewModel.inEditMode) {
        overviewModel.onEditModeToggled()
    } else {
        onBack(containingWindowEnum == ContainingWindowEnum.SPLIT_WINDOW)
    }
}

/**
 * The overview's state came back: when its last item index is not the one shown, it is kept and
 * handed on (the list scrolls to it).
 */
fun handleOverviewStateChange(
    shownIndex: MutableState<Int?>,
    overviewModel: AnnotationOverviewStateModel,
    scrollToIndex: (Int) -> Unit
) {
    if (shownIndex.value != overviewModel.lastItemIndex) {
        shownIndex.value = overviewModel.lastItemIndex
        scrollToIndex(overviewModel.lastItemIndex)
    }
}

/**
 * A long press on an annotation type: with a type, the press is felt and the type's menu opens.
 */
fun onAnnotationTypeSelected(
    annotationType: AnnotationTypeEnum?,
    hapticFeedback: HapticFeedback,
    menuShown: MutableState<Boolean?>
) {
    if (annotationType != null) {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        menuShown.value = true
    }
}

/**
 * A tap on an annotation row: it goes to the annotation's reference when its book is downloaded;
 * otherwise the download dialog opens.
 */
fun onAnnotationItemClicked(
    item: AnnotationItem,
    goToReference: () -> Unit,
    downloadDialogShown: MutableState<Boolean?>
) {
    if (item.isBookDownloaded) {
        goToReference()
    } else {
        downloadDialogShown.value = true
    }
}
