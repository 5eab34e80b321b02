package quabevio.melvovio.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.drawerlayout.widget.DrawerLayout

class MainDrawerLayout: DrawerLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * The default never claims a touch, so only canSwipeToDismiss decides.
     */
    var touchInAnnotationSubList: (Int, Int) -> Boolean = { _, _ -> false }

    var canSwipeToDismiss: (Int, Int) -> Boolean = { _, _ -> false }

    /**
     * Doesn't intercept the touch when it is inside an annotation sub-list or when
     * swiping to dismiss isn't allowed at that point
     * @param ev the touch event
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // A null event is passed on rather than intercepted.
        if(ev == null) return false
        if (touchInAnnotationSubList(ev.x.toInt(), ev.y.toInt())) return false
        // With the default lambda, which returns false, this drawer never intercepts until a
        // caller supplies canSwipeToDismiss.
        if (!canSwipeToDismiss(ev.x.toInt(), ev.y.toInt())) return false

        return super.onInterceptTouchEvent(ev)
    }
}
