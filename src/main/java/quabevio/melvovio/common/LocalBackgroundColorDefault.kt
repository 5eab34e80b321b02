package quabevio.melvovio.common

import androidx.compose.ui.graphics.Color

/**
 * Default value factory for LocalBackgroundColor; yields no color.
 */
private object LocalBackgroundColorDefault : () -> Color? {
    /**
     * Null means no background color was provided by any ancestor.
     */
    override fun invoke(): Color? = null
}
