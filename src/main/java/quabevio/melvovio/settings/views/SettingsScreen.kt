/*
 * Shows the settings flow: it turns the shared settings stream into Compose state and passes it,
 * the start destination and the finish callback to Nav3SettingsNavigation.
 */
package quabevio.melvovio.settings.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier

import quabevio.melvovio.settings.repo.SettingsCore
import quabevio.melvovio.settings.views.navigation.Nav3SettingsNavigation
import quabevio.melvovio.settings.views.navigation.SettingsNavKey
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun SettingsScreen(
    startNavKey: SettingsNavKey,
    onFinish: () -> Unit,
) {
    // The State object is passed down rather than its value, so the children read the latest
    // settings.
    val settings = SettingsCore.settings.collectAsState()

    // Background comes before safeDrawingPadding, so it also fills the inset areas while the
    // navigation stays inside the safe region.
    Box(
        modifier = Modifier
            .background(QuabeVioTheme.colors.otLibraryBackground)
            .safeDrawingPadding()
    ) {
        Nav3SettingsNavigation(
            startNavKey = startNavKey,
            settingsDataState = settings,
            onFinish = onFinish,
        )
    }

}
