/*
 * When the hosting composition leaves, this snapshots the recommended feed loader's pending
 * products under the loader's lock. It stores their ids as one comma-joined setting, then clears
 * the loader's recommended ids under the same lock. Finally it posts
 * RecommendedItemsAvailableNotification with the loader as sender.
 */
package quabevio.melvovio.store.views

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

import core.otFoundation.application.otNotificationCenter

import unnamed.JsonArray
import unnamed.ObjectArray
import unnamed.ProductInfo
import unnamed.RecommendedFeedLoader
import unnamed.SettingsManager
import unnamed.TextString

internal fun DisposableEffectScope.RecommendedFeedDisposeEffect(): DisposableEffectResult = onDispose {
    val feedLoader = RecommendedFeedLoader.SCHEMA.get() as RecommendedFeedLoader

    // Copy the pending products while holding the loader's lock
    val pendingIds = synchronized(feedLoader.lock) {
        // JVM monitors are re-entrant, so taking feedLoader.lock again here does not block on the
        // lock the outer block already holds.
        val size = synchronized(feedLoader.lock) {
            feedLoader.pendingIds.items.size
        }
        val copy = ObjectArray(ProductInfo::class.java, size)
        // Every pending item is cast to ProductInfo and copied in list order while the lock is
        // still held.
        feedLoader.pendingIds.items.forEachIndexed { index, product ->
            copy.set(index, product as ProductInfo)
        }
        copy
    }

    val idList = JsonArray()
    for (product in pendingIds) {
        idList.add(TextString.fromLong((product as ProductInfo).GetProductId()))
    }
    // Ids 12 and 7 become "12,7", in snapshot order.
    val encodedIds = idList.join(",")

    // Persist the pending product ids as a comma-separated list
    SettingsManager.getInstance().setString(1360, encodedIds, true)
    synchronized(feedLoader.lock) {
        feedLoader.recommendedIds.Clear()
    }
    // The notification is posted last, after the clear, so observers see the emptied recommended
    // ids.
    otNotificationCenter.Instance()
        .PostNotification(feedLoader, "RecommendedItemsAvailableNotification")
}
