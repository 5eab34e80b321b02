package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import unnamed.ColorValue

/**
 * Conversions between Compose colours, the engine's ColorValue (0-255 channels) and colour strings.
 */
fun ColorValue.toColor(): Color = Color(red, green, blue, alpha)

fun Color.toOTColor(): ColorValue {
    val argb = toArgb()
    return ColorValue((argb shr 16) and 0xFF, (argb shr 8) and 0xFF, argb and 0xFF, (argb ushr 24) and 0xFF)
}

/** "#RRGGBB" or "#AARRGGBB" (as served with store and subscription content); null when not a colour. */
fun String.toColor(): Color? =
    try {
        Color(android.graphics.Color.parseColor(trim()))
    } catch (e: IllegalArgumentException) {
        null
    }

/** The same as String.toColor, called as a function; null for a null string. */
@JvmName("toColorFromString")
fun toColor(colorString: String?): Color? = colorString?.toColor()
