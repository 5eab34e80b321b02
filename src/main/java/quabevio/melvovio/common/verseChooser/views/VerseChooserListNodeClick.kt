/*
 * Binds one node to onNodeClick as a no-argument function, and each call passes on that same node.
 */
package quabevio.melvovio.common.verseChooser.views

import unnamed.LocatedTitledItem

internal class VerseChooserListNodeClick(
    private val onNodeClick: (LocatedTitledItem) -> Unit,
    private val node: LocatedTitledItem
) : () -> Unit {
    override fun invoke() {
        onNodeClick(node)
    }
}
