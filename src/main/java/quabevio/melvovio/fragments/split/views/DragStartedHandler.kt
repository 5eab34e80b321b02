/*
 * Adapts a plain no-argument callback to a suspend scope-and-offset function type.
 */
package quabevio.melvovio.fragments.split.views

import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope

private class DragStartedHandler(
    private val onDragStarted: () -> Unit
) : suspend (CoroutineScope, Offset) -> Unit {
    /**
     * Both the scope and the offset are ignored.
     */
    override suspend fun invoke(scope: CoroutineScope, offset: Offset) {
        onDragStarted()
    }
}
