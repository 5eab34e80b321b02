/*
 * Opens VideoActivity for a given start screen, passing the key as a JSON string under "nav_key",
 * the extra name and format VideoActivity decodes.
 */
package quabevio.melvovio.fragments.video

import android.content.Context
import android.content.Intent
import quabevio.melvovio.fragments.video.views.navigation.VideoScreenNavKey
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object VideoLauncher {
    fun launchVideoFullscreen(startNavKey: VideoScreenNavKey, context: Context) {
        val intent = Intent(context, VideoActivity::class.java)
        val navKeyString = Json.encodeToString<VideoScreenNavKey>(startNavKey)
        intent.putExtra("nav_key", navKeyString);
        context.startActivity(intent)
    }
}
