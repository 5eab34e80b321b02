package quabevio.melvovio.fragments.sync.data

/**
 * One event of a sync run: the run's id, the event's description, its formatted code, its
 * formatted time and the time in milliseconds. The item screen reads them as eventMessage,
 * logStatus and date.
 */
data class SyncableLogItem(
    val id: Int,
    val eventDescription: String,
    val eventCode: String,
    val eventDate: String,
    val timestamp: Long,
) {
    val eventMessage: String get() = eventDescription
    val logStatus: String get() = eventCode
    val date: String get() = eventDate
}
