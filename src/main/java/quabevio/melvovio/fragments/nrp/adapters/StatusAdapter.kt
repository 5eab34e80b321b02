/*
 * Shows a reading plan as a list of day tiles plus a tile that opens related plans, and reports
 * selection and label text back through Callback. swapList supplies the rows and setPlan supplies
 * the plan. updateCurrentDayId finds the first unfinished day and records its id and position.
 * onBindViewHolder styles each tile by selection and completion state and shows the label on that
 * current day. For the current day it also decides between "next" and "today" wording. Call
 * setPlan before binding, because the wording check on the plan's first unread day dereferences
 * the plan.
 */
package quabevio.melvovio.fragments.nrp.adapters

import android.graphics.Bitmap
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import quabevio.melvovio.R
import quabevio.melvovio.fragments.nrp.data.ReadingPlanDay
import java.util.Calendar
import unnamed.DailyReadingManager
import unnamed.QueryBuilder
import unnamed.ManagedObject
import unnamed.ReadingPlan2
import unnamed.ReadingPlanDay2
import unnamed.TemplateDay
import unnamed.TextString
import unnamed.TextUtils2
import unnamed.TimestampId
import unnamed.WhereClauseBuilder

class StatusAdapter(
        private val mCallback: Callback) : RecyclerView.Adapter<StatusAdapter.ViewHolder>() {
    /**
     * Rows of type 0 are day tiles and rows of type 1 are the related-plans tile; the type comes
     * from getItemViewType.
     */
    private var mDataSet = listOf<ReadingPlanDay>()
    /**
     * Object id of the first unfinished day; a tile shows its today label only when its day id
     * equals this value.
     */
    private var mNextId: Long = 0
    /**
     * Position of the same day; only updateCurrentDayId changes it, and it keeps its old value
     * when every day is completed.
     */
    var nextIndex = 0
        private set
    var mSelectedIndex = 0
    /**
     * Zero-based position of the plan's next unread day; for example, dayNumber 5 gives 4. Without
     * an unread day it falls back to the last day, totalDays - 1.
     */
    private var mInitialIncompleteIndex: Int = 0
    private var mFeaturedImage: Bitmap? = null

    private var mPlan: ReadingPlan2? = null

    /**
     * Runs only for the current day's tile, and sends the matching return text to the host so its
     * button wording agrees with the label.
     */
    private fun handleTodayLabel(holder: ViewHolder, position: Int) {

        if (position == nextIndex) {
            val displayText: String
            val returnText: String
            if (displayTodayAsNext(position)) {
                displayText = holder.itemView.context.getString(R.string.next)
                returnText = holder.itemView.context.getString(R.string.dr_return)
            } else {
                displayText = holder.itemView.context.getString(R.string.today)
                returnText = holder.itemView.context.getString(R.string.return_to_today)
            }

            holder.todayLabel.text = displayText
            mCallback.onNewReturnText(returnText)
        }
    }

    /**
     * Returns true, meaning "next" wording, for a goal plan, a row without a day, or any position
     * other than the initial unread day. On the initial unread day it returns true only if some
     * day of this plan was completed today. So "today" shows when the first unread day is current
     * and nothing has been read yet today.
     */
    private fun displayTodayAsNext(position: Int): Boolean {
        if (hasGoal()) {
            return true
        }
        val day = mDataSet[position].day

        if (day == null) {
            return true
        }


        if (position != mInitialIncompleteIndex) {
            return true
        }

        val mPlan = mPlan!!
        val plansDaysQuery = QueryBuilder(ReadingPlanDay2.TableName())
        val whereClause = WhereClauseBuilder()
        whereClause.whereEquals(mPlan.GetObjectId(), "reading_plan_id")
        plansDaysQuery.whereClause = whereClause
        // Descending order on date_completed with a limit of 1 fetches only the most recently
        // completed day.
        plansDaysQuery.setOrderBy(String.format("%1\$s DESC", "date_completed"))
        plansDaysQuery.limit = 1
        val planDaysResult = DailyReadingManager.getInstance()
                .PerformFetchRequest(plansDaysQuery)
        val templateDay = mPlan.getTemplate()
        var lastDay: ManagedObject? = null
        if (planDaysResult != null && planDaysResult.items.size > 0 && templateDay != null) {
            // The first result's primary key is used to load the full day record.
            val pk = planDaysResult.get(0L) as TimestampId
            lastDay = ReadingPlanDay2.find(pk.value, null)
        }

        var lastReadStamp: Long = 0
        if (lastDay != null) {
            // date_completed is multiplied by 1000 to get milliseconds for Calendar. With no
            // completed day the stamp stays 0, a 1970 date, so the check returns false.
            lastReadStamp = 1000 * lastDay.getInt64AtColumnNamed("date_completed")
        }
        return isDateInToday(lastReadStamp)


    }

    /**
     * A plan whose goalType is 2 counts as having a goal; having no plan counts as having no goal.
     */
    private fun hasGoal(): Boolean {
        val mPlan = mPlan
        return if (mPlan != null) {
            mPlan.goalType == 2
        } else {
            false
        }
    }

    /**
     * Rebinds every tile so the today label moves to the new day.
     */
    private fun setCurrentDayId(id: Long) {
        mNextId = id
        notifyDataSetChanged()
    }

    /**
     * Clears the flag on every row but leaves mSelectedIndex as it is.
     */
    fun clearSelected() {
        mDataSet[mSelectedIndex].isSelected = false
        for (item in mDataSet) {
            item.isSelected = false

        }
    }

    override fun getItemCount(): Int {
        return mDataSet.size
    }

    override fun getItemViewType(position: Int): Int {
        return mDataSet[position].type
    }

    /**
     * Null when the stored index is past the end of the list, for example after a shorter list is
     * swapped in.
     */
    val selectedDay: ReadingPlanDay?
        get() = if (mDataSet.size > mSelectedIndex)
            mDataSet[mSelectedIndex]
        else null

    fun setFeaturedImage(featuredImage: Bitmap?) {
        mFeaturedImage = featuredImage
        notifyDataSetChanged()
    }

    /**
     * Does not notify the adapter, so the change only takes effect when the tiles are next
     * rebound.
     */
    fun setPlan(plan: ReadingPlan2) {
        mPlan = plan
        mInitialIncompleteIndex = plan.totalDays - 1
        val templateDay: TemplateDay? = (mPlan!!.nextUnreadDay as TemplateDay?)
        if (templateDay != null) {
            mInitialIncompleteIndex = templateDay.dayNumber.toInt() - 1
        }
    }

    fun swapList(list: List<ReadingPlanDay>) {
        mDataSet = list
        notifyDataSetChanged()
    }

    /**
     * Rows without a day, such as the related-plans tile, are skipped. The first incomplete day
     * wins, and the loop stops there.
     */
    fun updateCurrentDayId() {

        val size = mDataSet.size
        for (i in 0 until size) {
            val day = mDataSet[i]
            if (day.day == null) {
                continue
            }
            if (!day.day.isCompleted) {
                setCurrentDayId(day.day.GetObjectId())
                nextIndex = i
                break
            }
        }
    }

    /**
     * Sets the flag on the new index only; a previously selected row keeps its flag unless the
     * caller clears it.
     */
    fun updateSelectedDay(selectedIndex: Int) {
        this.mSelectedIndex = selectedIndex
        mDataSet[selectedIndex].isSelected = true
        updateSelectedDay()
    }

    fun updateSelectedDay() {
        notifyItemChanged(mSelectedIndex)
        updateCurrentDayId()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val day = mDataSet[position]
        val readingDay = day.day
        // The holder type check guards against binding a row into a holder of the other layout.
        if (getItemViewType(position) == 0 && holder is DayHolder) {
            // Binding a flagged row records its position, so the stored index follows whichever
            // row carries the flag.
            if (day.isSelected) {
                mSelectedIndex = position
            }
            // White at 70% opacity
            holder.dayNumber.setTextColor(-0x4c000001)
            if (day.isSelected) {
                holder.dayNumber.setTextColor(Color.WHITE)
                holder.selectedBackground.visibility = View.VISIBLE
                holder.notSelectedBackground.visibility = View.GONE
                holder.verseLabelView.text = ""
                holder.dayNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
            } else {
                holder.notSelectedBackground.visibility = View.VISIBLE
                holder.selectedBackground.visibility = View.GONE
                // The description is loaded lazily from the template_days table. It is stored on
                // the template day so later binds skip the database read.
                val templateDay = readingDay.templateDay as TemplateDay
                // Load the description on first use and keep it on the template day
                if (templateDay.description == null) {
                    val text = templateDay.owner.database.GetStringForColumn(templateDay.dayId, "template_days", "description")
                    val fetched = if (text != null) TextString(text) else null
                    templateDay.description = fetched
                    if (fetched != null) {
                        // HTML entities are unescaped before storing so the tile shows readable
                        // text.
                        val readable = TextUtils2.unescapeHtml(fetched.value, null)
                        templateDay.description = null
                        templateDay.description = TextString(readable)
                    }
                }
                holder.verseLabelView.text = templateDay.description
                holder.dayNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27f)
            }

            // A completed day always gets white digits, overriding the dimmed colour of an
            // unselected tile.
            if (readingDay.isCompleted) {
                holder.dayNumber.setTextColor(Color.WHITE)
                holder.finishedBackground.visibility = View.VISIBLE
            } else {
                holder.finishedBackground.visibility = View.GONE
            }

            if (readingDay.GetObjectId() == mNextId) {
                holder.todayLabel.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so tiles stay the same size.
                holder.todayLabel.visibility = View.INVISIBLE
            }

            val template = readingDay.templateDay
            if (template != null) {
                holder.dayNumber.text = (template as TemplateDay).dayNumber.toString()
            }

            // A negative index is moved to 0 before the old row is deselected and rebound. The
            // listener captures this bind's position and row.
            holder.container.setOnClickListener {
                if (mSelectedIndex < 0) {
                    mSelectedIndex = 0
                }
                mDataSet[mSelectedIndex].isSelected = false
                notifyItemChanged(mSelectedIndex)
                day.isSelected = true
                mSelectedIndex = position

                notifyItemChanged(position)

                mCallback.onReadingDaySelected(day.day)
            }

            // Runs after the label's visibility is set, so only the text is decided here.
            handleTodayLabel(holder, position)
        } else if (getItemViewType(position) == 1 && holder is RelatedPlansHolder) {
            holder.imageView.setImageBitmap(mFeaturedImage)
            holder.container.setOnClickListener { mCallback.onViewRelatedPlans() }
        }
    }

    /**
     * viewType 1 inflates the related-plans tile; every other value inflates a day tile.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // Create a new view.
        return if (viewType == 1) {
            val view: View
            view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_related_plans, parent, false)
            RelatedPlansHolder(view)
        } else {
            val view: View
            view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_reading_plan_day, parent, false)
            DayHolder(view)
        }
    }

    /**
     * Both layouts must contain container and today_label views, since this shared holder looks
     * them up.
     */
    open class ViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
        val container: View
        val todayLabel: TextView

        init {
            container = view.findViewById(R.id.container)
            todayLabel = view.findViewById(R.id.today_label)
        }

    }

    class DayHolder internal constructor(view: View) : ViewHolder(view) {
        val dayNumber: TextView
        val finishedBackground: View
        val selectedBackground: View
        val notSelectedBackground: View
        val verseLabelView: TextView

        init {
            finishedBackground = view.findViewById(R.id.finished_background)
            selectedBackground = view.findViewById(R.id.selected_background)
            notSelectedBackground = view.findViewById(R.id.not_selected_background)
            dayNumber = view.findViewById(R.id.day_number)
            verseLabelView = view.findViewById(R.id.verse_label_view)
        }
    }

    class RelatedPlansHolder internal constructor(view: View) : ViewHolder(view) {
        val imageView: ImageView

        init {
            imageView = view.findViewById(R.id.image)
        }
    }

    /**
     * Lets the host react to a day tap, a related-plans tap, and changes to the return-button
     * wording.
     */
    interface Callback {
        fun onReadingDaySelected(day: ReadingPlanDay2)
        fun onViewRelatedPlans()
        fun onNewReturnText(text: String)
    }

    companion object {
        /**
         * Compares year and day-of-year in the device's default time zone, so only a timestamp
         * from the current calendar day matches.
         */
        private fun isDateInToday(lastReadStamp: Long): Boolean {
            val today = Calendar.getInstance()
            val matchDay = Calendar.getInstance()
            matchDay.timeInMillis = lastReadStamp
            return today[Calendar.YEAR] == matchDay[Calendar.YEAR] &&
                    today[Calendar.DAY_OF_YEAR] == matchDay[Calendar.DAY_OF_YEAR]
        }
    }
}
