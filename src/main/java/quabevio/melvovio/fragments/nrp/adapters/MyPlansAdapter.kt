/*
 * Shows a user's reading plans in a RecyclerView, either as large portrait cards or as compact
 * list rows, with one layout for the whole list chosen through setListType. Callers hand in rows
 * with swapList. onCreateViewHolder inflates the layout that matches the type, and
 * onBindViewHolder fills it. A portrait card loads a template image and shows a progress ring, how
 * far behind the reader is and a goal prompt or completion date. A list row loads a cover image
 * and shows the completed count. Taps go out through Callback, and the askedToSetGoal flag on each
 * CurrentPlan is changed both by binding and by dismissing the prompt.
 */
package quabevio.melvovio.fragments.nrp.adapters

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import quabevio.melvovio.R
import quabevio.melvovio.UXControl.BaseTextView
import quabevio.melvovio.audio.views.CircularProgressBar
import quabevio.melvovio.fragments.nrp.data.CurrentPlan
import quabevio.melvovio.fragments.nrp.util.NrpUtil

import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest

import eightbitlab.com.blurview.BlurView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import unnamed.ReadingPlan2
import unnamed.BuilderUtils
import unnamed.TextString

/**
 * The callback receives every tap that leaves the adapter: view schedule, continue reading and
 * create goal.
 */
