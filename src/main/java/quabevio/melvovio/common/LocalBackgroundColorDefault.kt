package quabevio.melvovio.common

import androidx.compose.runtime.compositionLocalOf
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

/**
 * The background colour an ancestor draws behind its content, for children that must paint over it
 * in the same colour; null when no ancestor provided one.
 */
val LocalBackgroundColor = compositionLocalOf<Color?>(defaultFactory = LocalBackgroundColorDefault)
