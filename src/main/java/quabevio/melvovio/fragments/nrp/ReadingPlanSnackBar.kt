/*
 * Shows a long-duration Snackbar with white message text and an action button in the theme's
 * action color that only dismisses it. show is the entry point, and getColoredText builds the
 * coloured message.
 */
package quabevio.melvovio.fragments.nrp

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import quabevio.melvovio.R
import com.google.android.material.snackbar.Snackbar

class ReadingPlanSnackBar {

    companion object {
    private fun getColoredText(text: String): Spannable {
        val s = SpannableStringBuilder()
        s.append(text)
        // The span covers the whole string, and the exclusive flags keep any text added later
        // outside the colour.
        s.setSpan(ForegroundColorSpan(Color.WHITE), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return s
    }
        fun show(root: View, text: String, buttonText: String) {
            val snackbar = Snackbar.make(root, getColoredText(text), Snackbar.LENGTH_LONG)
            snackbar.setActionTextColor(root.context.resources.getColor(R.color.action_text,root.context.theme))
            snackbar.setAction(buttonText) { snackbar.dismiss() }
            snackbar.show()
        }

    }

}
