/*
 * Registers the quick settings popup destination with a Navigation 3 entry provider. When the
 * entry is shown, it logs an open event, gets the display settings ViewModel from the current
 * ViewModelStoreOwner and renders DisplaySettings. The advanced settings action closes the popup
 * through the caller's onBack, then launches advanced settings and logs that too.
 */
package quabevio.melvovio.fragments.displaySettings.views.navigation

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.displaySettings.viewModels.DisplaySettingsViewModel
import quabevio.melvovio.fragments.displaySettings.views.DisplaySettings
import quabevio.melvovio.settings.SettingsLauncher

/**
 * Registers the Quick Settings popup destination.
 *
 * This extension function registers the single `QuickSettingsPopup` destination
 * into the entry provider.
 */
fun EntryProviderScope<NavKey>.displaySettings(
    onBack: () -> Unit
) {
    // --- Quick Settings Popup ---
    entry<DisplaySettingsNavKey.QuickSettingsPopup> {
        // Track analytics when popup opens
        LaunchedEffect(Unit) {
            // Because the effect is keyed on Unit, it runs once each time the entry enters
            // composition, not on every recomposition.
            AnalyticsDelegate.logEvent("settings", "open_quick_settings")
        }

        // The context is read during composition so that the click lambda can use it later.
        val context = LocalContext.current
        // If no owner is provided, checkNotNull throws IllegalStateException with this message
        // instead of passing null on.
        val displaySettingsViewModel: DisplaySettingsViewModel = viewModel(
            viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
                "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
            }
        )
        // onBack runs before the launch, so the popup is closed before advanced settings opens.
        DisplaySettings(
            displaySettingsViewModel = displaySettingsViewModel,
            onAdvancedSettingsClick = {
                onBack() // Close popup
                SettingsLauncher.launchAdvancedSettings(context)
                AnalyticsDelegate.logEvent("settings", "open_advanced_settings")
            }
        )
    }
}
