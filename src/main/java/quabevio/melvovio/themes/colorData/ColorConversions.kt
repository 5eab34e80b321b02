package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * The colour as a CSS hex string, #RRGGBBAA (CSS puts alpha last), for styles handed to web views.
 */
fun Color.toCSSHex(): String {
    val argb = toArgb()
    return String.format("#%06X%02X", argb and 0xFFFFFF, (argb ushr 24) and 0xFF)
}
