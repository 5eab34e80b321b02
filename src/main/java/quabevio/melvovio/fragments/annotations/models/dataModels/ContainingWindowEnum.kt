/*
 * Gives each containing window kind an Int id and converts an id back to its kind.
 */
package quabevio.melvovio.fragments.annotations.models.dataModels

@Suppress("unused")
enum class ContainingWindowEnum(val id: Int) {
    ACTIVITY(id = 1),
    POPUP(id = 2),
    SPLIT_WINDOW(id = 3),
    BURGER_MENU(id = 4),
    UNKNOWN(id = 0);

    companion object {
        /**
         * Ids 1 to 4 map to their kinds; 0 and any other value fall to UNKNOWN.
         */
        fun getContainingWindowEnumFromID(id: Int): ContainingWindowEnum {
            return when (id) {
                ACTIVITY.id -> ACTIVITY
                POPUP.id -> POPUP
                SPLIT_WINDOW.id -> SPLIT_WINDOW
                BURGER_MENU.id -> BURGER_MENU
                else -> UNKNOWN
            }
        }
    }
}
