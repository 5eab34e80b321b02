/*
 * Shows a list of CurrentTemplate entries as rows with an image, a title and a day-count subtitle,
 * and passes row taps to a Callback. Callers replace the whole list through swapList, which
 * triggers a full rebind. Each bind starts an asynchronous Coil image load and resets every view,
 * so a recycled row keeps nothing from its previous item. Any non-null template is cast to
 * ReadingTemplate for both its title and its day count.
 */
package quabevio.melvovio.fragments.nrp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import quabevio.melvovio.R
import quabevio.melvovio.fragments.nrp.data.CurrentTemplate

import coil.Coil
import coil.request.ImageRequest

import java.util.Locale

import unnamed.ReadingTemplate

class MyTemplatesAdapter(
    private val mCallback: Callback
) : RecyclerView.Adapter<MyTemplatesAdapter.ViewHolder>() {

    interface Callback {
        fun templateClicked(template: CurrentTemplate)
    }


    /**
     * Returned as the view type of every row. It starts at 0 and nothing shown changes it, so all
     * rows share one type and one layout.
     */
    private var mType = 0

    /**
     * Held by reference from swapList and indexed directly by position in onBindViewHolder.
     */
    private var mDataSet = listOf<CurrentTemplate>()


    inner class ViewHolder(val view: View) :
        RecyclerView.ViewHolder(view) {

        val imageView: ImageView = view.findViewById(R.id.image)
        val titleView: TextView = view.findViewById(R.id.title)
        val subTitle: TextView = view.findViewById(R.id.subtitle)

    }

    private fun formatDaysCompleted(holder: ViewHolder, item: CurrentTemplate) {
        // Recycled holders still show the last subtitle, so a row without a template must clear it
        // explicitly.
        if (item.template == null) {
            holder.subTitle.text = ""
            return
        }

        val string = holder.itemView.context.getString(R.string.number_days)
        // dayCount is substituted into the number_days format string using the device's default
        // locale, so the number is formatted by that locale's rules.
        holder.subTitle.text = String.format(Locale.getDefault(), string, (item.template as ReadingTemplate).dayCount)
    }


    override fun getItemCount(): Int {
        return mDataSet.size
    }

    override fun getItemViewType(position: Int): Int {
        return mType
    }

    fun swapList(list: List<CurrentTemplate>) {
        mDataSet = list

        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mDataSet[position]

        holder.imageView.scaleType = ImageView.ScaleType.FIT_CENTER

        val imageView = holder.imageView
        // enqueue returns at once, and the image is set on the target view once loading finishes.
        Coil.imageLoader(imageView.context)
            .enqueue(ImageRequest.Builder(imageView.context).data(item.imageUrl).target(imageView).build())

        // Prefer the template's own title, then the product's title
        holder.titleView.text = item.template?.let { (it as ReadingTemplate).title } ?: item.productDetail?.title ?: ""
        formatDaysCompleted(holder, item)

        // The listener is replaced on every bind so that it captures this row's current item
        // rather than one from an earlier binding.
        holder.itemView.setOnClickListener { onTemplateClick(this, item, it) }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_reading_plan_list, parent, false)

        return ViewHolder(view)
    }

    companion object {
        /** A tap on a template row hands the template to the callback. */
        @JvmStatic
        fun onTemplateClick(adapter: MyTemplatesAdapter, item: CurrentTemplate, view: View) {
            adapter.mCallback.templateClicked(item)
        }
    }
}
