/*
 * Passes a string and four integers, in order, to the view model's verseLinkClicked.
 */
package quabevio.melvovio.fragments.annotations.viewModels

private class NoteEditorVerseLinkClickedCallback(
    private val receiver: NoteEditorViewModel
) : (String, Int, Int, Int, Int) -> Unit {
    override fun invoke(p1: String, p2: Int, p3: Int, p4: Int, p5: Int) {
        receiver.verseLinkClicked(p1, p2, p3, p4, p5)
    }
}
