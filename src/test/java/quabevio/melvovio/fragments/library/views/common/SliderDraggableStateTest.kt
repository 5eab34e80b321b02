package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.MutatePriority
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SliderDraggableStateTest {

    @Test
    fun dragPassesDeltasAndMarksDraggingOnlyWhileItRuns() {
        val deltas = mutableListOf<Float>()
        val state = SliderDraggableState { deltas.add(it) }
        var draggingInside = false

        runBlocking {
            state.drag(MutatePriority.UserInput) {
                draggingInside = state.isDragging
                dragBy(12f)
                dragBy(-4f)
            }
        }
        state.dispatchRawDelta(3f)

        assertTrue(draggingInside)
        assertFalse(state.isDragging)
        assertEquals(listOf(12f, -4f, 3f), deltas)
    }
}
