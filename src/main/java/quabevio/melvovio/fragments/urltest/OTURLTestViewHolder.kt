package quabevio.melvovio.fragments.urltest

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import quabevio.melvovio.R

/** One row of the URL test list. */
internal class OTURLTestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val urlTextView: TextView = view.findViewById<TextView>(R.id.urlTextView)!!
}

/** The in-app links the test list offers, one of each kind UrlUtil handles. */
internal val URLS: List<String> = listOf(
    "melvovio://bible",
    "melvovio://store",
    "melvovio://settings/fonts",
    "melvovio://login",
    "melvovio://login/new",
    "melvovio://mystuff/messages",
    "melvovio://mystuff/readingplans/more",
    "melvovio://votd",
)
