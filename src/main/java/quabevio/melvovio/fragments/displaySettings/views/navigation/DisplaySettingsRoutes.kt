package quabevio.melvovio.fragments.displaySettings.views.navigation

/**
 * Defines the route identifiers for the Display Settings feature.
 *
 * Uses a sealed class for type-safe route definitions.
 * Each route represents a potential destination (e.g., screen or popup view)
 * accessible from within or related to the Display Settings module.
 */
sealed class DisplaySettingsRoutes(val route: String) {

    /**
     * Plain string route for the Quick Settings popup; keep it distinct from other routes.
     */
    data object QuickSettingsPopupRoute : DisplaySettingsRoutes("quick_settings_popup_route")

}
