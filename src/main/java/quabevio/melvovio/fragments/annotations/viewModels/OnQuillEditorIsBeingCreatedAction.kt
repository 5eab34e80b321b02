package quabevio.melvovio.fragments.annotations.viewModels

/** The Quill editor is being created */
internal class OnQuillEditorIsBeingCreatedAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    /**
     * Delegates to the view model, which decides what happens during editor creation.
     */
    override fun invoke() = viewModel.onQuillEditorIsBeingCreated()
}
