/*
 * Groups library documents with a size map and an expired-resources size total.
 */
package quabevio.melvovio.fragments.library.models

import unnamed.DocumentProduct

data class RawLibraryOffloadStorageData(
    val documents: List<DocumentProduct>,
    val resourceSizeMap: Map<Long, Long>,
    val expiredResourcesSize: Long
)
