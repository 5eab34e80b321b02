package quabevio.melvovio.common

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * The background colour an ancestor draws behind its content, for children that match it; null
 * when no ancestor provides one.
 */
val LocalBackgroundColor: ProvidableCompositionLocal<Color?> = compositionLocalOf(defaultFactory = LocalBackgroundColorDefault)

/**
 * Default value factory for LocalBackgroundColor; yields no color.
 */
private object LocalBackgroundColorDefault : () -> Color? {
    /**
     * Null means no background color was provided by any ancestor.
     */
    override fun invoke(): Color? = null
}
