package quabevio.melvovio.fragments.study.views

import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.text.Spanned
import android.util.TypedValue
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Parses an HTML fragment (search hits, verse text, chapter pickers) into styled text; null when
 * there is no fragment.
 */
fun loadHtmlTextFragment(html: String?, context: Context): Spanned? {
    html ?: return null
    return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
}

/**
 * Styled HTML text in a TextView (Compose Text drops the spans' styling), in the given font, size
 * and color, cut after maxLines lines.
 */
@Composable
fun HtmlText(
    htmlContent: Spanned,
    fontSize: TextUnit,
    typeface: Typeface?,
    color: Int,
    maxLines: Int,
    modifier: Modifier = Modifier
) {
    AndroidView(
        factory = { context -> TextView(context) },
        modifier = modifier,
        update = { textView ->
            textView.text = htmlContent
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.value)
            textView.typeface = typeface
            textView.setTextColor(color)
            textView.maxLines = maxLines
        }
    )
}
