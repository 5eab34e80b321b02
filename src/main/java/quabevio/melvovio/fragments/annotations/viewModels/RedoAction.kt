package quabevio.melvovio.fragments.annotations.viewModels

/** Apply `redo` to the editor state */
internal class RedoAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    /**
     * Has no history of its own; the view model decides what redo reapplies.
     */
    override fun invoke() = viewModel.redo()
}
