/*
 * Each test hands JSONObject input to FeedTextContent.createFromJSON and checks the text, alt
 * text, colours and decorations it builds, or the null it returns.
 */
package quabevio.melvovio.fragments.subscriptions.repo

import androidx.compose.ui.graphics.Color
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A marketing feed's text is read with its colours and decorations; invalid decorations are
 * dropped and text without "text" is discarded.
 */
@RunWith(RobolectricTestRunner::class)
class FeedTextContentTest {
    @Test
    fun textIsReadWithColoursAndValidDecorations() {
        // Of the four decorations, two are valid; "sparkle" has an unknown type and the italic has
        // no length. textDarkColor lacks a '#' and carries alpha 0x80.
        val json = JSONObject("""{"text":"Study more today","textColor":"#FF0000","textDarkColor":"80FFFFFF",
            "textDecorations":[
              {"type":"bold","start":0,"length":5},
              {"type":"wavy-underline","start":6,"length":4,"level":1},
              {"type":"sparkle","start":0,"length":3},
              {"type":"italic","start":2}]}""")
        val content = FeedTextContent.createFromJSON(json)!!

        assertEquals("Study more today", content.text)
        // With no "alt-text" key given, altText falls back to the text itself.
        assertEquals("Study more today", content.altText)
        assertEquals(Color.Red, content.textColor)
        // "80FFFFFF" is read as ARGB, giving white at about half opacity, so the leading '#' is
        // optional.
        assertEquals(Color(0x80FFFFFF), content.textDarkColor)
        val decorations = content.textDecorations.toList()
        // Only bold and wavy-underline survive: sparkle's type is unknown and the italic entry has
        // no length.
        assertEquals(listOf(FeedTextDecorationType.BOLD, FeedTextDecorationType.WAVY_UNDERLINE), decorations.map { it.type })
        assertEquals(6, decorations[1].start)
        assertEquals(4, decorations[1].length)
        assertEquals(1, decorations[1].indentLevel)
        // A decoration without "level" gets indentLevel -1.
        assertEquals(-1, decorations[0].indentLevel)
    }

    @Test
    fun contentWithoutTextOrBadColourIsHandled() {
        // Content with no "text" is null even when alt text is present, and a null object also
        // gives null.
        assertNull(FeedTextContent.createFromJSON(JSONObject("""{"alt-text":"x"}""")))
        assertNull(FeedTextContent.createFromJSON(null))
        val noColour = FeedTextContent.createFromJSON(JSONObject("""{"text":"a","alt-text":"b","textColor":"red"}"""))!!
        assertEquals("b", noColour.altText)
        // The unparseable colour "red" leaves textColor null while the rest of the content is
        // still built.
        assertNull(noColour.textColor)
    }
}
