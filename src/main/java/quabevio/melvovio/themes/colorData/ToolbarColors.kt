/*
 * Bundles the Compose colors for a main toolbar and its verse chooser into one immutable value.
 */
package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color

/**
 * Eight of the eleven colors form plain and Locked pairs; as a data class, copy can swap single
 * colors.
 */
data class ToolbarColors(
    val otMainToolbarBorderColor: Color,
    val otMainToolbarForeground: Color,
    val otMainToolbarOpenStudyCenter: Color,
    val otMainToolbarOpenStudyCenterLocked: Color,
    val otVerseChooserBackground: Color,
    val otVerseChooserForeground: Color,
    val otVerseChooserBackgroundLocked: Color,
    val otVerseChooserLabelBackground: Color,
    val otVerseChooserLabelBackgroundLocked: Color,
    val otVerseChooserLabelForeground: Color,
    val otVerseChooserLabelForegroundLocked: Color,
)
