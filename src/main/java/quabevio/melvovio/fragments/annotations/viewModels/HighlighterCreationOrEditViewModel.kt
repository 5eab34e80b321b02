/*
 * Holds the editable state for creating or editing one highlighter. The state is seeded from the
 * repo record for highlighterId, or from defaults when no record is found. Every UI callback in
 * the state model leads to updateStateModel, which copies the current state and replaces only the
 * fields passed in. currentOtColor holds the base color outside the state, so that intensity
 * changes can recompute the displayed color. onSave hands the latest state and the original record
 * to the repo.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel

import quabevio.melvovio.fragments.annotations.models.stateModels.HighlighterCreationOrEditStateModel
import quabevio.melvovio.fragments.annotations.repo.HighlighterRepo
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors
import quabevio.melvovio.themes.colorData.toOTColor

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import unnamed.ColorValue

class HighlighterCreationOrEditViewModel(val highlighterId: Long) : ViewModel() {

    private val startingIntensity: Long = 10L

    private val startingThickness: Long = 1L

    /**
     * Null when the repo has no record for the id; the defaults below are then used, and onSave
     * passes null as oldHighlighter.
     */
    val highlighter = HighlighterRepo.getHighlighterFromId(highlighterId = highlighterId)


    /**
     * Base color with no intensity applied; the changeColor callback writes it and
     * onIntensityChanged reads it, while the state holds only the composed Compose color.
     */
    var currentOtColor: ColorValue =
        highlighter?.readColor() ?: ColorValue(255, 255, 0)
    private val _highlighterStateModel: MutableStateFlow<HighlighterCreationOrEditStateModel>
    val highlighterStateModel: StateFlow<HighlighterCreationOrEditStateModel>

    init {

        //get all the initial values
        val name = highlighter?.getStringAtColumnNamed("name")?.value ?: ""

        //cast the value passed on from the long to an int value
        val brushType = (highlighter?.getInt64AtColumnNamed("highlight_type")?.toInt()
                ?: 1)

        // Kept as a Long to match the column type; with no highlighter this is startingIntensity,
        // 10.
        val intensity =
            highlighter?.getInt64AtColumnNamed("intensity") ?: startingIntensity

        //get the highlighter's thickness, or the default one if there is no highlighter
        val thickness =
            highlighter?.getInt64AtColumnNamed("pen_thickness") ?: startingThickness

        //get the compose color from the ot color
        val color = HighlighterRepo.getComposeColorFromOtColorAndIntensity(
            otColor = currentOtColor, intensity = highlighter?.getInt64AtColumnNamed(
                "intensity"
            ) ?: startingIntensity
        )

        // The callbacks are references back into this view model. changeColor stores the new base
        // color before updating state, so the next intensity change is computed from it; until
        // then the picked color is shown as given.
        _highlighterStateModel = MutableStateFlow(
            HighlighterCreationOrEditStateModel(
                highlighterName = name,
                currentBrushType = brushType,
                currentIntensity = intensity,
                currentThickness = thickness,
                currentColor = color,
                updateHighlighterName = this::onNameChanged,
                changeBrushType = ::onBrushTypeChanged,
                changeIntensity = ::onIntensityChanged,
                changeThickness = ::onThicknessChanged,
                changeColor = {
                    currentOtColor = it.toOTColor()
                    updateStateModel(color = it)
                },
                onSave = ::onSave
            )
        )
        highlighterStateModel = _highlighterStateModel.asStateFlow()
    }

    private fun onNameChanged(name: String) {
        // Names of 255 or more characters are dropped silently and the previous name stays; a
        // 254-character name is accepted.
        if (name.length < 255) {
            updateStateModel(name = name)
        }
    }

    private fun onBrushTypeChanged(brushType: Int) {
        updateStateModel(brushType = brushType)
    }

    private fun onIntensityChanged(intensity: Long) {
        // Recomputes the shown color from the stored base color, so the state color always
        // reflects the latest intensity, e.g. after a color pick followed by an intensity change.
        val otColor = HighlighterRepo.getComposeColorFromOtColorAndIntensity(
            otColor = currentOtColor, intensity = intensity
        )
        updateStateModel(intensity = intensity, color = otColor)
    }

    private fun onThicknessChanged(thickness: Long) {
        updateStateModel(thickness = thickness)
    }

    private fun onSave() {

        // Reads the state at save time, so it persists whatever the UI last set; a null
        // currentColor falls back to OT_GRAY_19.
        HighlighterRepo.createOrUpdateHighlighterWithValues(
            oldHighlighter = highlighter,
            name = _highlighterStateModel.value.highlighterName,
            brushType = _highlighterStateModel.value.currentBrushType,
            intensity = _highlighterStateModel.value.currentIntensity,
            thickness = _highlighterStateModel.value.currentThickness,
            color = _highlighterStateModel.value.currentColor
                ?: MelvoVioCustomColors.OT_GRAY_19
        )
    }

    private fun updateStateModel(
        name: String? = null,
        brushType: Int? = null,
        intensity: Long? = null,
        thickness: Long? = null,
        color: Color? = null,
    ) {
        // A null argument means keep the current value, so a field cannot be set to null through
        // this method; update retries the copy if the state changes concurrently.
        _highlighterStateModel.update { current ->
            current.copy(
                highlighterName = name ?: current.highlighterName,
                currentBrushType = brushType ?: current.currentBrushType,
                currentIntensity = intensity ?: current.currentIntensity,
                currentThickness = thickness ?: current.currentThickness,
                currentColor = color ?: current.currentColor,
            )
        }
    }

}
