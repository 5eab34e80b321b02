/*
 * The test installs the sample Bible, puts a Compare Bibles key for one of its verses on a fresh
 * back stack, and hosts MainViewPopupNavigation in a bare ComponentActivity, with push and pop
 * wired to that list. It then waits on the semantics tree for the verse label and the verse text.
 */
package quabevio.melvovio.fragments.compareBibles

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.navigation3.runtime.NavKey
import core.otBook.location.otVerseLocation
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import quabevio.melvovio.fragments.compareBibles.views.navigation.CompareBiblesNavKey
import quabevio.melvovio.fragments.main.views.navigation.MainViewPopupNavigation
import quabevio.melvovio.fragments.reader.SampleBible

/**
 * Compare Bibles as the main view's popup shows its key: the verse range's label and the verse's text in each
 * downloaded Bible (here the sample Bible).
 */
@RunWith(RobolectricTestRunner::class)
class CompareBiblesNavigationTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun theComparedVerseShowsInTheDownloadedBible() {
        SampleBible.install()
        val verse = otVerseLocation(SampleBible.PRODUCT_ID, 1, 1, 0L, 3)
        val backStack = mutableStateListOf<NavKey>(
            CompareBiblesNavKey.CompareBiblesScreen(SampleBible.PRODUCT_ID, verse.AsJson()!!.json.toString())
        )
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            // Pushes append to backStack and pops remove its last entry. The other callbacks do
            // nothing.
            MainViewPopupNavigation(1, {}, backStack, { backStack.add(it) }, { backStack.removeLastOrNull() }, {})
        }
        // Substring matching accepts any node whose text contains "1:3", whatever surrounds it.
        // Each wait allows 20 s and fails when that time runs out.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("1:3", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Let there be light", substring = true).fetchSemanticsNodes().isNotEmpty() }
    }
}
