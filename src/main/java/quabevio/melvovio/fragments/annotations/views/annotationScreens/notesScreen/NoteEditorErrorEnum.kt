package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

/**
 * The errors the note editor reports in a dialog: the note could not be loaded, could not be saved, or could
 * not be saved because it is too long (the short message).
 */
enum class NoteEditorErrorEnum {
    NOTE_EDITOR_LOAD_ERROR,
    NOTE_EDITOR_SAVE_ERROR,
    NOTE_EDITOR_SHORT_ERROR
}
