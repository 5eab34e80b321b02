/*
 * Each route object holds a fixed base string. Objects whose screen takes arguments add a withArgs
 * that appends them to that base as slash-separated path segments. The book set screen also adds
 * an optional query parameter. The strings built here have to match the patterns the navigation
 * graph registers, or navigation to them will not resolve.
 */
package quabevio.melvovio.fragments.library.views.navigation

import quabevio.melvovio.fragments.library.models.ManageAudioLayoutVariantEnum
import java.util.OptionalInt

/**
 * Routes of the library NavHost (LibraryNavigation.kt). Screens with arguments build their full
 * route with withArgs, in the form the graph registers.
 */
sealed class LibraryScreenRoutes(val route: String)
{
    data object LibraryGraphRoute : LibraryScreenRoutes("library_graph_route")
    data object MainLibraryScreen : LibraryScreenRoutes("main_library_screen")
    data object SearchScreen : LibraryScreenRoutes("library_search_screen")
    data object NotificationsScreen : LibraryScreenRoutes("library_notifications_screen")
    data object SettingsScreen : LibraryScreenRoutes("library_settings_screen")
    data object UpdatesScreen : LibraryScreenRoutes("library_updates_screen")
    data object StorageOverviewScreen : LibraryScreenRoutes("library_storage_overview_screen")
    data object OffloadResourcesScreen : LibraryScreenRoutes("library_offload_resources_screen")
    data object UnhideScreen : LibraryScreenRoutes("library_unhide_screen")
    data object SubscriptionVolumeFilterScreen : LibraryScreenRoutes("subscription_volume_filter_screen")
    data object SubscriptionVolumeRenewPreviousScreen : LibraryScreenRoutes("subscription_volume_renew_previous_screen")

    data object BookSetScreen : LibraryScreenRoutes("book_set_screen") {
        // An empty tab index leaves out the query, so the graph's default of -1 applies.
        fun withArgs(productId: Long, optTabIndex: OptionalInt): String {
            // With product 42 and tab 1 this gives "book_set_screen/42?optTabIndexArg=1", and with
            // an empty index it gives "book_set_screen/42".
            return if (optTabIndex.isPresent) {
                "$route/$productId?optTabIndexArg=${optTabIndex.asInt}"
            } else {
                "$route/$productId"
            }
        }
    }

    data object VideoScreen : LibraryScreenRoutes("library_video_screen") {
        fun withArgs(productId: Long, source: String): String {
            // The source is inserted as it is, so product 42 with source "search" becomes
            // "library_video_screen/42/search".
            return "$route/$productId/$source"
        }
    }

    data object VideoSearchScreen : LibraryScreenRoutes("library_video_search_screen") {
        fun withArgs(productId: Long): String {
            return "$route/$productId"
        }
    }

    data object ManageAudioDataScreen : LibraryScreenRoutes("manage_audio_data_screen") {
        // The variant travels as its ordinal.
        fun withArgs(productId: Long, layoutVariant: ManageAudioLayoutVariantEnum): String {
            // The receiving side has to turn the number back into a variant through the enum's
            // entries, so reordering the enum's constants changes which variant a built route
            // means.
            return "$route/$productId/${layoutVariant.ordinal}"
        }
    }

    data object SubscriptionVolumeScreen : LibraryScreenRoutes("subscription_volume_screen") {
        /**
         * Same form as the picker's route, "base/productId", but with its own base string, so the
         * two screens stay apart.
         */
        fun withArgs(productId: Long): String {
            return "$route/$productId"
        }
    }

    data object SubscriptionVolumePickerScreen : LibraryScreenRoutes("subscription_volume_picker_screen") {
        fun withArgs(productId: Long): String {
            return "$route/$productId"
        }
    }
}
