package quabevio.melvovio.themes

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Sizes of the library's sort and filter dropdown list: the height of a topic header row
 * (sortFilterListTopMargin) and the corner size whose double is the height of an ordinary row.
 */
class QuabeVioShapes(
    val sortFilterListTopMargin: Dp = 48.dp,
    val sortFilterListTopLeftCorner: Dp = 24.dp,
)

private val appShapes = QuabeVioShapes()

/** The app's shapes, read as QuabeVioTheme.shapes like its colors and typography. */
val QuabeVioTheme.shapes: QuabeVioShapes
    get() = appShapes
