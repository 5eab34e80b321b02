package quabevio.melvovio.fragments.search

import android.text.Html
import android.text.style.ForegroundColorSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A search result's html as the result list styles it: red-letter words are red up to their tag's close, and the
 * text after them keeps its own colour.
 */
@RunWith(RobolectricTestRunner::class)
class ResultTagHandlerTest {
    @Test
    fun redLetterWordsAreRedUpToTheirClose() {
        val html = "35 <mark class='red-letter'>Jesus wept.</mark> Then said the Jews"
        val out = Html.fromHtml(html, null, ResultTagHandler.newInstance(RuntimeEnvironment.getApplication()))
        val red = out.getSpans(0, out.length, ForegroundColorSpan::class.java).single { it.foregroundColor == 0xFFFF0000.toInt() }
        assertEquals("35 Jesus wept.", out.substring(0, out.getSpanEnd(red)))
        assertEquals(3, out.getSpanStart(red))
    }
}
