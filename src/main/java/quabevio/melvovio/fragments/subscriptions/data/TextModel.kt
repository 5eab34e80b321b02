/*
 * Base for Gson text models: each subclass supplies alignment, text, light and dark colors and
 * decorations, and the alignment string is turned into a Compose TextAlign.
 */
package quabevio.melvovio.fragments.subscriptions.data

import androidx.compose.ui.text.style.TextAlign
import com.google.gson.annotations.SerializedName

sealed class TextModel {
    @get:SerializedName("alignment")
    abstract val alignment: String?

    @get:SerializedName("text")
    abstract val text: String?

    @get:SerializedName("textColor")
    abstract val textColor: String?

    @get:SerializedName("textDarkColor")
    abstract val textDarkColor: String?

    @get:SerializedName("textDecorations")
    abstract val textDecorations: List<TextDecorations>?

    // Case-insensitive mapping of the alignment string to a TextAlign.
    fun getAlignment(): TextAlign? {
        // A null alignment returns null before lowercasing, so "Center" and "CENTER" both map to
        // TextAlign.Center.
        val which: String = alignment?.lowercase() ?: return null
        when (which) {
            "left" -> return TextAlign.Left
            "center" -> return TextAlign.Center
            "right" -> return TextAlign.Right
            else -> {}
        }
        // Any other value, such as "justify", also yields null.
        return null
    }
}
