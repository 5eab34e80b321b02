/*
 * Reads and writes a stored history sort flag under settings key 1236. It walks a
 * HistoryCursorCache group by group, then row by row, and turns each row id into a HistoryEvent.
 * Both readers prepare the cache in the same order before reading count: set the group mode from
 * the stored flag, mark the cache dirty, then load groups. groupHistory keeps the events as titled
 * lists enriched with the matching library document, while loadHistory flattens every group into
 * one list.
 */
package quabevio.melvovio.fragments.annotations.repo

import quabevio.melvovio.fragments.annotations.models.dataModels.ReadingHistoryItem
import core.otBook.library.otLibrary
import unnamed.HistoryCursorCache
import unnamed.HistoryEvent
import unnamed.HistoryEventManager
import unnamed.SettingsManager
import unnamed.TextString

object ReadingHistoryRepo {

    // 1236 is the settings key holding the history sort flag
    fun setHistorySortFlag(sortFlag: Int = 1) {
        SettingsManager.getInstance().setInt64(
            1236, true, sortFlag.toLong()
        )
    }

    /**
     * The fallback 1 is the same value setHistorySortFlag writes by default.
     */
    fun getHistorySortFlag(): Long {
        return SettingsManager.getInstance().getInt64(
            1236, 1
        )
    }

    fun groupHistory(
        fetchController: HistoryCursorCache
    ): Map<String, List<ReadingHistoryItem>> {
        fetchController.setGroupMode(SettingsManager.getInstance().getInt64(1236, 1));
        fetchController.markDirty();
        fetchController.setGroupMode(fetchController.groupMode);
        fetchController.loadGroups();


        // Keyed by group title in insertion order; a later group with the same title replaces the
        // earlier list.
        val groups = mutableMapOf<String, MutableList<ReadingHistoryItem>>()
        val totalGroups = fetchController.count

        for (gi in 0L until totalGroups) {
            // Look up the group title, loading the groups first if none are cached
            var groupName: TextString? = null
            if (gi >= 0L) {
                // Checks the cache under the lock and reports whether it is empty. A title is only
                // read when the index is within the cached items, so a short cache leaves
                // groupName null.
                val needsLoad = synchronized(fetchController.lock) {
                    val cachedGroups = fetchController.groupsCache
                    val empty = cachedGroups == null || cachedGroups.items.size == 0
                    if (!empty && gi < fetchController.groupsCache.items.size) {
                        groupName = fetchController.groupsCache.itemAt(gi) as TextString
                    }
                    empty
                }
                // loadGroups runs outside the lock, then the cache is read again under it. If the
                // cache is still empty or too short, the group gets no title.
                if (needsLoad) {
                    fetchController.loadGroups()
                    synchronized(fetchController.lock) {
                        val cachedGroups = fetchController.groupsCache
                        if (cachedGroups != null && gi < cachedGroups.items.size) {
                            groupName = fetchController.groupsCache.itemAt(gi) as TextString
                        }
                    }
                }
            }

            // Groups without a title are skipped entirely, rows included.
            groupName?.value?.let { name ->
                val nongroupedItems = mutableListOf<ReadingHistoryItem>()
                groups[name] = nongroupedItems

                // A group's entries must be loaded before its row count and items are read.
                fetchController.loadEntries(gi)

                val rowCount = fetchController.getRowCount(gi)
                for (ri in 0L until rowCount) {
                    val itemLong = fetchController.getItem(gi, ri)
                    // Rows whose item is null are skipped.
                    val itemRecord = itemLong?.let { HistoryEvent(it.value, HistoryEventManager.getInstance()) }

                    itemRecord?.let { record ->
                        val displayItem = otLibrary.getInstance()
                            .getDocument(record.getInt64AtColumnNamed("productId"))
                        // isBookDownloaded is false when no library document matches the record's
                        // productId.
                        val readingHistoryItem = ReadingHistoryItem(
                            otHistory = record,
                            isBookDownloaded = displayItem?.isAvailable() ?: false,
                            associatedDoc = displayItem
                        )// Add to the group's list
                        groups[name]?.add(readingHistoryItem)
                    }
                }
            }
        }

        return groups
    }

    fun loadHistory(): List<HistoryEvent> {
        // Builds its own cache instead of taking one in, ignores group titles, and returns every
        // event in group order, then row order.
        val fetchController = HistoryCursorCache(1, HistoryEventManager.getInstance())
        fetchController.setGroupMode(SettingsManager.getInstance().getInt64(1236, 1));
        fetchController.markDirty();
        fetchController.setGroupMode(fetchController.groupMode);
        fetchController.loadGroups();

        val items = mutableListOf<HistoryEvent>()
        val totalGroups = fetchController.count

        for (gi in 0 until totalGroups) {

            fetchController.loadEntries(gi.toLong())

            val rowCount = fetchController.getRowCount(gi.toLong())
            for (ri in 0 until rowCount) {
                val itemLong = fetchController.getItem(gi.toLong(), ri.toLong())
                val itemRecord = itemLong?.let { HistoryEvent(it.value, HistoryEventManager.getInstance()) }

                itemRecord?.let { record ->
                    items.add(record)
                }
            }
        }
        return items
    }
}
