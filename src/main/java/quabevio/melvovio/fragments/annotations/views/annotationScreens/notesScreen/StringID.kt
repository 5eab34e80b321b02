package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import quabevio.melvovio.R

/**
 * The note editor's string ids, by the names its screens use. Each is an Android string resource
 * id; OTStringResources.get gives its text.
 */
object StringID {
    val OK = R.string.ok
    val cancel = R.string.cancel
    val search = R.string.search
    val undo = R.string.undo
    val redo = R.string.redo
    val annotation_tags = R.string.annotation_tags
    val annotation_note_editor_edit_actions = R.string.annotation_note_editor_edit_actions
    val annotation_note_editor_quill_error_1 = R.string.annotation_note_editor_quill_error_1
    val annotation_note_editor_save_error = R.string.annotation_note_editor_save_error
    val annotation_note_editor_save_error_2 = R.string.annotation_note_editor_save_error_2
    val annotation_note_editor_save_short_error = R.string.annotation_note_editor_save_short_error
    val notes_save_failed = R.string.notes_save_failed
}
