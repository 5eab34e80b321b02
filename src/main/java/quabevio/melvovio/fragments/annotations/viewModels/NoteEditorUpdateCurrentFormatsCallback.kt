/*
 * Sends each formats string unchanged to the view model's updateCurrentFormats.
 */
package quabevio.melvovio.fragments.annotations.viewModels

private class NoteEditorUpdateCurrentFormatsCallback(
    private val receiver: NoteEditorViewModel
) : (String) -> Unit {
    override fun invoke(p1: String) {
        receiver.updateCurrentFormats(p1)
    }
}
