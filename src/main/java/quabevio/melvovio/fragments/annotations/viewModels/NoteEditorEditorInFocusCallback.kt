/*
 * Adapts the view model's onEditorInFocus into a no-argument function object.
 */
package quabevio.melvovio.fragments.annotations.viewModels

private class NoteEditorEditorInFocusCallback(
    private val receiver: NoteEditorViewModel
) : () -> Unit {
    override fun invoke() {
        receiver.onEditorInFocus()
    }
}
