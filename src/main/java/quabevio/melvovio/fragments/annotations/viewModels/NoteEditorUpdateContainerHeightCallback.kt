/*
 * Passes each new container height float straight to the view model's updateContainerHeight.
 */
package quabevio.melvovio.fragments.annotations.viewModels

private class NoteEditorUpdateContainerHeightCallback(
    private val receiver: NoteEditorViewModel
) : (Float) -> Unit {
    override fun invoke(p1: Float) {
        receiver.updateContainerHeight(p1)
    }
}
