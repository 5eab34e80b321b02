/*
 * Product page types, each with a numeric id, plus a lookup from an id back to its type.
 */
package quabevio.melvovio.store.data

enum class ProductPageTypeEnum(val id: Int) {
    DEFAULT(0),
    SIMPLIFIED(1),
    VOLUME_SUBSCRIPTION(2),
    VOLUME_SIMPLE_BROWSE(3),
    FIRST_RUN(4),
    ENDOWMENT_SIMPLIFIED(5);
    companion object {
        /**
         * Any unknown id, such as 6 or -1, falls back to DEFAULT rather than failing.
         */
        fun getFromId(id: Int): ProductPageTypeEnum {
            return when(id) {
                DEFAULT.id -> DEFAULT
                SIMPLIFIED.id -> SIMPLIFIED
                VOLUME_SUBSCRIPTION.id -> VOLUME_SUBSCRIPTION
                VOLUME_SIMPLE_BROWSE.id -> VOLUME_SIMPLE_BROWSE
                FIRST_RUN.id -> FIRST_RUN
                ENDOWMENT_SIMPLIFIED.id -> ENDOWMENT_SIMPLIFIED
                else -> DEFAULT
            }
        }
    }
}
