/*
 * Exposes the view model's selectAll call as a no-argument function object.
 */
package quabevio.melvovio.fragments.annotations.viewModels

/** Select all */
internal class SelectAllAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.selectAll()
}
