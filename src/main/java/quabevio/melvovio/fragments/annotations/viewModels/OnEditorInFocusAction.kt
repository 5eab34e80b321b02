package quabevio.melvovio.fragments.annotations.viewModels

/** The editor is in focus / has been focused */
internal class OnEditorInFocusAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    /**
     * Each invoke forwards to the view model, so calling it twice forwards twice.
     */
    override fun invoke() = viewModel.onEditorInFocus()
}
