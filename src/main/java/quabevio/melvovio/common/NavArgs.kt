package quabevio.melvovio.common

import android.net.Uri

/**
 * Writes the values as a repeated query argument of a navigation route, "key=a&key=b", which
 * Navigation reads back as an array argument. Values are URL-encoded; an empty list gives "".
 */
fun <T> Iterable<T>.toNavArgs(key: String): String {
    return joinToString("&") { "$key=${Uri.encode(it.toString())}" }
}

/**
 * The same for a LongArray.
 */
fun LongArray.toNavArgs(key: String): String {
    return asIterable().toNavArgs(key)
}
