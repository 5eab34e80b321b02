package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

/**
 * The handle a favorite library item shows in reorder (edit) mode in place of its menu icon. Only
 * favorites can be reordered, so other items show nothing; a drag on the handle calls
 * onReorderFavorite when it ends.
 */
@Composable
fun DragHandle(
    isFavorite: Boolean,
    onReorderFavorite: () -> Unit,
    modifier: Modifier = Modifier
) {
    if (!isFavorite) return
    val onDragEnd = rememberUpdatedState(onReorderFavorite)
    Icon(
        imageVector = Icons.Filled.DragHandle,
        contentDescription = null,
        modifier = modifier
            .padding(horizontal = 8.dp)
            .size(24.dp)
            .pointerInput(Unit) {
                detectDragGestures(onDragEnd = { onDragEnd.value() }) { change, _ -> change.consume() }
            }
    )
}
