package quabevio.melvovio.fragments.annotations.models.stateModels

/**
 * The font sizes the note editor offers, the one in use, and the action that stores a new one.
 */
data class AnnotationChangeNoteEditorFontSizeStateModel(
    val fontSizes: List<Int>,
    val currentFontSize: Int,
    val onFontSizeSelected: (Int) -> Unit
)
