/*
 * Wraps createOrderedList as a () -> Unit, keeping the view model reference private inside.
 */
package quabevio.melvovio.fragments.annotations.viewModels

/** Create an ordered list */
internal class CreateOrderedListAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.createOrderedList()
}
