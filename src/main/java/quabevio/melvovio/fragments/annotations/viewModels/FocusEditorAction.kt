/*
 * Adapts focusEditor into a () -> Unit value that callers can store and invoke later.
 */
package quabevio.melvovio.fragments.annotations.viewModels

/** Focus the editor */
internal class FocusEditorAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.focusEditor()
}
