/*
 * Turns createCheckboxList into a callable () -> Unit that a toolbar or menu can hold.
 */
package quabevio.melvovio.fragments.annotations.viewModels

/** Create a checkbox list */
internal class CreateCheckboxListAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.createCheckboxList()
}
