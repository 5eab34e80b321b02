/*
 * Lifecycle pause-or-dispose result whose run method has an empty body, so pausing or leaving
 * composition triggers no cleanup here.
 */
package quabevio.melvovio.fragments.nrp.views

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class DRRemindersPauseOrDisposeResult(private val scope: LifecycleResumePauseEffectScope) :
  LifecyclePauseOrDisposeEffectResult {
  override fun runPauseOrOnDisposeEffect() {}
}
