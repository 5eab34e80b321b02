/*
 * Forwards each shortcut key string unchanged to the view model's shortcutKeyCalled.
 */
package quabevio.melvovio.fragments.annotations.viewModels

private class NoteEditorShortcutKeyCalledCallback(
    private val receiver: NoteEditorViewModel
) : (String) -> Unit {
    override fun invoke(p1: String) {
        receiver.shortcutKeyCalled(p1)
    }
}
