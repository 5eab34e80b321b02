/*
 * Holds one highlighter's editable values (name, brush type, intensity, thickness and color) with
 * a callback to change each one and one to save, so a screen can show and edit them.
 */
package quabevio.melvovio.fragments.annotations.models.stateModels

import androidx.compose.ui.graphics.Color

/**
 * currentColor may be null, but changeColor only accepts a non-null Color.
 */
data class HighlighterCreationOrEditStateModel(
    val highlighterName: String,
    val currentBrushType: Int,
    val currentIntensity: Long,
    val currentThickness: Long,
    val currentColor: Color?,

    val updateHighlighterName: (text: String) -> Unit,
    val changeBrushType: (brushType: Int) -> Unit,
    val changeIntensity: (value: Long) -> Unit,
    val changeThickness: (value: Long) -> Unit,
    val changeColor: (color: Color) -> Unit,
    val onSave: () -> Unit
)
