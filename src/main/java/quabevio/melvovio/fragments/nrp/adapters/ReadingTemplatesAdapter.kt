/*
 * Shows reading-template elements in a RecyclerView, using one of two layouts chosen by the Type
 * given at construction. Each bind loads the element's image with Coil and sets its title. It also
 * counts completed readings on an IO coroutine and shows the count as a ribbon once back on the
 * main thread. A tap goes through the companion's onItemClick, which searches
 * DailyReadingManager's recent plans and calls showPlan or showCreatePlan on the callback.
 * swapArray must supply the list before the RecyclerView asks for items, since getItemCount and
 * onBindViewHolder dereference it as non-null.
 */
package quabevio.melvovio.fragments.nrp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import quabevio.melvovio.R
import quabevio.melvovio.UXControl.BaseTextView
import quabevio.melvovio.fragments.nrp.ReadingTemplatesCallback
import quabevio.melvovio.fragments.nrp.data.Element
import coil.load
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.DailyReadingManager
import unnamed.ReadingPlan2
import unnamed.ReadingTemplate
import unnamed.ReadingTemplateEntry

class ReadingTemplatesAdapter(
    private val mCallback: ReadingTemplatesCallback,
    private val mType: Type
) : RecyclerView.Adapter<ReadingTemplatesAdapter.ViewHolder>() {


    /**
     * Stays null until swapArray is called.
     */
    private var mElements: List<Element>? = null

    /**
     * Picks the inflated layout in onCreateViewHolder and the argument passed to getImageURL in
     * onBindViewHolder.
     */
    enum class Type {
        Hero,
        Portrait
    }

    @Suppress("MemberVisibilityCanPrivate")
    inner class ViewHolder(container: View) : RecyclerView.ViewHolder(container) {
        var container: View = container
        var imageView: ImageView = container.findViewById(R.id.image_view)
        var textView: BaseTextView = container.findViewById(R.id.text_view)
        var ribbon: View = container.findViewById(R.id.ribbon)
        var ribbonIcon: ImageView = container.findViewById(R.id.ribbon_icon)
        var completed: BaseTextView = container.findViewById(R.id.completed)
        /**
         * Id of the element most recently bound to this holder; handleRepeatCount compares it to
         * drop results that arrive after the holder was recycled.
         */
        var boundElementId: Long? = null
    }

    // Returns the id of an unfinished plan created from the given template, or -1 if there is none.
    private fun getPlanIdForTemplate(templateId: Long): Long {
        DailyReadingManager.getInstance().apply {
            // A null plan list or null items yields -1. Otherwise the first matching plan in list
            // order wins. Items are cast to ReadingPlan2 and templates to ReadingTemplateEntry
            // without checks.
            recentReadingPlans?.items?.forEach { item ->
                val plan = item as ReadingPlan2
                plan.template?.let { template ->
                    if ((template as ReadingTemplateEntry).id == templateId && !plan.isCompleted) {
                        return plan.GetObjectId()
                    }
                }
            }
        }

        return -1
    }

    /**
     * Shows the completed-reading count of the element as a ribbon. For example, 0 hides the
     * ribbon, 2 shows "2x" with the default icon, and 3 shows "3x" with the blue icon.
     */
    private fun handleRepeatCount(holder: ViewHolder, element: Element) {
        // This is set before launching, so a later bind of another element overwrites it and marks
        // this job's result as stale.
        holder.boundElementId = element.id
        GlobalScope.launch(Dispatchers.IO) {
            val completedCount =
                DailyReadingManager.getInstance().countCompletedReadings(element.id)

            launch(Dispatchers.Main) {
                // Ignores the result if the holder has since been bound to a different element.
                if (holder.boundElementId != element.id) return@launch
                if (completedCount <= 0) {
                    holder.ribbon.visibility = View.GONE
                } else {
                    holder.completed.text = "${completedCount}x"
                    holder.ribbon.visibility = View.VISIBLE

                    if (completedCount > 2) {
                        holder.ribbonIcon.setImageResource(R.drawable.ic_completion_ribbon_blue)
                    } else {
                        holder.ribbonIcon.setImageResource(R.drawable.ic_completion_ribbon)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = when (mType) {
            ReadingTemplatesAdapter.Type.Hero -> {
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.readingplans_template_item, parent, false)
            }
            ReadingTemplatesAdapter.Type.Portrait -> {
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.readingplans_template_portrait_item, parent, false)
            }

        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val element = mElements!![position]


        val url = when (mType) {
            Type.Hero -> element.getImageURL(4096)
            Type.Portrait -> element.getImageURL(4100)
        }

        // Holders are reused, so the scale type is set on every bind rather than only once.
        holder.imageView.scaleType = ImageView.ScaleType.FIT_CENTER

        holder.imageView.load(url) {
            placeholder(R.drawable.ic_rp_template_landscape_placeholder)
        }

        holder.textView.text = element.title

        handleRepeatCount(holder, element)


        // The adapter itself is passed so the companion function can reach the private callback
        // and plan lookup.
        holder.container.setOnClickListener { onItemClick(element, this, it) }
    }

    override fun getItemCount(): Int {
        return mElements!!.size
    }

    /**
     * Only replaces the list. It does not notify the RecyclerView, so a refresh has to be
     * requested separately.
     */
    fun swapArray(elements: List<Element>?) {
        mElements = elements
    }

    companion object {
        /**
         * A tap on a template: its plan is shown when the user has one, else the plan creation.
         * The plan is looked up at click time, not bind time, so a plan created after the row was
         * bound is still found.
         */
        @JvmStatic
        fun onItemClick(element: Element, adapter: ReadingTemplatesAdapter, view: View) {
            val planId = adapter.getPlanIdForTemplate(element.id)
            if (planId != -1L) {
                adapter.mCallback.showPlan(planId, element)
            } else {
                adapter.mCallback.showCreatePlan(element)
            }
        }
    }
}
