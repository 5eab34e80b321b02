/*
 * Waits 3000 ms, then marks the launch as done and sets the animation's target state to false to
 * start its hide transition.
 */
package quabevio.melvovio.views.tutorials.firstRun

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun runSplashScreenDelay(
    alreadyLaunched: MutableState<Boolean>,
    animVisibleState: MutableTransitionState<Boolean>
) {
    delay(3000L)
    alreadyLaunched.value = true
    animVisibleState.targetState = false
}
