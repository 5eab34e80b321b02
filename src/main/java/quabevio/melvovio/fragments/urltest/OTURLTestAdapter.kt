/*
 * Shows each entry of URLS as one RecyclerView row and passes that row's string to the click
 * callback when the row is tapped.
 */
package quabevio.melvovio.fragments.urltest

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import quabevio.melvovio.R

internal class OTURLTestAdapter(
    private val clickListener: (String) -> Any
) : RecyclerView.Adapter<OTURLTestViewHolder>() {
    override fun getItemCount() = URLS.size

    override fun onBindViewHolder(holder: OTURLTestViewHolder, position: Int) {
        val urlString = URLS[position]
        holder.urlTextView.text = urlString
        // The listener captures the row's string, not its position, and is reset on every bind, so
        // a recycled holder reports its current row.
        holder.itemView.setOnClickListener { clickListener(urlString) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OTURLTestViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.melvovio_url_test_item, parent, false)
        return OTURLTestViewHolder(view)
    }
}
