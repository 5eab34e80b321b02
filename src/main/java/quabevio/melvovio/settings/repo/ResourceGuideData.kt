/*
 * Holds a single boolean setting, paired with its numeric id, which ids also lists.
 */
package quabevio.melvovio.settings.repo

data class ResourceGuideData(
    val showStoreLinks: Boolean
) {
    companion object {
        const val showStoreLinksId = 1296
        val ids = setOf(showStoreLinksId)
    }
}
