package quabevio.melvovio.fragments.library.models

import androidx.compose.ui.graphics.Color

/**
 * One segment of the library storage bar: a document (or "Other"), its share of the library in percent, its
 * color and its formatted size.
 */
data class LibraryStorageItem(
    val title: String,
    val percent: Float,
    val color: Color,
    val value: String
)
