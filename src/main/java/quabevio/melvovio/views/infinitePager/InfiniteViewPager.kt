package quabevio.melvovio.views.infinitePager

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The featured pager of the reading-plan screens. Page changes reach an
 * [OnInfinitePageChangeListener], which is told the page by its position.
 */
class InfiniteViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ViewPager(context, attrs) {

    /** Page-change callbacks; `page` is the position of the page concerned. */
    interface OnInfinitePageChangeListener {
        fun onPageScrolled(page: Any, positionOffset: Float, positionOffsetPixels: Int)
        fun onPageSelected(page: Any)
        fun onPageScrollStateChanged(state: Int)
    }

    private var pageChangeForwarder: OnPageChangeListener? = null

    /** Replaces the listener set before (if any). */
    fun setOnInfinitePageChangeListener(listener: OnInfinitePageChangeListener) {
        pageChangeForwarder?.let { removeOnPageChangeListener(it) }
        val forwarder = object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                listener.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                listener.onPageScrollStateChanged(state)
            }
        }
        pageChangeForwarder = forwarder
        addOnPageChangeListener(forwarder)
    }
}
