/*
 * Holds wish-list button colors for adding, for being listed, and for the listed border.
 */
package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color

data class WishListButtonStates(
        val addToWishListColor: Color,
        val onWishListColor: Color,
        val onWishListBorderColor: Color
)
