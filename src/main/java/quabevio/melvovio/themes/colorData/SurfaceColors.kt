/*
 * Groups fourteen Compose `Color` values into one immutable value object, so a whole set of
 * surface colors can be passed around and compared as a unit.
 */
package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color

/**
 * Every property is a required `val` with no default, so each instance must supply all fourteen
 * colors; being a data class, it compares by value, and `copy` can replace single colors.
 */
data class SurfaceColors(
    val otMainBackground: Color,
    val otSecondaryBackground: Color,
    val otLibraryBackground: Color,
    val otTertiaryBackground: Color,
    val otStyledBackground: Color,
    val otStyledBackground66: Color,
    val otPopupBackground: Color,
    val otDimBackground: Color,
    val otToolbarBackground: Color,
    val otDropdownThemeBgColor: Color,
    val otRecommendedCardBgColor: Color,
    val otGrayButtonBackground: Color,
    val otDisabledButtonColor: Color,
    val otDrawerDivider: Color
)
