package quabevio.melvovio.fragments.library.views.libraryScreens.storageOverviewScreen

import androidx.compose.ui.graphics.Color

/**
 * One segment of a storage bar: its colour and its share of the bar in percent (0 to 100).
 */
data class StorageBarData(
    val color: Color,
    val percent: Float
)
