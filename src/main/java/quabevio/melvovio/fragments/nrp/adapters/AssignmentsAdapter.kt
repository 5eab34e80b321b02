/*
 * A RecyclerView adapter that shows daily reading assignments as rows, each with a title and a
 * checkbox. Ticking a box marks that assignment completed for the current plan, and unticking
 * clears its completion date. Either change then updates the row's title style and notifies the
 * host through Callback. Tapping a row goes to the host unchanged. Rows bind only after plan is
 * set, and swapList supplies the rows.
 */
package quabevio.melvovio.fragments.nrp.adapters

import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import quabevio.melvovio.R
import quabevio.melvovio.consent.flurry.AnalyticsDelegate

import core.otFoundation.application.otNotificationCenter

import java.util.ArrayList

import unnamed.DailyReadingAssignment

import unnamed.ReadingPlan2

class AssignmentsAdapter(private val mCallback: Callback) : RecyclerView.Adapter<AssignmentsAdapter.ViewHolder>() {
    /**
     * Holds whatever list swapList was given, with no copy. Null entries are allowed by the type
     * but fail when bound.
     */
    private var mDataSet: List<DailyReadingAssignment?> = ArrayList()
    /**
     * While this is null, onBindViewHolder returns at once, so rows keep their inflated content
     * and get no listeners.
     */
    var plan: ReadingPlan2? = null

    /**
     * A full refresh: every row rebinds, with no per-item change tracking.
     */
    fun swapList(assignments: List<DailyReadingAssignment?>) {
        mDataSet = assignments
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_reading_assignment, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val assignment = mDataSet[position]
        // The plan is captured as a local so that the listeners below use the plan in effect at
        // bind time.
        val plan = this.plan ?: return

        // Every item must be a DailyReadingAssignment; any other kind throws ClassCastException
        // here.
        val entry = assignment as DailyReadingAssignment
        // Completion is tracked per plan, keyed by the plan's object id.
        val isCompleted = entry.isAssignmentCompleted(plan.GetObjectId())

        holder.title.text = entry.getTitleText(true)
        updateTextView(holder.title, isCompleted)

        // The recycled row's listener is removed and the stored state applied before this bind's
        // listener is attached, so showing it calls neither listener.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = isCompleted
        holder.checkBox.setOnCheckedChangeListener { button, isChecked ->
            onAssignmentChecked(entry, plan, this, holder, button, isChecked)
        }

        holder.itemView.setOnClickListener { v -> onAssignmentClicked(this, entry, v) }
    }

    override fun getItemCount(): Int {
        return mDataSet.size
    }

    /**
     * Completion callbacks fire after the change has already been written, so the host only reacts
     * to it.
     */
    interface Callback {
        fun onAssignmentClick(assignment: DailyReadingAssignment)
        fun onAssignmentCompleted(assignment: DailyReadingAssignment)
        fun onAssignmentUncompleted(assignment: DailyReadingAssignment)
    }

    companion object {
        @JvmStatic
        fun onAssignmentChecked(
            assignment: DailyReadingAssignment,
            plan: ReadingPlan2,
            adapter: AssignmentsAdapter,
            holder: ViewHolder,
            checkBox: CompoundButton,
            isChecked: Boolean) {
            if (isChecked) {
                assignment.let {
                    // The plan is reloaded by id rather than reusing the instance captured at
                    // bind.
                    val refreshedPlan = ReadingPlan2.findById(plan.GetObjectId())
                    it.markAssignmentCompleted(refreshedPlan, true)
                }

                adapter.mCallback.onAssignmentCompleted(assignment)
            } else {
                // Unchecking writes 0 to date_completed instead of deleting the record. If no
                // record comes back, nothing is written, but the uncompleted callback below still
                // fires.
                val assignmentRecord = assignment.findOrCreateAssignment(plan.GetObjectId())

                assignmentRecord?.let {
                    it.putInt64AtColumnNamed("date_completed", 0L)
                    it.Save()

                    // Completion is recomputed bottom-up, day first and then the whole plan,
                    // before listeners hear of the status change.
                    assignment.templateDay.findCompletion(plan.GetObjectId())?.updateCompletion()

                    ReadingPlan2.findById(plan.GetObjectId()).updateCompletion()

                    otNotificationCenter.Instance().PostNotification(assignment, "DailyReadingAssignmentStatusChanged", it)
                }

                adapter.mCallback.onAssignmentUncompleted(assignment)
            }

            // Both directions log the same event.
            AnalyticsDelegate.logEvent("daily_reading_today_view", "toggle_assignment")

            // Styling follows the new checked state and does not re-read the stored completion.
            updateTextView(holder.title, isChecked)
        }

        @JvmStatic
        fun onAssignmentClicked(adapter: AssignmentsAdapter, assignment: DailyReadingAssignment, v: View) {
            AnalyticsDelegate.logEvent("daily_reading_today_view", "select_reading")

            adapter.mCallback.onAssignmentClick(assignment)
        }

        private fun updateTextView(textView: TextView, isComplete: Boolean) {
            if (isComplete) {
                // struck through, half-transparent white
                textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                // The mask clears the top alpha bit: 0xFFFFFFFF and 0x80FFFFFF gives 0x80FFFFFF,
                // which is alpha 128 of 255.
                textView.setTextColor(Color.WHITE and -0x7f000001)
            } else {
                // Only the strike-through bit is cleared, so any other paint flags stay.
                textView.paintFlags = textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                textView.setTextColor(Color.WHITE)
            }
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val checkBox: CheckBox = view.findViewById(R.id.checkbox)

        init {
            // Holders are never recycled, so each row keeps its own views and listeners.
            setIsRecyclable(false)
        }
    }
}
