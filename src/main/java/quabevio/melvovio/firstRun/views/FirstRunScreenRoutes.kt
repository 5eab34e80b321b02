/*
 * Names every first-run navigation destination as a fixed route string. Some routes also build
 * paths that carry arguments, and each of those has a constant naming the argument key.
 */
package quabevio.melvovio.firstRun.views

/**
 * As a sealed class with object members, the set of first-run destinations is closed and each
 * route string exists once.
 */
sealed class FirstRunScreenRoutes(val route: String) {
    object BibleChooserRoute : FirstRunScreenRoutes("bible_chooser") {
    }
    object HelpMeChooseRoute : FirstRunScreenRoutes("help_me_choose") {
    }
    object NecessaryDownloadRoute : FirstRunScreenRoutes("necessary_download") {
    }
    object GatherInterestRoute : FirstRunScreenRoutes("gather_interest") {
    }
    object SubscriptionsLoadingRoute : FirstRunScreenRoutes("subscriptions_loading_route") {
        /**
         * The argument key name, which a navigation graph can use as the placeholder for the
         * appended segment.
         */
        const val launchedFrom: String = "launchedFrom"
        fun withArgs(launchedFrom: String): String {
            return "$route/$launchedFrom"
        }
    }
    object LoginRoute : FirstRunScreenRoutes("login") {
        const val showSkip: String = "showSkip"
        const val directLogin: String = "directLogin"
        fun withArgs(showSkip: Boolean, directLogin: Boolean): String {
            // Booleans are added as path segments, so withArgs(false, true) gives
            // "login/false/true".
            return "$route/$showSkip/$directLogin"
        }
    }
    object CreateAccountRoute : FirstRunScreenRoutes("create_account") {
    }
    object FinishFirstRunRoute : FirstRunScreenRoutes("finish_first_run") {
        const val launchedFrom: String = "launchedFrom"
        fun withArgs(launchedFrom: String): String {
            return "$route/$launchedFrom"
        }
    }
}
