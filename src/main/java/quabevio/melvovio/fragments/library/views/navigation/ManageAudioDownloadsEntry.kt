/*
 * Shows the audio downloads management screen for one product: invoke reads the product id and
 * layout variant from the back-stack entry, logs an open event, and renders
 * ManageAudioDownloadsScreen with callbacks that push the settings route or pop the back stack.
 */
package quabevio.melvovio.fragments.library.views.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.library.models.ManageAudioLayoutVariantEnum
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen.ManageAudioDownloadsScreen

import core.otFoundation.analytics.AnalyticsParam

internal class ManageAudioDownloadsEntry(
    val libraryViewModel: LibraryViewModel,
    val libraryNavController: NavHostController
) {

    private fun navigateToSettings(libraryNavController: NavHostController) {
        libraryNavController.navigate(LibraryScreenRoutes.SettingsScreen.route)
    }

    private fun navigateBack(libraryNavController: NavHostController) {
        libraryNavController.popBackStack()
    }

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // getLong yields 0 for a missing key, so -1 appears only when the arguments bundle itself
        // is null.
        val resourceId = entry.arguments?.getLong("productId") ?: -1L
        // Maps the stored ordinal to the enum, and falls back to DOWNLOAD_DATA when the arguments
        // are null or the lookup gives null.
        val layoutVariant = entry.arguments?.getInt("layoutVariant")?.let {
            ManageAudioLayoutVariantEnum.getLayoutVariantFromOrdinal(it)
        } ?: ManageAudioLayoutVariantEnum.DOWNLOAD_DATA

        // Analytics: Opening Audio Downloads Screen
        LaunchedEffect(entry, resourceId) {
            // The effect is keyed on the entry and the id, so recomposition does not log again,
            // while a new entry or id restarts the effect and logs once more.
            AnalyticsDelegate.logEvent(
                "library",
                "open_audio_downloads",
                AnalyticsParam("product_id", resourceId)
            )
        }

        // remember keyed on the controller keeps each callback the same instance across
        // recompositions.
        ManageAudioDownloadsScreen(
            libraryViewModel,
            resourceId,
            layoutVariant,
            remember(libraryNavController) { { navigateToSettings(libraryNavController) } },
            remember(libraryNavController) { { navigateBack(libraryNavController) } }
        )
    }
}
