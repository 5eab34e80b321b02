/*
 * Shows a vertical list of NamedGroup sections, each with its own nested RecyclerView driven by a
 * PreferredChildAdapter. One child adapter per group is created up front, in dataSet order. The
 * parent registers itself as every child's Callback, so a tap in any section reaches
 * onItemClicked. There it marks the entry, reports it to the outer callback, clears isSelected on
 * every other entry in all groups and refreshes every child list. Position 1 gets its own layout
 * and view pool and is hidden when its group is empty, while all other positions share the default
 * ones.
 */
package quabevio.melvovio.fragments.nrp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import quabevio.melvovio.R
import quabevio.melvovio.fragments.nrp.data.AudioStoreLink
import quabevio.melvovio.fragments.nrp.data.NamedGroup
import quabevio.melvovio.fragments.nrp.data.PreferredBible

class PreferredParentAdapter(
    private val dataSet: List<NamedGroup>,
    private val callback: PreferredChildAdapter.Callback
) :
    RecyclerView.Adapter<PreferredParentAdapter.PreferredParentViewHolder>(), PreferredChildAdapter.Callback {

    /**
     * adapters[i] serves dataSet[i]; onBindViewHolder indexes both with the same parent position.
     */
    private val adapters = ArrayList<PreferredChildAdapter>(dataSet.count())
    /**
     * Nested lists bound to the same parent view type share one pool, so child rows scrolled off
     * in one section can be reused in another.
     */
    private val defaultPool = RecyclerView.RecycledViewPool()
    private val preferredPool = RecyclerView.RecycledViewPool()

    init {
        for (i in dataSet.indices) {
            adapters.add(PreferredChildAdapter(this))
        }
    }

    private fun setupRecyclerView(viewType: Int, recyclerView: RecyclerView) {
        when (viewType) {
            0 -> {
                recyclerView.setRecycledViewPool(defaultPool)
            }
            else -> {
                recyclerView.setRecycledViewPool(preferredPool)
            }
        }

        // A LayoutManager can be attached to only one RecyclerView, so each nested list gets a new
        // one.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
    }


    class PreferredParentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        /**
         * Nullable because the inflated layout may have no title_view, in which case findViewById
         * returns null.
         */
        val titleView: TextView? = view.findViewById(R.id.title_view)

    }

    override fun getItemCount(): Int {
        return dataSet.count()
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 1 maps to type 1. For positions 0, 1 and 2 the types are 0, 1 and 0.
        return when (position) {
            1 -> {
                1
            }
            else -> {
                0
            }
        }
    }

    override fun onItemClicked(adapter: PreferredChildAdapter, preferredBible: PreferredBible) {
        //Mark this selected icon with a checkmark etc.
        if (preferredBible !is AudioStoreLink) {
            preferredBible.isSelected = true
        }

        //Send this back to our initial delegate
        callback.onItemClicked(adapter, preferredBible)

        // Runs after the outer callback, so that callback still sees entries in other groups
        // flagged as selected. Comparison uses equals, so an entry equal to the tapped one stays
        // selected.
        dataSet.forEach { namedGroup ->
            namedGroup.products.forEach { product ->
                if (product != preferredBible) {
                    product.isSelected = false
                }
            }
        }

        // The cleared entry may live in a different section than the tapped one, so every child
        // list is rebound.
        adapters.forEach {
            it.notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: PreferredParentViewHolder, position: Int) {
        val adapter = adapters[position]

        val namedGroup = dataSet[position]

        //Send this off to the adapter to handle binding
        adapter.swapList(namedGroup.products)

        holder.recyclerView.adapter = adapter

        holder.titleView?.let { textView ->
            textView.text = namedGroup.title
        }

        val visibility =
            if (position == 1 && namedGroup.products.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }

        holder.recyclerView.visibility = visibility
        holder.titleView?.visibility = visibility
        holder.itemView.visibility = visibility
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreferredParentViewHolder {
        // The layout is chosen by view type, and the matching view pool is attached right after
        // inflation.
        val layout = if (viewType == 1) R.layout.recycler_view_preferred_resources else R.layout.recycler_view
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return PreferredParentViewHolder(view).also { viewHolder ->
            setupRecyclerView(viewType, viewHolder.recyclerView)
        }
    }


}
