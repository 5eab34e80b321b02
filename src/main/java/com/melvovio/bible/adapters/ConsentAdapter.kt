package com.melvovio.bible.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import quabevio.melvovio.views.settings.ConsentView
import unnamed.LocalizedEntry
import unnamed.ObjectArray

/**
 * The privacy settings list: one ConsentView per consent category of the manifest; the views hand
 * each switch change to setCanUse.
 */
class ConsentAdapter(
    private val setCanUse: SetCanUse,
    private val groups: ObjectArray?
) : RecyclerView.Adapter<ConsentAdapter.Holder>() {

    class Holder(val view: ConsentView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = ConsentView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // ConsentView.setup adds its layout each time it is called, so a reused view is cleared.
        holder.view.removeAllViews()
        holder.view.setup(groups!!.get(position.toLong()) as LocalizedEntry, setCanUse)
    }

    override fun getItemCount(): Int = groups?.length ?: 0
}
