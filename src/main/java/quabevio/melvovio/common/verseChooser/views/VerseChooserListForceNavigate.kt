/*
 * Binds one node to onForceNavigate as a no-argument function, and each call passes on that same
 * node.
 */
package quabevio.melvovio.common.verseChooser.views

import unnamed.LocatedTitledItem

internal class VerseChooserListForceNavigate(
    private val onForceNavigate: (LocatedTitledItem) -> Unit,
    private val node: LocatedTitledItem
) : () -> Unit {
    override fun invoke() {
        onForceNavigate(node)
    }
}
