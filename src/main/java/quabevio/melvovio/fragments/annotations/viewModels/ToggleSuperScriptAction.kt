/*
 * Turns toggleSuperScript into a () -> Unit callback that holds its own view model reference.
 */
package quabevio.melvovio.fragments.annotations.viewModels

/** Toggle SUPERSCRIPT formatting */
internal class ToggleSuperScriptAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.toggleSuperScript()
}
