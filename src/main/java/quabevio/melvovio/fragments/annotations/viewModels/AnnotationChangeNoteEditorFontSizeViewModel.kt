/*
 * Keeps the note-editor font sizes and the current size, which it reads from and writes to the
 * font stored in SettingsManager under key 1231. It exposes them as a read-only StateFlow whose
 * model also carries the selection callback. A selection saves the setting first and only then
 * updates the emitted state.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.ViewModel
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationChangeNoteEditorFontSizeStateModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import unnamed.SettingsManager

class AnnotationChangeNoteEditorFontSizeViewModel: ViewModel()
{
    private val fontSizes: MutableList<Int> = mutableListOf()

    private var currentSize = 0

    init
    {
        // The range is inclusive, so it yields 45 sizes, from 8 to 52.
        for (i in 8..52)
        {
            fontSizes.add(i)
        }

        // This runs before _fontSizeStateModel is built, because initializers run in declaration
        // order. If no font is stored, the initial size is 16.
        val font = SettingsManager.getInstance().getFont(1231)
        currentSize = font?.size ?: 16
    }

    private val _fontSizeStateModel = MutableStateFlow(
        AnnotationChangeNoteEditorFontSizeStateModel(
            fontSizes = fontSizes,
            currentFontSize = currentSize,
            onFontSizeSelected = ::onFontSizeSelected
        )
    )
    val fontSizeStateModel = _fontSizeStateModel.asStateFlow()

    private fun onFontSizeSelected(newFontSize: Int)
    {
        val font = SettingsManager.getInstance().getFont(1231)
        // If no font is stored, the selection is dropped and the state keeps its previous size.
        if (font != null)
        {
            font.size = newFontSize
            SettingsManager.getInstance().setFont(1231, font)
            updateFontSizeStateModel(currentFontSize = newFontSize)
        }
    }

    private fun updateFontSizeStateModel(currentFontSize: Int? = null)
    {
        // A null argument keeps the current size.
        _fontSizeStateModel.update { currentState ->
            currentState.copy(
                currentFontSize = currentFontSize ?: currentState.currentFontSize
            )
        }
    }

}
