/*
 * Result object for a resume/pause lifecycle effect, returned so that the effect has a callback to
 * run on pause or on leaving composition.
 */
package quabevio.melvovio.fragments.nrp.views.navigation

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class DrViewScheduleLifecycleEffectResult(
    private val scope: LifecycleResumePauseEffectScope
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        // Nothing to release on pause or dispose.
    }
}
