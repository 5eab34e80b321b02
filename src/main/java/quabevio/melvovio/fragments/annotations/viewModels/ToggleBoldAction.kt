/*
 * Binds toggleBold to one view model and exposes it as a () -> Unit.
 */
package quabevio.melvovio.fragments.annotations.viewModels

/** Toggle BOLD formatting */
internal class ToggleBoldAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.toggleBold()
}
