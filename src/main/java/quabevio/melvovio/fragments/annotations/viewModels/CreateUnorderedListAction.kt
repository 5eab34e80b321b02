/*
 * Gives createUnorderedList a () -> Unit shape so it can be passed around as a callback.
 */
package quabevio.melvovio.fragments.annotations.viewModels

/** Create an unordered list */
internal class CreateUnorderedListAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.createUnorderedList()
}
