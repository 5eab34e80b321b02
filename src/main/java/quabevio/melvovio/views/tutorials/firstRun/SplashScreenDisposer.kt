/*
 * Runs when the DisposableEffect leaves composition. If the delay has not yet marked the launch as
 * done, it still sets the animation's target to false, so leaving early also ends the visible
 * state.
 */
package quabevio.melvovio.views.tutorials.firstRun

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class SplashScreenDisposer(
    private val alreadyLaunched: MutableState<Boolean>,
    private val animVisibleState: MutableTransitionState<Boolean>
) : DisposableEffectResult {

    override fun dispose() {
        if (!alreadyLaunched.value) {
            animVisibleState.targetState = false
        }
    }
}
