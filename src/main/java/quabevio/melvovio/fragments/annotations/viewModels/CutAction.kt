/*
 * Exposes the view model's cut call as a no-argument function object.
 */
package quabevio.melvovio.fragments.annotations.viewModels

/** Cut */
internal class CutAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.cut()
}
