/*
 * A clickable text span that opens the advanced settings screen when tapped, drawing its text
 * underlined in the color resolved from the otStyledBackground theme attribute.
 */
package quabevio.melvovio.carnival

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import quabevio.melvovio.R
import quabevio.melvovio.settings.SettingsLauncher
import java.lang.ref.WeakReference

class SettingsSpan(private val contextRef: WeakReference<Context>) : ClickableSpan() {
    override fun onClick(widget: View) {
        SettingsLauncher.launchAdvancedSettings(widget.context)
    }
    override fun updateDrawState(textPaint: TextPaint) {
        // Once the held context has been collected, the paint keeps whatever color and underline
        // it already had.
        val context = contextRef.get()
        if (context != null) {
            val colorPrimary = TypedValue()
            context.theme.resolveAttribute(R.attr.otStyledBackground, colorPrimary, true)
            textPaint.color = colorPrimary.data
            textPaint.isUnderlineText = true
        }
    }
}
