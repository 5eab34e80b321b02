package quabevio.melvovio.util

import unnamed.ObjectArray

/**
 * Makes the engine's fixed-size arrays of product ids (Long), such as the list
 * DownloadManager2.downloadProducts takes.
 */
class CoreLongArrayCreator {

    /** An array of size Long slots, each holding the default value until set. */
    fun create(size: Int): ObjectArray = ObjectArray(java.lang.Long::class.java, size)
}
