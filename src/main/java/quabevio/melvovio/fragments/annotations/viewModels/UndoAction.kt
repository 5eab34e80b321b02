package quabevio.melvovio.fragments.annotations.viewModels

/** Apply `undo` to the editor state */
internal class UndoAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    /**
     * Has no history of its own; the view model decides what undo restores.
     */
    override fun invoke() = viewModel.undo()
}
