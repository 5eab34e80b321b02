/*
 * Defines the VOTD screen routes; the main screen passes its arguments as query parameters.
 */
package quabevio.melvovio.fragments.vvotd.navigation

import quabevio.melvovio.fragments.vvotd.repo.VOTDRepo

sealed class VOTDScreenRoutes(val route: String) {
    object VOTDMainScreen : VOTDScreenRoutes(route = "votd_main_screen") {
        const val timestampArg = "timestamp"
        const val translationArg = "translation"
        const val sourceArg = "source"
        /**
         * Defaults are evaluated on each call: the current time, VOTDRepo.getVOTDTranslation, and
         * the source unknown.
         */
        fun withArgs(timestamp: Long = System.currentTimeMillis(), translation: Int = VOTDRepo.getVOTDTranslation(), source: String = "unknown"): String {
            // withArgs(5, 2) gives votd_main_screen?timestamp=5&translation=2&source=unknown.
            return "$route?$timestampArg=$timestamp&$translationArg=$translation&$sourceArg=$source"
        }
    }

    object VOTDSettingsScreen : VOTDScreenRoutes(route = "votd_settings_screen")
}
