/*
 * Exposes the view model's copy call as a no-argument function object.
 */
package quabevio.melvovio.fragments.annotations.viewModels

/** Copy */
internal class CopyAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.copy()
}
