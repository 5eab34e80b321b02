/*
 * A frame that shows nothing until init is called, then shows one titled, horizontally scrolling
 * row of an ElementRoot's elements with a view-all link. init inflates the row layout and hands
 * the root's elements to a ReadingTemplatesAdapter built with the caller's callback and layout
 * type. The view-all link passes the root and its title to that same callback.
 */
package quabevio.melvovio.fragments.nrp

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import quabevio.melvovio.R
import quabevio.melvovio.fragments.nrp.adapters.ReadingTemplatesAdapter
import quabevio.melvovio.fragments.nrp.data.ElementRoot

@StabilityInferred(parameters = 1)
class ReadingTemplatesView : FrameLayout {
    /**
     * The constructors only pass through to FrameLayout; no child views exist until init runs.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun init(
        callback: ReadingTemplatesCallback,
        layoutType: ReadingTemplatesAdapter.Type,
        elementRoot: ElementRoot
    ) {
        // Inflated with attachToRoot false and attached by addView at the end, so each call to
        // init adds another full copy of the row.
        val v = LayoutInflater.from(context).inflate(R.layout.fragment_reading_templates, this, false)
        val recyclerView: RecyclerView = v.findViewById(R.id.recycler_view)
        val textView: TextView = v.findViewById(R.id.text_view)
        val viewAll: TextView = v.findViewById(R.id.view_all)
        // Horizontal and not reversed, so elements scroll sideways in list order.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = ReadingTemplatesAdapter(callback, layoutType)
        adapter.swapArray(elementRoot.elements)
        recyclerView.adapter = adapter
        textView.text = elementRoot.title
        viewAll.setOnClickListener { onViewAllClick(callback, elementRoot, it) }
        addView(v)
    }

    companion object {
        /** "View all": passes the whole root plus its title, so the handler can show every element. */
        @JvmStatic
        fun onViewAllClick(callback: ReadingTemplatesCallback, elementRoot: ElementRoot, view: View) {
            callback.viewAllClicked(
                elementRoot, elementRoot.title
            )
        }
    }
}
