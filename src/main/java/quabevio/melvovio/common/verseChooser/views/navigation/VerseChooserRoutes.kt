/*
 * Defines the picker's string route, the names of its arguments, and a helper that adds the ids as
 * path segments.
 */
package quabevio.melvovio.common.verseChooser.views.navigation

internal sealed class VerseChooserRoutes(val route: String) {

    data object VerseChooserPickerRoute : VerseChooserRoutes("verse_chooser_picker_route") {
        const val windowId = "windowId"
        const val productId = "productId"

        fun withArgs(windowId: Int, productId: Long): String {
            // For example, withArgs(3, 42) gives "verse_chooser_picker_route/3/42".
            return "${this.route}/$windowId/$productId"
        }
    }
}
