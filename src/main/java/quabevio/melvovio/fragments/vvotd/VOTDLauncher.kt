/*
 * Starts VOTDActivity with the given start screen serialized to JSON under the "nav_key" extra.
 * The activity decodes this extra back into the first entry of its back stack.
 */
package quabevio.melvovio.fragments.vvotd

import android.content.Context
import android.content.Intent
import quabevio.melvovio.fragments.vvotd.navigation.VOTDScreenNavKey
import kotlinx.serialization.json.Json

object VOTDLauncher {
    fun launchVOTDActivity(
        context: Context,
        startNavKey: VOTDScreenNavKey,
    ) {
        val intent = Intent(context, VOTDActivity::class.java).apply {
            putExtra(
            "nav_key",
                Json.encodeToString(VOTDScreenNavKey.serializer(), startNavKey)
            )
        }
        context.startActivity(intent)
    }
}
