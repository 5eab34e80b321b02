/*
 * Builds an InfiniteViewPager on a five-page adapter and swaps its listener between two calls to
 * setCurrentItem. Each recorder must have seen only the page selected while it was the listener.
 * Pages reach the listener typed as Any, and the test expects the plain position numbers.
 */
package quabevio.melvovio.views.infinitePager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The featured pager tells its listener which page was selected, and a later listener replaces
 * the earlier one.
 */
@RunWith(RobolectricTestRunner::class)
class InfiniteViewPagerTest {

    /**
     * The smallest working adapter: each page is a bare View added to the container, and a view
     * matches its page object only when it is that same object.
     */
    private class Pages(private val pageCount: Int) : PagerAdapter() {
        override fun getCount(): Int = pageCount
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            View(container.context).also { container.addView(it) }
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    private class Recorder : InfiniteViewPager.OnInfinitePageChangeListener {
        val selected = mutableListOf<Any>()
        override fun onPageScrolled(page: Any, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(page: Any) {
            selected.add(page)
        }
        override fun onPageScrollStateChanged(state: Int) {}
    }

    @Test
    fun selectedPageReachesTheCurrentListenerOnly() {
        val pager = InfiniteViewPager(RuntimeEnvironment.getApplication())
        pager.adapter = Pages(5)
        val first = Recorder()
        val second = Recorder()

        pager.setOnInfinitePageChangeListener(first)
        // false asks for no smooth scroll, so the selection takes effect at once.
        pager.setCurrentItem(2, false)
        pager.setOnInfinitePageChangeListener(second)
        pager.setCurrentItem(4, false)

        // The first listener saw only page 2, so setting the second one replaced it rather than
        // adding to it.
        assertEquals(listOf<Any>(2), first.selected)
        assertEquals(listOf<Any>(4), second.selected)
    }
}
