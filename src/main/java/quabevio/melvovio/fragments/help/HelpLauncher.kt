package quabevio.melvovio.fragments.help

import android.content.Context
import android.content.Intent
import quabevio.melvovio.fragments.help.views.navigation.HelpScreenNavKey
import kotlinx.serialization.json.Json

/**
 * Fire-and-forget launcher for [HelpActivity].
 *
 * Call from any Fragment that has a [Context] (e.g. requireContext()):
 *
 *   HelpLauncher.launchHelpActivity(HelpScreenNavKey.HelpMenuScreen, requireContext())
 */
object HelpLauncher {

    fun launchHelpActivity(startNavKey: HelpScreenNavKey, context: Context) {
        val intent = Intent(context, HelpActivity::class.java).apply {
            // The extra name and serializer must match what HelpActivity decodes, or the help menu
            // opens instead.
            putExtra(
                "nav_key",
                Json.encodeToString(HelpScreenNavKey.serializer(), startNavKey),
            )
        }
        // No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
        context.startActivity(intent)
    }
}
