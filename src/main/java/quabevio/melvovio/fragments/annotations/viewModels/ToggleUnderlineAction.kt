/*
 * Wraps toggleUnderline as a () -> Unit so callers need no direct view model access.
 */
package quabevio.melvovio.fragments.annotations.viewModels

/** Toggle UNDERLINE formatting */
internal class ToggleUnderlineAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.toggleUnderline()
}
