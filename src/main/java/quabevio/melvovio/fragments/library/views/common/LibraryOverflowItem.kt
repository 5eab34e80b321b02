/*
 * Holds one overflow menu entry: its icon, title, visibility flag and click action. All of these
 * are set only through a constructor. Only highlighted can be changed after construction.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.ui.graphics.vector.ImageVector

class LibraryOverflowItem {
    var icon: Int
        private set
    var title: String
        private set
    var shouldShow: Boolean
        private set
    var callback: () -> Unit = {}
        private set
    var imgVector: ImageVector? = null
        private set
    /** Shown in bold in the overflow menu. */
    var highlighted: Boolean = false

    /**
     * An item built with a drawable leaves imgVector null. Renderers can therefore tell the two
     * kinds apart by checking imgVector or comparing icon with -1.
     */
    constructor(icon: Int, title: String, shouldShow: Boolean, callback: () -> Unit) {
        this.icon = icon
        this.title = title
        this.shouldShow = shouldShow
        this.callback = callback
    }

    // Vector-based item; -1 marks the absence of a drawable icon
    constructor(imgVector: ImageVector, title: String, shouldShow: Boolean, callback: () -> Unit) {
        this.icon = -1
        this.imgVector = imgVector
        this.title = title
        this.shouldShow = shouldShow
        this.callback = callback
    }
}
