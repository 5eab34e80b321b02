/*
 * Logs a "maybe later" event when the enhanced-notes purchase screen is disposed before any
 * purchase or trial has started, including how long the screen was shown.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.runtime.DisposableEffectResult
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.models.stateModels.EnhancedNotesPurchaseStateModel
import core.otFoundation.analytics.AnalyticsParam

class EnhancedNotesPurchaseDisposeEffect(
    private val purchaseStateModel: EnhancedNotesPurchaseStateModel,
    private val screenShownTimestamp: Long,
) : DisposableEffectResult {

  override fun dispose() {
    if(!purchaseStateModel.purchaseOrTrialStarted) {
      // screenShownTimestamp must be in epoch seconds, because the current milliseconds are
      // divided by 1000 with truncation. For example, shown at 1000 s and disposed at 1042500 ms
      // gives 42.
      val durationSecondsViewingPurchaseScreen = System.currentTimeMillis() / 1000 - screenShownTimestamp
      val analyticsParams = arrayOf(
        AnalyticsParam(
          "time_spent",
          durationSecondsViewingPurchaseScreen
        )
      )
      AnalyticsDelegate.logEvent("note_editor", "enhanced_notes_maybe_later", *analyticsParams)
    }
  }
}
