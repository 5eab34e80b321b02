/*
 * Packages createBlockQuote as a () -> Unit, letting callers invoke it without the view model.
 */
package quabevio.melvovio.fragments.annotations.viewModels

/** Create a blockquote */
internal class CreateBlockQuoteAction(
    private val viewModel: NoteEditorViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.createBlockQuote()
}
