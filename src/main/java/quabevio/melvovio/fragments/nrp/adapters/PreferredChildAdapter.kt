/*
 * Lists PreferredBible entries as rows with a title, a headphones icon for audio entries, and a
 * checkmark with accent-coloured text for selected ones. Each row is styled only from its entry's
 * type and isSelected flag at bind time, so selection changes appear after notifyDataSetChanged,
 * which both selected and swapList issue. Taps go through the companion's onBibleClick to the
 * Callback together with this adapter, so a parent can tell which child list the tap came from.
 */
package quabevio.melvovio.fragments.nrp.adapters

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import quabevio.melvovio.R
import quabevio.melvovio.fragments.nrp.data.AudioStoreLink
import quabevio.melvovio.fragments.nrp.data.PreferredBible

import core.otBook.library.otLibrary

class PreferredChildAdapter(
    val callback: Callback
) : RecyclerView.Adapter<PreferredChildAdapter.ViewHolder>() {

    /**
     * swapList assigns the caller's list reference without copying it, so isSelected changes made
     * here affect the caller's objects.
     */
    private var mDataSet = listOf<PreferredBible>()

    interface Callback {
        fun onItemClicked(adapter: PreferredChildAdapter, preferredBible: PreferredBible)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val audioIcon: ImageView = view.findViewById(R.id.headphones)
        val textView: TextView = view.findViewById(R.id.text_view)
        val checkMark: ImageView = view.findViewById(R.id.checkmark)
    }

    private fun handleAudioIcon(preferredBible: PreferredBible, holder: ViewHolder) {
        // A null document from the library counts as non-audio unless the entry itself is an
        // AudioStoreLink.
        val document = otLibrary.getInstance().getDocument(preferredBible.productId)

        // Type 2 marks an audio document
        holder.audioIcon.visibility = if (preferredBible is AudioStoreLink || document?.documentType == 2) {
            View.VISIBLE
        } else {
            // INVISIBLE keeps the icon's layout space, whereas the checkmark uses GONE and gives
            // its space up.
            View.INVISIBLE
        }
    }

    private fun handleCheckMark(preferredBible: PreferredBible, holder: ViewHolder) {
        holder.checkMark.visibility = if (preferredBible.isSelected) View.VISIBLE else View.GONE
    }

    private fun handleTextColor(preferredBible: PreferredBible, holder: ViewHolder) {
        val color = if (preferredBible.isSelected) {
            val typedValue = TypedValue()
            // With resolveRefs true, the attribute is followed through any references, so
            // typedValue.data holds the final colour value.
            holder.itemView.context.theme.resolveAttribute(R.attr.otAccentColor, typedValue, true)
            typedValue.data
        } else {
            Color.WHITE
        }

        holder.textView.setTextColor(color)
    }

    override fun getItemCount(): Int {
        return mDataSet.count()
    }

    /**
     * Clears every other entry and leaves the given one untouched, unless it is an AudioStoreLink,
     * which is cleared too. For example, with [A, B, C] and selected(B), A and C become false and
     * B keeps its flag. The comparison uses equals, so any equal entry is also kept.
     */
    fun selected(preferredBible: PreferredBible) {
        mDataSet.forEach { otherPreferredBible ->

            if (otherPreferredBible != preferredBible || otherPreferredBible is AudioStoreLink) {
                otherPreferredBible.isSelected = false
            }
        }

        notifyDataSetChanged()
    }

    fun swapList(newList: List<PreferredBible>) {
        this.mDataSet = newList
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A position past the current list returns before binding, leaving the holder with
        // whatever it last showed.
        if (position >= mDataSet.size) {
            return
        }

        val preferredBible = mDataSet[position]
        holder.textView.text = preferredBible.title
        // The listener is set on every bind so that it refers to the entry now in this row.
        holder.itemView.setOnClickListener { onBibleClick(this, preferredBible, it) }

        handleTextColor(preferredBible, holder)
        handleAudioIcon(preferredBible, holder)
        handleCheckMark(preferredBible, holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.preferred_bible_item, parent, false)
        return ViewHolder(view)
    }

    companion object {
        /** A tap on a Bible row hands the adapter and the Bible to the callback. */
        @JvmStatic
        fun onBibleClick(adapter: PreferredChildAdapter, preferredBible: PreferredBible, view: View) {
            adapter.callback.onItemClicked(adapter, preferredBible)
        }
    }
}
