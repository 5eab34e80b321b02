/*
 * Adapts NoteEditorViewModel.clearEditorFocus into a () -> Unit value for callback use.
 */
package quabevio.melvovio.fragments.annotations.viewModels

/** Clear the editor focus */
internal class ClearEditorFocusAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.clearEditorFocus()
}
