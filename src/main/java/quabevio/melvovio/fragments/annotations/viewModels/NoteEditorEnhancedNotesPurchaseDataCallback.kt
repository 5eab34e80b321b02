/*
 * Wraps getEnhancedNotesPurchaseData on the view model as a no-argument function that ignores its
 * result.
 */
package quabevio.melvovio.fragments.annotations.viewModels

private class NoteEditorEnhancedNotesPurchaseDataCallback(
    private val receiver: NoteEditorViewModel
) : () -> Unit {
    override fun invoke() {
        receiver.getEnhancedNotesPurchaseData()
    }
}
