/*
 * Hosts the left drawer and sets its own width to DrawerLayoutUtil's drawer width when asked.
 */
package quabevio.melvovio.fragments.drawer

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The left drawer's frame in nux_main; it holds DrawerFragment2.
 */
class DrawerContainerView : FrameLayout, IDrawerWidthUpdatable {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun updateDrawerWidth() {
        // Without layout params, as before the view has a parent, nothing changes.
        val params = layoutParams ?: return
        params.width = DrawerLayoutUtil.calculateDrawerWidth().toInt()
        // Assigning the params back requests a new layout with the width.
        layoutParams = params
    }
}
