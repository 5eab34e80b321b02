/*
 * Forwards each editor string and integer pair, unchanged, to the view model's deltasChanged.
 */
package quabevio.melvovio.fragments.annotations.viewModels

private class NoteEditorDeltasChangedCallback(
    private val receiver: NoteEditorViewModel
) : (String, Int) -> Unit {
    override fun invoke(p1: String, p2: Int) {
        receiver.deltasChanged(p1, p2)
    }
}
