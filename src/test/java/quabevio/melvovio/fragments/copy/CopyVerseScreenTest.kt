package quabevio.melvovio.fragments.copy

import android.content.ClipboardManager
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.navigation3.runtime.NavKey
import core.otBook.location.otVerseLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import quabevio.melvovio.activities.QuabeVioMainActivity
import quabevio.melvovio.fragments.copy.views.navigation.CopyScreenNavKey
import quabevio.melvovio.fragments.main.views.navigation.MainViewPopupNavigation
import quabevio.melvovio.fragments.reader.SampleBible
import quabevio.melvovio.util.ActivityManager
import unnamed.SelectedFragment
import unnamed.XmlStringBuilder

/**
 * The verse copy screen as the selection's Copy opens it in the main view's popup: its Copy button puts the
 * verse's text on the clipboard and closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
class CopyVerseScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun copyingAVersePutsItsTextOnTheClipboard() {
        SampleBible.install()
        ActivityManager(Robolectric.buildActivity(QuabeVioMainActivity::class.java).get())
        val verse = otVerseLocation(SampleBible.PRODUCT_ID, 1, 1, 0L, 3).AsJson().json.toString()
        val backStack = mutableStateListOf<NavKey>(CopyScreenNavKey.CopyVerseScreen(false, SampleBible.PRODUCT_ID, verse, verse))
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            MainViewPopupNavigation(1, {}, backStack, { backStack.add(it) }, { backStack.removeLastOrNull() }, {})
        }
        val copy = hasText("Copy") and hasClickAction()
        compose.waitUntil(20_000) { compose.onAllNodes(copy).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(copy).onFirst().performClick()
        compose.waitForIdle()

        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val copied = clipboard.primaryClip!!.getItemAt(0).text.toString()
        assertTrue(copied, copied.contains("Let there be light: and there was light."))
    }

    /** A verse's text (what the copy screen copies) is its own: a chapter's last verse without its notes or the next chapter's title. */
    @Test
    fun aVersesTextIsItsOwn() {
        SampleBible.install()
        fun text(verse: Int) = SelectedFragment.toKey(XmlStringBuilder.getVerseRangeText(otVerseLocation(SampleBible.PRODUCT_ID, 1, 1, 0L, verse), null))
        assertEquals("5And God called the light Day, and the darkness he called Night. And the evening and the morning were the first day.", text(5))
        assertEquals("1In the beginning God created the heaven and the earth. (John 1:1)", text(1))
    }

    /** A range across the chapter break (Genesis 1:5-2:1) is its verses' own text, without the chapter's notes or the next title. */
    @Test
    fun aRangeAcrossChaptersIsItsVersesText() {
        SampleBible.install()
        val range = XmlStringBuilder.getVerseRangeText(otVerseLocation(SampleBible.PRODUCT_ID, 1, 1, 0L, 5), otVerseLocation(SampleBible.PRODUCT_ID, 1, 2, 0L, 1))
        assertEquals("5And God called the light Day, and the darkness he called Night. And the evening and the morning were the first day. " +
            "2Thus the heavens and the earth were finished, and all the host of them.", SelectedFragment.toKey(range))
    }
}
