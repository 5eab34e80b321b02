/*
 * Scrolls the parent ScrollState so the editor cursor stays between the bottom of the top bar and
 * the bottom of the editor's visible area. All geometry is read from the Quill state model at call
 * time. Because scrollBy suspends, scrollToCursor must run in a coroutine.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import quabevio.melvovio.fragments.annotations.models.stateModels.QuillEditorStateModel

class QuillCursorScroller(
    private val quillStateModel: QuillEditorStateModel,
    private val topBarHeight: Float,
    private val topBarOffset: Offset,
    private val density: Density,
    private val parentScrollState: ScrollState
) {

    suspend fun scrollToCursor() {
        // Does nothing while either the cursor bounds or the visible rect is still Rect.Zero.
        if (quillStateModel.newCursorBounds != Rect.Zero && quillStateModel.quillEditorVisibleRect != Rect.Zero) {

            // Gives how far the top bar's bottom edge lies below the editor's top. For example, a
            // bar at y 0 with height 100 over an editor at y 40 gives 60.
            val cursorTopOffset =
                (topBarOffset.y + topBarHeight) - quillStateModel.quillEditorOffset.y

            // The cursor bounds are treated as dp values and converted to pixels. At density 2, a
            // top of 20 becomes 40 px.
            val cursorLineTop =
                with(density) { quillStateModel.newCursorBounds.top.dp.toPx() }

            val cursorLineBottom =
                with(density) { quillStateModel.newCursorBounds.bottom.dp.toPx() }

            val distanceFromContainerTop =
                maxOf(0f, cursorTopOffset)


            // Visible height plus the top-bar offset. For example, a visible rect from 0 to 500
            // with an offset of 60 gives 560.
            val containerBottom = quillStateModel.quillEditorVisibleRect.let { visibleRect ->
                visibleRect.bottom.minus(
                    visibleRect.top
                ).plus(cursorTopOffset)
            }

            // Cursor height taken from the raw rect values. It is added as extra margin to each
            // scroll.
            val cursorBounds = quillStateModel.newCursorBounds.let {
                it.bottom - it.top
            }

            // its above the container
            if (cursorLineTop < distanceFromContainerTop) {
                // Negative, so the content scrolls up. Using the example values: 40 - 60 - 10 =
                // -30.
                val scrollAmount = cursorLineTop - distanceFromContainerTop - cursorBounds
                parentScrollState.scrollBy(scrollAmount)
            } else if (cursorLineBottom > containerBottom) { // its below the container
                // Positive, so the content scrolls down. For example, a bottom of 300 dp becomes
                // 600 px, and 600 - 560 + 10 = 50.
                val scrollAmount = (cursorLineBottom - containerBottom + cursorBounds)
                parentScrollState.scrollBy(scrollAmount)
            }
        }
    }
}
