/*
 * Turns toggleStrikethrough into a () -> Unit callback that holds its own view model reference.
 */
package quabevio.melvovio.fragments.annotations.viewModels

/** Toggle STRIKETHROUGH formatting */
internal class ToggleStrikethroughAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.toggleStrikethrough()
}
