package quabevio.melvovio.fragments.annotations.viewModels

/** The enable formatting option was toggled */
internal class OnEnableFormattingToggledAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    /**
     * Implements the () -> Unit type, so it can be passed as a plain callback.
     */
    override fun invoke() = viewModel.onEnableFormattingToggled()
}
