/*
 * Groups the Compose colors for text, icons, borders and detail text into one read-only value.
 */
package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color

/**
 * As a data class, palettes with equal colors compare equal, and copy() can derive a variant by
 * changing only some colors.
 */
data class ContentColors(
    //Main Text Colors
    val otMainForeground: Color,
    val otTertiaryForeground: Color,
    val otThemedText: Color,
    val otDisplaySettingsForeground: Color,
    val otStoreSecondaryForegroundColor: Color,
    val otGrayedOutColor: Color,
    val otRedSecondTextLineColor: Color,

    //Icons
    val moreVertIconColor: Color,

    //Border and detail text colors
    val otOutlinedButtonBorderColor:Color,
    val otMessagesDetailTextColor:Color,
    val otLoginTextFieldBorderColor:Color,
)
