package quabevio.melvovio.fragments.reader

import android.content.Context
import android.content.Intent

/** Opens a book's table (its hyperlink data, url) full screen in BibleWebViewTableActivity. */
class BibleWebViewTableLauncher {
    fun launchSearchBookContentFullscreen(url: String, productId: Long, activity: Context) {
        val intent = Intent(activity, BibleWebViewTableActivity::class.java).apply {
            putExtra(BibleWebViewTableActivity.PRODUCT_ID, productId)
            putExtra(BibleWebViewTableActivity.TABLE_HYPERLINK_DATA, url)
        }
        activity.startActivity(intent)
    }
}
