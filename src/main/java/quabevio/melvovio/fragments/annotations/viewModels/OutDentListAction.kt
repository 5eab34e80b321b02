/*
 * Wraps outDentList as a () -> Unit callback bound to one view model.
 */
package quabevio.melvovio.fragments.annotations.viewModels

/** Outdent the list */
internal class OutDentListAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.outDentList()
}
