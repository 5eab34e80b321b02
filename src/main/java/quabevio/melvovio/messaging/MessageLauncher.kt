package quabevio.melvovio.messaging

import android.content.Context
import android.content.Intent
import quabevio.melvovio.messaging.views.navigation.MessagesScreenNavKey
import kotlinx.serialization.json.Json

/**
 * Utility object for launching the [MessageActivity].
 *
 * Use launchMessageActivity with the MessagesScreenNavKey of the desired initial nav destination;
 * it is passed to the activity as JSON.
 */
object MessageLauncher {

    fun launchMessageActivity(context: Context, startNavKey: MessagesScreenNavKey) {
        val intent = Intent(context, MessageActivity::class.java)
        // Encoded as MessagesScreenNavKey so MessageActivity can decode it with the same type, and
        // "nav_key" must match the name it reads.
        val navKeyAsJson: String = Json.encodeToString<MessagesScreenNavKey>(startNavKey)
        intent.putExtra("nav_key", navKeyAsJson)

        context.startActivity(intent)
    }

}
