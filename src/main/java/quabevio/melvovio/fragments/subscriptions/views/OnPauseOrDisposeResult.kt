/*
 * Gives a resume/pause lifecycle effect its required result object, whose pause-or-dispose hook
 * performs no work when called.
 */
package quabevio.melvovio.fragments.subscriptions.views

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

private class OnPauseOrDisposeResult(
    private val scope: LifecycleResumePauseEffectScope
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
    }
}
