/*
 * Runs the shared VerseParser over a note's text from the start and hands each parsed step to the
 * delegate. The parser is created on first use. Its position and nesting fields are reset so
 * values from an earlier run cannot carry over. Parsing stops when canParseAt fails or the shared
 * cancellation token is set.
 */
package quabevio.melvovio.fragments.annotations.repo

import quabevio.melvovio.fragments.annotations.models.dataModels.VerseParserDelegate
import unnamed.CancellationToken
import unnamed.VerseParser

object VerseNoteParser {

    fun parseVerses(text: String, verseParserDelegate: VerseParserDelegate) {
        if (VerseParser.instance == null) {
            VerseParser.instance = VerseParser()
        }
        val parser = VerseParser.instance
        val cancellation = CancellationToken.sharedInstance
        val startIndex = 0

        // Holding the lock for the whole loop keeps two callers from interleaving on the shared
        // parser.
        synchronized(parser.lock) {
            parser.cancellation = cancellation
            parser.bookIndex = -1
            parser.chapterIndex = -1
            parser.verseLevel = 1
            parser.wordIndex = -1
            parser.lineIndex = -1
            parser.phraseLevel = 1
            parser.previousIndex = -1
            parser.nextIndex = -1
            parser.inVerse = false
            parser.inChapter = false
            var curPos = startIndex
            while ((parser.canParseAt(curPos, text) && !cancellation.cancelRequested.get())) {
                parser.parseAt(verseParserDelegate)
                // Continue from the position the parser advanced to
                curPos = parser.nextIndex
            }
        }
    }
}