class MyPlansAdapter(private val mCallback: Callback) :
        RecyclerView.Adapter<MyPlansAdapter.ViewHolder>() {

    /**
     * Holds the caller's list by reference, starting empty, so getItemCount is 0 until swapList is
     * called.
     */
    private var mDataSet: List<CurrentPlan> = ArrayList()
    /**
     * Defaults to TYPE_PORTRAIT, which is 0.
     */
    private var mType: Int = 0

    /**
     * This only stores the type and does not rebind, so rows switch layout only after a later
     * notify such as the one in swapList.
     */
    fun setListType(type: Int) {
        mType = type
    }

    /**
     * The whole list is replaced and every row is redrawn, with no per-item diffing.
     */
    fun swapList(list: List<CurrentPlan>) {
        mDataSet = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mDataSet.size
    }

    /**
     * Every position returns the same type, so one adapter never mixes portrait and list rows.
     */
    override fun getItemViewType(position: Int): Int {
        return mType
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.itemView.context
        val item = mDataSet[position]
        // The template id is read from the plan's own column and is used only to build the
        // portrait image URL.
        val templateId = item.plan.getInt64AtColumnNamed("reading_template_id")
        // The holder check guards against binding with a holder of the other kind; in that case
        // nothing is bound.
        if (getItemViewType(position) == TYPE_PORTRAIT && holder is PortraitViewHolder) {
            val width = holder.itemView.context.resources.getDimension(R.dimen.rp_portrait_width).toInt()
            val height = holder.itemView.context.resources.getDimension(R.dimen.rp_portrait_height).toInt()
            // The scale type is set on every bind because holders are recycled between the two
            // image styles.
            holder.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            val imageView = holder.imageView
            val url = NrpUtil.createUrlPortrait(templateId)
            val loader: ImageLoader = Coil.imageLoader(imageView.context)
            val builder = ImageRequest.Builder(imageView.context).data(url).target(imageView)
            // The request is sized to the portrait dimension resources; the list branch leaves
            // sizing to Coil.
            builder.size(width, height)
            builder.placeholder(R.drawable.ic_my_plan_portrait_placeholder)
            // Coil loads the image asynchronously into the target and shows the placeholder until
            // it arrives.
            loader.enqueue(builder.build())
            holder.percentView.text = formatProgress(item.percentProgress)
            holder.titleView.text = item.title
            holder.nextAssignment.text = item.nextAssignment
            // Listeners are set again on every bind so that a recycled holder reports its current
            // item rather than an old one.
            holder.viewSchedule.setOnClickListener { mCallback.onViewScheduleClicked(item) }

            // Clicks on the card itself do nothing.
            holder.itemView.setOnClickListener { handleClick(it) }
            handleDaysBehind(holder, item)
            handleContinueReading(holder, item)
            handleGoalViews(holder, item)
            setCircularProgress(holder, item.percentProgress, item.estimatedProgress)
        } else if (getItemViewType(position) == TYPE_LIST && holder is ListViewHolder) {
            // List rows use FIT_CENTER with the item's cover URL, not the template-based portrait
            // URL.
            holder.imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            val imageView = holder.imageView
            val loader: ImageLoader = Coil.imageLoader(imageView.context)
            val builder = ImageRequest.Builder(imageView.context).data(item.coverUrl).target(imageView)
            builder.placeholder(R.drawable.ic_my_plan_list_placeholder)
            loader.enqueue(builder.build())
            holder.titleView.text = item.title
            formatDaysCompleted(holder, item)
            holder.itemView.setOnClickListener { mCallback.onViewScheduleClicked(item) }
        }
    }

    private fun handleContinueReading(holder: PortraitViewHolder, item: CurrentPlan) {
        // Audio plans say "continue listening" and the rest say "continue reading", but both call
        // the same callback.
        val readText = if (item.isAudio) R.string.rp_continue_listening else R.string.rp_continue_reading
        holder.continueReading.setText(readText)
        holder.continueReading.setOnClickListener { mCallback.onContinueReadingClicked(item) }
    }

    private fun handleGoalViews(holder: PortraitViewHolder, item: CurrentPlan) {
        // The date text is filled even when its container ends up hidden, so it is correct if a
        // later bind shows it.
        formatCompletionDate(holder, item)
        holder.yes.setOnClickListener { mCallback.onCreateGoal(item) }
        holder.notNow.setOnClickListener { dismissGoalPrompt(item, holder, it) }

        setGoalVisibility(holder, item)
    }

    /**
     * Draws two rings: the actual progress, and a "behind" arc that starts where the actual
     * progress ends. For example, actual 45 and estimated 60 give an arc of 15 starting at 45.
     * Actual 70 and estimated 60 give -10, which is clamped to 0, so no behind arc is drawn.
     */
    private fun setCircularProgress(holder: PortraitViewHolder, actualProgress: Int, estimatedProgress: Int) {
        var behindProgress = estimatedProgress - actualProgress
        if (behindProgress < 0)
            behindProgress = 0

        holder.progressCircular.setProgress(actualProgress)
        holder.progressBehind.setStartPercent(actualProgress)
        holder.progressBehind.setProgress(behindProgress)
    }

    private fun setGoalVisibility(holder: PortraitViewHolder, item: CurrentPlan) {
        // The estimated completion row is shown only for goal type 2.
        var showContainer = item.plan.goalType == 2 // has goal
        var goalContainer = View.VISIBLE

        // The goal prompt appears only on the first bind of a plan with goal type 0 that has not
        // been asked yet. Setting the flag here means the next bind of the same item hides the
        // prompt. For example, the first bind shows the prompt and the second bind hides it.
        if (!item.askedToSetGoal && item.plan.goalType == 0) {
            item.askedToSetGoal = true
        } else {
            goalContainer = View.GONE
        }
        
        // Plans locked to the calendar never show either the prompt or the completion row.
        if (item.plan.isLockedToCalendar) {
            showContainer = false
            goalContainer = View.GONE
        }

        holder.setGoalContainer.visibility = goalContainer
        holder.estimatedCompletionContainer.visibility = if (showContainer) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Any type other than TYPE_LIST, including unknown values, gets the portrait card.
        return if (viewType == TYPE_LIST) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_my_reading_plan_list, parent, false)
            ListViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_my_reading_plan, parent, false)
            PortraitViewHolder(view)
        }
    }

    /**
     * The base holder looks up the image and title views that both layouts must contain.
     */
    open inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.image)
        val titleView: BaseTextView = view.findViewById(R.id.title)
    }

    inner class PortraitViewHolder(view: View) : ViewHolder(view) {
        val cardView: CardView = view.findViewById(R.id.card_view)
        val blurredView: BlurView = view.findViewById(R.id.blurred_image)
        val percentView: BaseTextView = view.findViewById(R.id.percent)
        val daysBehind: BaseTextView = view.findViewById(R.id.days_behind)
        val progressCircular: CircularProgressBar = view.findViewById(R.id.progress_circular)
        val progressBehind: CircularProgressBar = view.findViewById(R.id.progress_behind)

        val nextAssignment: BaseTextView = view.findViewById(R.id.next_assignment)
        val continueReading: BaseTextView = view.findViewById(R.id.continue_reading)
        val viewSchedule: BaseTextView = view.findViewById(R.id.view_schedule)
        val loading: View = view.findViewById(R.id.loading)

        val estimatedCompletionContainer: View = view.findViewById(R.id.estimated_completion_container)
        val estimatedCompletionText: TextView = view.findViewById(R.id.estimated_completion)
        val setGoalContainer: View = view.findViewById(R.id.set_goal_container)
        val yes: View = view.findViewById(R.id.yes)
        val notNow: View = view.findViewById(R.id.not_now)
    }

    inner class ListViewHolder(view: View) : ViewHolder(view) {
        val subTitle: BaseTextView = view.findViewById(R.id.subtitle)
    }

    /**
     * The parameters are nullable, but this adapter always passes the bound, non-null item.
     */
    interface Callback {
        fun onViewScheduleClicked(item: CurrentPlan?)
        fun onContinueReadingClicked(item: CurrentPlan?)
        fun onCreateGoal(item: CurrentPlan?)
    }

    companion object {
        /** Taps on the view do nothing of their own (they stop at it). */
        @JvmStatic
        fun handleClick(view: View) {}

        /**
         * Dismissing the goal prompt hides it at once and marks the item so the next bind keeps it
         * hidden.
         */
        @JvmStatic
        fun dismissGoalPrompt(item: CurrentPlan, holder: MyPlansAdapter.PortraitViewHolder, view: View) {
            // Setting the same flag that setGoalVisibility checks keeps the prompt hidden on later
            // binds as well as now.
            item.askedToSetGoal = true
            holder.setGoalContainer.visibility = View.GONE
        }

        private const val TYPE_PORTRAIT = 0
        private const val TYPE_LIST = 1
        
        private fun formatDaysCompleted(holder: ListViewHolder, item: CurrentPlan) {
            val context = holder.itemView.context
            // The completed count from the plan is put into the localized string resource using
            // the default locale.
            val daysCompleted = String.format(
                    Locale.getDefault(),
                    context.getString(R.string.rp_XdX_days_completed), item.plan.completedCount)
            holder.subTitle.text = daysCompleted
        }
        
        private fun handleDaysBehind(holder: PortraitViewHolder, item: CurrentPlan) {
            val context = holder.itemView.context
            val daysBehind = TextString.formatToText(
                    context.resources.getString(R.string.number_behind),
                    item.daysBehind).value
            holder.daysBehind.text = daysBehind

            // The label is shown only when the reader is at least one day behind and the plan has
            // goal type 2.
            val showView = if (item.daysBehind <= 0 || item.plan.goalType != 2) View.GONE else View.VISIBLE
            holder.daysBehind.visibility = showView
        }

        private fun formatProgress(percent: Int): String {
            // "%%" prints a literal percent sign, so 45 becomes "45%".
            return String.format(Locale.getDefault(), "%d%%", percent)
        }

        private fun formatCompletionDate(holder: PortraitViewHolder, item: CurrentPlan) {
            val context = holder.itemView.context
            val plan = item.plan
            // Plans with goal type 2 show the date their goal ends; all others show an estimate
            // counted from today.
            val date = if (plan.goalType == 2) getGoalEndDate(context, plan) else getEstimatedEndDate(context, plan)
            holder.estimatedCompletionText.text = date
        }

        private fun getEstimatedEndDate(context: Context, plan: ReadingPlan2): String {
            // Each remaining item counts as one day of 86,400,000 ms, so a remaining count of 10
            // gives a date ten days from now.
            val milliToAdd = plan.remainingCount * 86400000L
            val date = Date(System.currentTimeMillis() + milliToAdd)
            // The pattern gives an abbreviated month name, the day and a four-digit year in the
            // default locale.
            val formattedDate = SimpleDateFormat("MMM d, yyyy").format(date)
            return TextString.formatToText(context.getString(R.string.estimated_completion_formatted), formattedDate).value
        }

        private fun getGoalEndDate(context: Context, plan: ReadingPlan2): String {
            val startDate = Calendar.getInstance()
            // The goal start is stored in seconds and multiplied by 1000 to get milliseconds.
            startDate.timeInMillis = plan.getInt64AtColumnNamed("goal_start_date") * 1000
            // The reading goal is added as a number of days, so a goal of 30 ends 30 days after
            // the start date.
            startDate.add(Calendar.DAY_OF_YEAR, plan.getInt64AtColumnNamed("reading_goal").toInt())
            val date = Date(startDate.timeInMillis)
            // The date uses the device's short date format for the user's locale settings.
            val presentableDate = DateFormat.getDateFormat(context).format(date)
            val completionGoal = context.getString(R.string.completion_goal)
            return BuilderUtils.concat3(completionGoal, " ", presentableDate)
        }
    }
}
