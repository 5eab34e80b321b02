/*
 * Lets the view model's quillFinishedLoading be passed where a no-argument function is expected.
 */
package quabevio.melvovio.fragments.annotations.viewModels

private class NoteEditorQuillFinishedLoadingCallback(
    private val receiver: NoteEditorViewModel
) : () -> Unit {
    override fun invoke() {
        receiver.quillFinishedLoading()
    }
}
