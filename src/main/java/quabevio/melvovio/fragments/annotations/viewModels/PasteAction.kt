/*
 * Exposes the view model's paste call as a no-argument function object.
 */
package quabevio.melvovio.fragments.annotations.viewModels

/** Paste */
internal class PasteAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.paste()
}
