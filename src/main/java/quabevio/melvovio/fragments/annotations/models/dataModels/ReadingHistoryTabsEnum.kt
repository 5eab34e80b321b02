package quabevio.melvovio.fragments.annotations.models.dataModels

import quabevio.melvovio.R

/**
 * Tabs of the reading history: entries grouped by day or by resource. historyFetchSort is the
 * history's group mode (1 by day, 2 by product), kept in the history sort setting.
 */
enum class ReadingHistoryTabsEnum(val tabNameResource: Int, val historyFetchSort: Long) {
    DATE(R.string.annotations_date, 1L),
    RESOURCE(R.string.history_tab_resource, 2L);

    companion object {
        val allTabs: List<ReadingHistoryTabsEnum> = listOf(DATE, RESOURCE)

        /**
         * An unknown sort falls back to DATE, as the history does.
         */
        fun getAnnotationOverviewTabForHistoryFetchSort(historyFetchSort: Long): ReadingHistoryTabsEnum {
            return values().firstOrNull { it.historyFetchSort == historyFetchSort } ?: DATE
        }
    }
}
