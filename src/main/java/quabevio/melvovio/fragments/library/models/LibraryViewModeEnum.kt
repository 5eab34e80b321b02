package quabevio.melvovio.fragments.library.models

/**
 * How the library is shown: on a phone, in a popup over the reader (tablet) or fullscreen
 * (tablet). The ordinal is what LibraryPreferences.LIBRARY_VIEW_MODE stores.
 */
enum class LibraryViewModeEnum {
    PHONE,
    POPUP,
    FULLSCREEN;

    companion object {
        /**
         * A stored ordinal outside the entries gives PHONE.
         */
        fun getFromId(id: Int): LibraryViewModeEnum {
            return values().getOrElse(id) { PHONE }
        }
    }
}
