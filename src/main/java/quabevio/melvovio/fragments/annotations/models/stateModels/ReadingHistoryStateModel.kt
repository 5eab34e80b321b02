package quabevio.melvovio.fragments.annotations.models.stateModels

import quabevio.melvovio.fragments.annotations.models.dataModels.ReadingHistoryItem
import quabevio.melvovio.fragments.annotations.models.dataModels.ReadingHistoryTabsEnum

/**
 * Reading history grouped under group titles, the sort tab shown, and the screen's actions: change tab, open
 * an entry, clear this window's history, download what an entry needs.
 */
data class ReadingHistoryStateModel(
    val readingHistory: Map<String, List<ReadingHistoryItem>>,
    val currentTab: ReadingHistoryTabsEnum,
    val updateCurrentTab: (ReadingHistoryTabsEnum) -> Unit,
    val onGoToReadingHistoryEvent: (ReadingHistoryItem) -> Unit,
    val clearReadingHistory: () -> Unit,
    val onDownloadDoc: (ReadingHistoryItem) -> Unit
)
