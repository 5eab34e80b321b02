package quabevio.melvovio.fragments.library

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.ui.geometry.Rect
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes

/**
 * Opens LibraryActivity at a library route (the main library screen unless told otherwise), passed in the
 * STARTING_ROUTE extra the activity reads.
 */
object LibraryLauncher {

    fun launchLibrary(context: Context?, startingRoute: String = LibraryScreenRoutes.MainLibraryScreen.route) {
        context ?: return
        val intent = Intent(context, LibraryActivity::class.java)
        intent.putExtra(LibraryActivity.STARTING_ROUTE, startingRoute)
        // Starting an activity from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * From the toolbar's library button, whose bounds are given: LibraryActivity always opens full screen at
     * the main library screen, so the bounds and the flag are not needed to open it.
     */
    fun launchLibrary(context: Context?, libraryButtonBounds: Rect, fromToolbar: Boolean) {
        launchLibrary(context)
    }

    fun launchLibrary(context: Context?, libraryButtonBounds: android.graphics.Rect, fromToolbar: Boolean) {
        launchLibrary(context)
    }
}
