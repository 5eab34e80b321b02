/*
 * Turns toggleSubScript into a () -> Unit callback that holds its own view model reference.
 */
package quabevio.melvovio.fragments.annotations.viewModels

/** Toggle SUBSCRIPT formatting */
internal class ToggleSubScriptAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.toggleSubScript()
}
