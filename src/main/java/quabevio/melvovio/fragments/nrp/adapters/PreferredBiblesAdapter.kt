/*
 * Lists PreferredBible entries in a RecyclerView, titling each row with what the library returns
 * for its productId and showing the selected entry in olive_tree_green and the others in white.
 * swapList replaces the whole list. Tapping a row reports that entry to the Callback, then marks
 * only it as selected and rebinds every row.
 */
package quabevio.melvovio.fragments.nrp.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import quabevio.melvovio.R
import quabevio.melvovio.fragments.nrp.data.PreferredBible
import core.otBook.library.otLibrary

class PreferredBiblesAdapter(val callback: Callback) : RecyclerView.Adapter<PreferredBiblesAdapter.ViewHolder>() {

    interface Callback {
        fun onItemClicked(preferredBible: PreferredBible)
    }

    /**
     * Held by reference, not copied, so the isSelected writes made on tap change the caller's
     * PreferredBible objects.
     */
    private var mDataset: List<PreferredBible> = ArrayList()

    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var textView: TextView

        init {
            textView = view.findViewById(R.id.text_view)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.preferred_bible_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Guards against a position past the end of the current list, leaving the row unbound.
        if (position >= mDataset.size) return
        val preferredBible = mDataset[position]
        val docLibInfo = otLibrary.getInstance().getDocument(preferredBible.productId)
        holder.textView.text = docLibInfo.GetTitle()
        val textColor = if (preferredBible.isSelected)
            holder.itemView.context.resources.getColor(R.color.olive_tree_green)
        else Color.WHITE
        holder.textView.setTextColor(textColor)

        holder.itemView.setOnClickListener {
            // Runs before the flags are reset, so inside the callback the clicked entry's
            // isSelected still shows its earlier state.
            callback.onItemClicked(preferredBible)

            for (bible in mDataset)
                bible.isSelected = false
            mDataset[position].isSelected = true
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = mDataset.size
    fun swapList(newList: List<PreferredBible>) {
        mDataset = newList
        notifyDataSetChanged()
    }
}
