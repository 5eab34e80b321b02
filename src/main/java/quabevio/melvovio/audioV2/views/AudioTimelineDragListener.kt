/*
 * Turns horizontal drags on a timeline into a seek. While the finger moves, only dragPositionMs is
 * updated. The player is told to seek once, when the drag ends. isDragging is raised on drag start
 * and lowered on end or cancel, so the caller can tell when dragPositionMs holds a live drag
 * position rather than a stale one.
 */
package quabevio.melvovio.audioV2.views

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.media3.exoplayer.ExoPlayer

internal class AudioTimelineDragListener(
    private val durationMs: Long,
    private val isDragging: MutableState<Boolean>,
    private val dragPositionMs: MutableLongState,
    private val player: ExoPlayer
) : PointerInputEventHandler {

    companion object {
        private fun clearDragging(isDragging: MutableState<Boolean>) {
            isDragging.value = false
        }

        private fun onDragEnd(
            player: ExoPlayer,
            dragPositionMs: MutableLongState,
            isDragging: MutableState<Boolean>
        ) {
            // Seeks to the last position written during the drag. A cancelled drag goes through
            // clearDragging instead and leaves playback where it was.
            player.seekTo(dragPositionMs.longValue)
            isDragging.value = false
        }
    }

    override suspend fun PointerInputScope.invoke() {
        // With no positive duration, no drag detector is installed, so the timeline ignores drags
        // entirely.
        if (durationMs <= 0L) return
        // Both the start and move callbacks map the pointer's x against the current width, so a
        // drag that starts at a point jumps there before any movement.
        detectHorizontalDragGestures(onDragStart = { offset ->
            isDragging.value = true
            dragPositionMs.longValue =
                offsetToPositionMs(offsetX = offset.x, widthPx = size.width.toFloat(), durationMs = durationMs)
        }, onHorizontalDrag = { change, _ ->
            change.consume()
            dragPositionMs.longValue =
                offsetToPositionMs(
                    offsetX = change.position.x,
                    widthPx = size.width.toFloat(),
                    durationMs = durationMs
                )
        }, onDragEnd = {
            onDragEnd(
                player = player,
                dragPositionMs = dragPositionMs,
                isDragging = isDragging
            )
        }, onDragCancel = { clearDragging(isDragging = isDragging) })
    }
}
