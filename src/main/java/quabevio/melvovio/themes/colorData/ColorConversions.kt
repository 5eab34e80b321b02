package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

import unnamed.ColorValue

/**
 * The colour as a CSS hex string, #RRGGBBAA (CSS puts alpha last), for styles handed to web views.
 */
fun Color.toCSSHex(): String {
    val argb = toArgb()
    return String.format("#%06X%02X", argb and 0xFFFFFF, (argb ushr 24) and 0xFF)
}

/**
 * An engine colour (RGBA, each part 0-255) as a Compose colour.
 */
fun ColorValue.toColor(): Color {
    return Color(red, green, blue, alpha)
}

/**
 * A Compose colour as an engine colour, alpha kept.
 */
fun Color.toOTColor(): ColorValue {
    val argb = toArgb()
    return ColorValue((argb shr 16) and 0xFF, (argb shr 8) and 0xFF, argb and 0xFF, (argb shr 24) and 0xFF)
}

/**
 * A colour string from the server ("#RRGGBB" or "#AARRGGBB") as a Compose colour; null when the
 * string is null or can't be read.
 */
fun toColor(colorString: String?): Color? {
    if (colorString.isNullOrBlank()) {
        return null
    }
    return try {
        Color(android.graphics.Color.parseColor(colorString.trim()))
    } catch (e: IllegalArgumentException) {
        null
    }
}

@JvmName("stringToColor")
fun String.toColor(): Color? = toColor(this)
