/*
 * Passes four float cursor-bound values, in their order, straight to the view model's
 * newCursorBounds.
 */
package quabevio.melvovio.fragments.annotations.viewModels

private class NoteEditorNewCursorBoundsCallback(
    private val receiver: NoteEditorViewModel
) : (Float, Float, Float, Float) -> Unit {
    override fun invoke(p1: Float, p2: Float, p3: Float, p4: Float) {
        receiver.newCursorBounds(p1, p2, p3, p4)
    }
}
