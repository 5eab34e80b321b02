/*
 * Pairs each of the two plan-list layouts with a fixed integer id and converts a stored id back to
 * its layout.
 */
package quabevio.melvovio.fragments.nrp.data

enum class MyPlansListTypeEnum(val id: Int) {
    PAGING(0),
    LIST(1);

    companion object {
        fun getFromId(id: Int): MyPlansListTypeEnum {
            return when (id) {
                PAGING.id -> PAGING
                LIST.id -> LIST
                else -> PAGING  // Unknown ids fall back to paging
            }
        }
    }
}
