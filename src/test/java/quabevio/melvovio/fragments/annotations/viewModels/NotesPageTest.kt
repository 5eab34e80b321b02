package quabevio.melvovio.fragments.annotations.viewModels

import org.apache.commons.text.StringEscapeUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import quabevio.melvovio.fragments.annotations.repo.AttributedStringConverter

/**
 * The note editor's page (Enhanced Notes) runs in jsdom (src/test/resources/quill/runNotesPage.js): it takes a
 * note's text as QuillWebViewClient starts it and the bold format over the whole text, as the view model's
 * Select all and Bold send them, and the deltas it reports convert to the note's text with one bold span.
 */
class NotesPageTest {

    @Test
    fun boldedTextIsReportedInTheDeltas() {
        val process = ProcessBuilder("node", "src/test/resources/quill/runNotesPage.js", "enhancedNotes.html")
            .redirectError(ProcessBuilder.Redirect.INHERIT).start()
        process.outputStream.bufferedWriter().use { page ->
            listOf("setStartText(\"${StringEscapeUtils.escapeJson("Let there be \"light\"")}\");",
                "editorFocused();", "selectAllText();", "setBoldFormat(true);"
            ).forEach { page.write("{\"run\":${JSONObject.quote(it)}}\n") }
        }
        val deltas = process.inputStream.bufferedReader().readLines().map { JSONObject(it) }
            .last { it.optString("name") == "deltasChanged" }.getJSONArray("args").getString(0)
        assertEquals(0, process.waitFor())

        val note = AttributedStringConverter.convertQuillDeltasToOtAttributedString(deltas)
        assertEquals("Let there be \"light\"\n", note.GetString())
        val bold = note.GetProperties().single()
        assertEquals(listOf(0, 20, 1), listOf(bold.GetRange().start, bold.GetRange().end, bold.GetFont().GetWeight()))
    }
}
