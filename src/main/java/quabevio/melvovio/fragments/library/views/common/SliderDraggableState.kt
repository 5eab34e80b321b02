package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.gestures.DragScope
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.coroutineScope

/**
 * The scrubber's drag state: every drag delta goes to onDelta, and isDragging is true while a
 * drag (from the gesture or from a press) runs. One drag at a time; a drag of higher priority
 * cancels the running one.
 */
class SliderDraggableState(
    val onDelta: (Float) -> Unit
) : DraggableState {

    var isDragging by mutableStateOf(false)
        private set

    private val dragScope: DragScope = object : DragScope {
        override fun dragBy(pixels: Float) = onDelta(pixels)
    }

    private val mutex = MutatorMutex()

    override suspend fun drag(
        dragPriority: MutatePriority,
        block: suspend DragScope.() -> Unit
    ) = coroutineScope {
        mutex.mutateWith(dragScope, dragPriority) {
            isDragging = true
            try {
                block()
            } finally {
                isDragging = false
            }
        }
    }

    override fun dispatchRawDelta(delta: Float) = onDelta(delta)
}
