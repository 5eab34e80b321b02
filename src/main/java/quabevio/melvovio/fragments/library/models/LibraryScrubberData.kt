package quabevio.melvovio.fragments.library.models

/**
 * The library scrubber's index: each sort string (for example a title's first letter) with the position of
 * the first library item that has it, in list order.
 */
class LibraryScrubberData {
    private val positions = LinkedHashMap<String, Int>()

    /**
     * Keeps the first position given for a string; a null string is not indexed.
     */
    fun addStringAndPositionIfAbsent(string: String?, position: Int) {
        if (string != null) {
            positions.putIfAbsent(string, position)
        }
    }

    val strings: List<String>
        get() = positions.keys.toList()

    fun getPositionForString(string: String): Int? = positions[string]
}
