/*
 * Forwards four nullable integers, nulls included and in order, to the view model's
 * updateTextSelectionRect.
 */
package quabevio.melvovio.fragments.annotations.viewModels

private class NoteEditorUpdateTextSelectionRectCallback(
    private val receiver: NoteEditorViewModel
) : (Int?, Int?, Int?, Int?) -> Unit {
    override fun invoke(p1: Int?, p2: Int?, p3: Int?, p4: Int?) {
        receiver.updateTextSelectionRect(p1, p2, p3, p4)
    }
}
