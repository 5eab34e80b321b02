/*
 * Keeps a list that swapList replaces as a whole and then marks as fully changed. Each row uses
 * the platform simple_list_item_1 layout, and its text1 shows the assignment's title.
 */
package quabevio.melvovio.fragments.nrp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import unnamed.Assignment
import unnamed.DailyReadingAssignment

/**
 * The read-only list of a template's first-day readings on the plan details screen: one title
 * per assignment.
 */
class DetailAssignmentsAdapter : RecyclerView.Adapter<DetailAssignmentsAdapter.ViewHolder>() {
    private var mDataSet: List<Assignment> = emptyList()

    fun swapList(assignments: List<Assignment>) {
        // The list is kept by reference, so the caller should not change it afterwards without
        // calling swapList again.
        mDataSet = assignments
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every item must be a DailyReadingAssignment, because any other Assignment makes this
        // cast throw.
        holder.title.text = (mDataSet[position] as DailyReadingAssignment).getTitleText(true)
    }

    override fun getItemCount(): Int = mDataSet.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(android.R.id.text1)
    }
}
