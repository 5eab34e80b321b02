package quabevio.melvovio.fragments.reader.view.popups

/**
 * Whether a popup takes the largest size allowed or wraps its content.
 */
enum class PopupSizePreferenceEnum {
    MAX_SIZE,
    WRAP_CONTENT
}
