/*
 * Scrolls the parent by -dy, so dy = 30 moves parentScrollState 30 pixels back toward its start.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy

suspend fun scrollQuillEditorBy(
    parentScrollState: ScrollState,
    dy: Float
) {
    parentScrollState.scrollBy(-dy)
}
