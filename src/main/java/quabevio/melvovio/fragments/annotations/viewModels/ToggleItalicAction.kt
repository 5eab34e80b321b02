/*
 * Binds toggleItalic to one view model and exposes it as a () -> Unit.
 */
package quabevio.melvovio.fragments.annotations.viewModels

/** Toggle ITALIC formatting */
internal class ToggleItalicAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.toggleItalic()
}
