/*
 * Converts between JSON array text and lists of CompareBibleData entries.
 */
@file:JvmName("CompareBibleDataKt")

package quabevio.melvovio.fragments.compareBibles.data

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

fun String?.toCompareBibleDataList(): List<CompareBibleData> {
    if (this == null || this.isBlank()) {
        return emptyList()
    }

    val serialList = runCatching { Json.decodeFromString<List<CompareBibleData>>(this) }

    // Malformed or mismatched JSON gives an empty list, as null or blank input does.
    if (serialList.isFailure) {
        return emptyList()
    } else {
        return serialList.getOrThrow()
    }
}

/**
 * The transient fields are left out, so only productId, enabled and order are written.
 */
fun List<CompareBibleData>.toJsonString(): String {
    return Json.encodeToString(this)
}
