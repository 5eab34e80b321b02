/*
 * Lists one reading plan's reminders, with each row's view type taken from its Reminder. Type 0
 * rows hand the plan, the callback, the reminder and the position to a ReadingPlanDaySelector. The
 * type 1 row creates a new reminder when tapped. Creation runs ReadingPlanReminder.createReminder
 * off the main thread through GenericAsyncTask and then only posts ReminderAdded on EventBusRP.
 * This adapter does not change its own list when a reminder is added, so updated data has to come
 * back through swapList. removeItem and findItemByReminderId find rows by the reminder's object
 * id.
 */
package quabevio.melvovio.fragments.nrp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import quabevio.melvovio.R
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.nrp.data.Reminder
import quabevio.melvovio.fragments.nrp.events.EventBusRP
import quabevio.melvovio.fragments.nrp.events.ReminderAdded
import quabevio.melvovio.fragments.nrp.views.ReadingPlanDaySelector
import quabevio.melvovio.tasks.AsyncRunnable
import quabevio.melvovio.tasks.GenericAsyncTask
import quabevio.melvovio.tasks.ResultRunnable
import unnamed.ReadingPlan2
import unnamed.ReadingPlanReminder

class RemindersAdapter(
        var mDataSet: ArrayList<Reminder>,
        var mPlan: ReadingPlan2,
        var mReminderCallback: ReadingPlanDaySelector.Callback
) :
        RecyclerView.Adapter<RemindersAdapter.ViewHolder>() {


    override fun getItemViewType(position: Int): Int {
        // The data set alone decides which layout each row gets.
        return mDataSet[position].type
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    fun swapList(list: ArrayList<Reminder>) {
        mDataSet = list
        notifyDataSetChanged()
    }

    class ViewHolder(
            itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Either lookup can return null when the inflated layout lacks that id, which is why
         * onBindViewHolder uses safe calls on both.
         */
        val reminderView = itemView.findViewById<ReadingPlanDaySelector>(R.id.reading_plan_selector)
        val emptyMessage = itemView.findViewById<TextView>(R.id.empty_message)
    }

    // View type 0 is a reminder row, 1 is the "add reminder" row.
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val context = viewGroup.context
        val inflater = LayoutInflater.from(context)

        // Any type other than 0 or 1 falls back to the reminder layout.
        val view = when (viewType) {
            1 -> {
                inflater.inflate(R.layout.add_reminder_item, viewGroup, false)
            }

            0 -> {
                inflater
                        .inflate(R.layout.nux_reading_plan_reminder_item, viewGroup, false)
            }
            else -> {
                inflater
                        .inflate(R.layout.nux_reading_plan_reminder_item, viewGroup, false)
            }
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        when (getItemViewType(position)) {
            0 -> {
                holder.reminderView?.configure(mReminderCallback, mPlan, mDataSet[position].reminder, position)
            }
            1 -> {
                // The listener is set again on every bind, so a reused holder always triggers the
                // add for this adapter.
                holder.itemView.setOnClickListener {
                    addReminder()
                    AnalyticsDelegate.logEvent("daily_reading_reminders", "add_reminder")
                }
                holder.emptyMessage?.let {
                    // The empty message shows only when the list holds at most one item. For
                    // example, a size of 1 shows it and a size of 3 hides it.
                    it.visibility = if (mDataSet.size > 1) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
            }
        }
    }

    fun removeItem(reminderId: Long) {
        // Only the first match is removed. The method returns at once, so iteration does not
        // continue over the changed list, and an unknown id leaves the list unchanged.
        mDataSet.forEachIndexed { i, reminder ->
            if (reminder.reminder?.GetObjectId() == reminderId) {
                mDataSet.removeAt(i)
                notifyItemRemoved(i)
                return
            }
        }
    }

    fun findItemByReminderId(reminderId: Long): Int {
        // Returns the position of the first row whose reminder has this id, or -1 if none does.
        mDataSet.forEachIndexed { i, reminder ->
            if (reminder.reminder?.GetObjectId() == reminderId) {
                return i
            }
        }
        return -1
    }

    override fun getItemCount() = mDataSet.size


    private fun addReminder() {
        GenericAsyncTask.runAsync<Void, Void, ReadingPlanReminder>(object : AsyncRunnable<ReadingPlanReminder> {
            override fun run(): ReadingPlanReminder {
                return ReadingPlanReminder.createReminder(mPlan, 0)
            }
        }, object : ResultRunnable<ReadingPlanReminder> {
            override fun run(result: ReadingPlanReminder) {
                // The created reminder is not used here. Listeners of ReminderAdded are expected
                // to reload the list.
                EventBusRP.getDefault().post(ReminderAdded())
            }
        })

    }

}
