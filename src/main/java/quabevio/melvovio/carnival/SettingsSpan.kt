package quabevio.melvovio.carnival

import android.content.Context
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import quabevio.melvovio.R
import com.melvovio.bible.ui.settings.Settings
import java.lang.ref.WeakReference

/**
 * The context is held weakly; if it has been collected, updateDrawState leaves the paint unstyled.
 */
class SettingsSpan(private val contextRef: WeakReference<Context>) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Launches from the clicked view's context, so clicks still work after contextRef is
        // cleared.
        val settingsIntent = Intent(widget.context, Settings::class.java)
        widget.context.startActivity(settingsIntent)
    }
    override fun updateDrawState(textPaint: TextPaint) {
        val context = contextRef.get()
        if (context != null) {
            val colorPrimary = TypedValue()
            context.theme.resolveAttribute(R.attr.otStyledBackground, colorPrimary, true)
            textPaint.color = colorPrimary.data
            textPaint.isUnderlineText = true
        }
    }
}
