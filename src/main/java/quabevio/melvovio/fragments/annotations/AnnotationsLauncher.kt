/*
 * Starts AnnotationsActivity with a starting navigation key and a window id. Each launcher
 * serializes the AnnotationScreenNavKey to JSON with kotlinx.serialization and stores it under the
 * "nav_key" extra, puts an Int under "WindowID", adds FLAG_ACTIVITY_NEW_TASK and calls
 * startActivity. The receiving activity has to read both extras by these exact keys and decode
 * "nav_key" as an AnnotationScreenNavKey. Only launchAnnotationsScreenPhone passes a caller-chosen
 * window id; the other three always send 1.
 */
package quabevio.melvovio.fragments.annotations

import android.app.Activity
import android.content.Context
import android.content.Intent
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import kotlinx.serialization.json.Json

object AnnotationsLauncher {

    fun launchAnnotationsScreenPhone(startNavKey: AnnotationScreenNavKey, windowId: Int, context: Context) {
        val intent = Intent(context, AnnotationsActivity::class.java)

        // The explicit type argument makes the encoder use the AnnotationScreenNavKey serializer,
        // so the JSON can be decoded as that same type on the other side.
        val encodedJson = Json.encodeToString<AnnotationScreenNavKey>(
            startNavKey
        )

        intent.putExtra("nav_key", encodedJson)
        intent.putExtra("WindowID", windowId)
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the Context is not an Activity,
        // such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(intent)
    }

    fun launchAnnotationsScreenFullscreen(startNavKey: AnnotationScreenNavKey, context: Context) {
        val intent = Intent(context, AnnotationsActivity::class.java)

        val encodedJson = Json.encodeToString<AnnotationScreenNavKey>(
            startNavKey
        )

        intent.putExtra("nav_key", encodedJson)
        intent.putExtra("WindowID", 1)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(intent)
    }

    fun launchAnnotationsScreenFullscreenFromSplit(startNavKey: AnnotationScreenNavKey, context: Context) {
        val intent = Intent(context, AnnotationsActivity::class.java)

        val encodedJson = Json.encodeToString<AnnotationScreenNavKey>(
            startNavKey
        )

        intent.putExtra("nav_key", encodedJson)
        intent.putExtra("WindowID", 1)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(intent)
    }


    fun launchAnnotationsScreenFromDrawerPhone(startNavKey: AnnotationScreenNavKey, activity: Activity) {
        val intent = Intent(activity, AnnotationsActivity::class.java)

        val encodedJson = Json.encodeToString<AnnotationScreenNavKey>(
            startNavKey
        )

        intent.putExtra("nav_key", encodedJson)
        // The window id is fixed at 1 here as in the fullscreen launchers, and the new-task flag
        // is kept even though an Activity is starting the intent.
        intent.putExtra("WindowID", 1)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        activity.startActivity(intent)
    }
}
