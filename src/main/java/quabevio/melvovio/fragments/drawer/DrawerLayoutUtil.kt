package quabevio.melvovio.fragments.drawer

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.util.UIUtils

/**
 * Width of the left drawer in pixels: 320 dp (400 dp on tablets), leaving at least 56 dp of the
 * screen uncovered.
 */
object DrawerLayoutUtil {

    fun calculateDrawerWidth(): Float {
        val screenWidth = QuabeVioApplication.getInstance().resources.displayMetrics.widthPixels.toFloat()
        val preferred = UIUtils.convertDpToPixels(if (UIUtils.isTablet()) 400f else 320f)
        val maxWidth = screenWidth - UIUtils.convertDpToPixels(56f)
        return if (maxWidth > 0f) minOf(preferred, maxWidth) else preferred
    }
}
