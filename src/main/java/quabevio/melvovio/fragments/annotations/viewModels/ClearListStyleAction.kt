/*
 * Wraps clearListStyle so a view can hold it as a plain () -> Unit callback.
 */
package quabevio.melvovio.fragments.annotations.viewModels

/** Clear the list style */
internal class ClearListStyleAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.clearListStyle()
}
