/*
 * Renders ResetColors with a callback, kept by remember across recompositions, that logs whether
 * the user confirmed and then calls the SettingsManager instance's saveAndNotifyAll.
 */
package quabevio.melvovio.settings.views.colorSettings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import core.otFoundation.analytics.AnalyticsParam
import unnamed.SettingsManager

/**
 * Content showing ResetColors; logs whether the reset was confirmed and applies it when it was.
 */
val ResetColorsLambda: @Composable () -> Unit = {
    val onResetConfirmed = remember<(Boolean) -> Unit> {
        { confirmed: Boolean ->
            AnalyticsDelegate.logEvent(
                "advanced_settings",
                "reset_colors",
                AnalyticsParam("confirmed", confirmed)
            )
            // A declined reset is still logged but changes nothing.
            if (confirmed) {
                // Runs after logging, so the event is sent first.
                SettingsManager.getInstance().saveAndNotifyAll()
            }
        }
    }
    ResetColors(onResetConfirmed)
}
