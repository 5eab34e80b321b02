/*
 * Function object sending each clicked outward link string to the view model's outwardLinkClicked.
 */
package quabevio.melvovio.fragments.annotations.viewModels

private class NoteEditorOutwardLinkClickedCallback(
    private val receiver: NoteEditorViewModel
) : (String) -> Unit {
    override fun invoke(p1: String) {
        receiver.outwardLinkClicked(p1)
    }
}
