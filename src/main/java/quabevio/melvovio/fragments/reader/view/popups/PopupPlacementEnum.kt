package quabevio.melvovio.fragments.reader.view.popups

/**
 * Where a popup sits relative to its target, named by the side its arrow points to. CENTER has no
 * arrow; UNKNOWN means no placement has been worked out (or none was requested).
 */
enum class PopupPlacementEnum {
    UNKNOWN,
    CENTER,
    ABOVE_POINTING_DOWN,
    BELOW_POINTING_UP,
    LEFT_POINTING_RIGHT,
    RIGHT_POINTING_LEFT
}
