/*
 * Hands every OutwardLink the parser reports to the view model's onOutwardLinkFound, one call per
 * link.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import quabevio.melvovio.fragments.annotations.models.dataModels.OutwardLink

private class NoteEditorOutwardLinkParserCallback(
    private val receiver: NoteEditorViewModel
) : (OutwardLink) -> Unit {
    override fun invoke(p1: OutwardLink) {
        receiver.onOutwardLinkFound(p1)
    }
}
