package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.main.views.ContentPopupWithTarget
import quabevio.melvovio.fragments.reader.view.popups.PopupPlacementEnum
import quabevio.melvovio.fragments.reader.view.popups.PopupSizePreferenceEnum
import quabevio.melvovio.themes.QuabeVioTheme

import core.otBook.location.otVerseLocation

/** A rect from its horizontal span (left..right) and vertical span (top..bottom). */
internal fun Rect(horizontal: ClosedFloatingPointRange<Float>, vertical: ClosedFloatingPointRange<Float>): Rect =
    Rect(horizontal.start, vertical.start, horizontal.endInclusive, vertical.endInclusive)

/**
 * The verse a note's link points at, in a small Bible popup pointing at the link. linkRef is the
 * link in screen space before the editor was scrolled by quillEditorScrollState; the popup points
 * at its centre, kept within the editor's horizontal span (parentRef). Closing the popup calls
 * onModalClosed. The note editor passes no detailAnnotation; the popup is the same in a split
 * window, and links followed inside it stay on the popup's own back stack (not onNavigate).
 */
@Composable
internal fun VerseLinkMiniBibleView(
    detailAnnotation: AnnotationItem?,
    linkLocation: otVerseLocation,
    parentRef: Rect,
    linkRef: Rect,
    onModalClosed: () -> Unit,
    quillEditorScrollState: Int,
    isSplitWindow: Boolean,
    onNavigate: (NavKey) -> Unit
) {
    val target = Offset(
        linkRef.center.x.coerceIn(minOf(parentRef.left, parentRef.right), maxOf(parentRef.left, parentRef.right)),
        linkRef.center.y - quillEditorScrollState
    )
    ContentPopupWithTarget(
        { NoteBibleWebViewPopupContent(onModalClosed, linkLocation, it) },
        targetOffset = target,
        optPopupPlacementEnum = PopupPlacementEnum.UNKNOWN,
        optPopupSizePreference = PopupSizePreferenceEnum.MAX_SIZE,
        onDismissPopup = onModalClosed,
        backgroundColor = QuabeVioTheme.colors.otPopupBackground,
    )
}
