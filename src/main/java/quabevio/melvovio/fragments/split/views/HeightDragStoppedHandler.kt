/*
 * Adapts a velocity callback to a suspend scope-and-float function type.
 */
package quabevio.melvovio.fragments.split.views

import kotlinx.coroutines.CoroutineScope

private class HeightDragStoppedHandler(
    private val onHeightDragStopped: (Float) -> Unit
) : suspend (CoroutineScope, Float) -> Unit {
    /**
     * The scope is ignored, and the velocity passes through unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope, velocity: Float) {
        onHeightDragStopped(velocity)
    }
}
