/*
 * Orders the chooser's navigation levels and gives the next or previous level from any given one.
 */
package quabevio.melvovio.common.verseChooser.models

enum class VerseChooserLevel {
    Uninitialized,
    Book,
    Chapter,
    Verse,
    Title;

    companion object {
        /**
         * Uninitialized, Book and Chapter each advance one level; Verse and Title both yield
         * Title.
         */
        fun getNextState(curState: VerseChooserLevel): VerseChooserLevel {
            return when (curState) {
                Uninitialized -> Book
                Book -> Chapter
                Chapter -> Verse
                else -> Title
            }
        }
        /**
         * Book maps to itself, so stepping back never returns to Uninitialized; Uninitialized and
         * Title fall to Title.
         */
        fun getPreviousState(curState: VerseChooserLevel): VerseChooserLevel {
            return when (curState) {
                Book -> Book
                Chapter -> Book
                Verse -> Chapter
                else -> Title
            }
        }
    }
}
