package quabevio.melvovio.fragments.annotations.models.stateModels

import quabevio.melvovio.fragments.annotations.models.dataModels.NoteIcon

/**
 * The note's current icon (its core png name), the icons offered in rows, and the action that sets a new one.
 */
data class AnnotationChangeNoteIconStateModel(
    val currentCorePngImageString: String,
    val icons: List<List<NoteIcon>>,
    val onIconSelected: (NoteIcon) -> Unit
)
