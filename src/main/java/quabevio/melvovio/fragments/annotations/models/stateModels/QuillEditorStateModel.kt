package quabevio.melvovio.fragments.annotations.models.stateModels

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import quabevio.melvovio.fragments.annotations.models.dataModels.QuillJavascriptInterface

/**
 * State of the Quill editor WebView of the note editor: the bridge to its page, whether Quill has loaded, the
 * text selection menu and its rect, the cursor bounds, the editor's height and its place on screen, and the
 * actions of the selection menu.
 */
data class QuillEditorStateModel(
    val quillJavascriptInterface: QuillJavascriptInterface,
    val quillInitialized: Boolean,
    val showTextSelectionContextMenu: Boolean,
    val textSelectionRect: Rect,
    val newCursorBounds: Rect,
    val containerHeight: Float,
    val quillEditorOffset: Offset,
    val quillEditorVisibleRect: Rect,
    val setShowTextSelectionContextMenu: (Boolean) -> Unit,
    val copy: () -> Unit,
    val cut: () -> Unit,
    val paste: () -> Unit,
    val selectAll: () -> Unit,
    val updateQuillEditorLocation: (Offset, Rect) -> Unit
)
