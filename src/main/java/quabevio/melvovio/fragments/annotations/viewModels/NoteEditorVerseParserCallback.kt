/*
 * Hands every VerseReferenceFound the parser reports to the view model's onVerseFound, one call
 * per reference.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import quabevio.melvovio.fragments.annotations.models.dataModels.VerseReferenceFound

private class NoteEditorVerseParserCallback(
    private val receiver: NoteEditorViewModel
) : (VerseReferenceFound) -> Unit {
    override fun invoke(p1: VerseReferenceFound) {
        receiver.onVerseFound(p1)
    }
}
