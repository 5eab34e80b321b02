/*
 * Pairs the font face options and the current choice with a selection callback.
 */
package quabevio.melvovio.fragments.annotations.models.stateModels

import quabevio.melvovio.fragments.annotations.models.dataModels.NoteEditFontFamilyEnum

/**
 * Nothing here checks that currentFontFace appears in fontFaces.
 */
data class AnnotationChangeNoteEditorFontFaceStateModel(
   val fontFaces: List<NoteEditFontFamilyEnum>,
   val currentFontFace: NoteEditFontFamilyEnum,
   val onFontFaceSelected: (NoteEditFontFamilyEnum) -> Unit,
)
