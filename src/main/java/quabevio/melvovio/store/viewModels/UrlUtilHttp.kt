package quabevio.melvovio.store.viewModels

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import quabevio.melvovio.util.url.UrlUtil

/**
 * Opens an http(s) link from a store page in the browser. Does nothing once the context behind
 * the UrlUtil is gone or when no app can show the page.
 */
internal fun UrlUtil.handleHttpUrl(url: String) {
    val context = contextRef.get() ?: return
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (context !is android.app.Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // No browser: the tap is ignored.
    }
}
