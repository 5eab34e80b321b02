package quabevio.melvovio.fragments.sync.data

/**
 * One sync run of a data set: its row id, the localized outcome, the formatted time and the time
 * in milliseconds. The list screen reads the outcome as logStatus and the time text as date.
 */
data class SyncableLog(
    val id: Int,
    val logDetails: String,
    val logTimeStamp: String,
    val timestamp: Long,
) {
    val logStatus: String get() = logDetails
    val date: String get() = logTimeStamp
}
