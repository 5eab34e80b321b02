package quabevio.melvovio.fragments.annotations.models.dataModels

/**
 * Text size the note editor's Quill view is drawn at; the editor uses its larger text size for LARGE.
 */
enum class NoteEditorQuillFontSize {
    LARGE
}
