/*
 * Maps button style strings to a style constant and whether the button is outlined.
 */
package quabevio.melvovio.store.data

enum class CtaButtonLayoutStyleEnum (val layout:String, val isOutlined:Boolean)
{
    STANDARD_GREEN("standard-green-button",false),
    STANDARD_BLUE("standard-blue-button",false),
    OUTLINE_GREEN("outline-button-green",true),
    OUTLINE_BLUE("outline-button-blue",true);

    companion object {
        /**
         * Matches case-insensitively, so "Outline-Button-Blue" gives OUTLINE_BLUE, while null or
         * any unknown string gives null.
         */
        fun getEnumFromString(layout: String?): CtaButtonLayoutStyleEnum? {
            return when {
                STANDARD_GREEN.layout.equals(layout,true) -> STANDARD_GREEN
                STANDARD_BLUE.layout.equals(layout,true) -> STANDARD_BLUE
                OUTLINE_GREEN.layout.equals(layout,true) -> OUTLINE_GREEN
                OUTLINE_BLUE.layout.equals(layout,true) -> OUTLINE_BLUE
                else -> null
            }
        }
    }
}
