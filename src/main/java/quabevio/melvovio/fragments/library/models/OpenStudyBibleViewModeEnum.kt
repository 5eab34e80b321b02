package quabevio.melvovio.fragments.library.models

/**
 * Where the parts of a study Bible open: the Bible in the main window with its notes in the split
 * window, or only the notes in the main or the split window.
 */
enum class OpenStudyBibleViewModeEnum {
    BIBLE_IN_MAIN_NOTES_IN_SPLIT,
    NOTES_IN_MAIN,
    NOTES_IN_SPLIT
}
