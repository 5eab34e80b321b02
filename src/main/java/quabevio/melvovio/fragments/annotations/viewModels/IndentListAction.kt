/*
 * Wraps indentList as a () -> Unit callback bound to one view model.
 */
package quabevio.melvovio.fragments.annotations.viewModels

/** Indent the list */
internal class IndentListAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.indentList()
}
