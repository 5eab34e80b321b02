/*
 * Carries a JSON-serialized value through an Intent extra under the "nav_key" key, and trims a
 * snapshot-backed stack back to its last matching entry.
 */
package quabevio.melvovio.common.navigation

import android.content.Intent
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Suppress("SERVICE_CLASS_REFERENCE_PROHIBITED_ERROR")
inline fun <reified T> Intent.getNavKey(): T? {
    // Yields null when the extra is absent or its JSON does not decode as T.
    return getStringExtra("nav_key")?.let { serialized ->
        runCatching { Json.decodeFromString<T>(serialized) }.getOrNull()
    }
}

@Suppress("SERVICE_CLASS_REFERENCE_PROHIBITED_ERROR")
inline fun <reified T> Intent.putNavKey(value: T) {
    putExtra("nav_key", Json.encodeToString(value))
}

fun <T> SnapshotStateList<T>.popUpTo(
    predicate: (T) -> Boolean,
    inclusive: Boolean,
): Boolean {
    val lastMatch = this.indexOfLast(predicate)
    if (lastMatch == -1) return false
    // With size 5 and the last match at 2, inclusive clears 2..4 and otherwise 3..4. A top match
    // with inclusive false clears nothing and returns false.
    val startIndex = if (inclusive) lastMatch else lastMatch + 1
    if (startIndex >= size) return false
    subList(startIndex, size).clear()
    return true
}
