/*
 * Starts ImageFullscreenActivity, putting the title, href and product id under that activity's
 * extra keys so its onCreate can read them back.
 */
package quabevio.melvovio.fragments.reader.view

import android.content.Context
import android.content.Intent

object ImageFullscreenLauncher {
    fun launch(context: Context, title: String, href: String, productId: Long) {
        val intent = Intent(context, ImageFullscreenActivity::class.java)
        intent.putExtra(ImageFullscreenActivity.TITLE, title)
        intent.putExtra(ImageFullscreenActivity.HREF, href)
        intent.putExtra(ImageFullscreenActivity.PRODUCT_ID, productId)
        context.startActivity(intent)
    }
}
