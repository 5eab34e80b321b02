package unnamed

/**
 * A length of time in whole seconds, shown as "m:ss", or "h:mm:ss" from one hour up
 * (e.g. 75 gives "1:15", 3725 gives "1:02:05").
 */
class TimeSpan(val seconds: Long) {
    val text: String
        get() {
            val hours = seconds / 3600
            val minutes = (seconds % 3600) / 60
            val secs = seconds % 60
            return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, secs) else String.format("%d:%02d", minutes, secs)
        }

    companion object {
        /** Null for a negative length. */
        @JvmStatic
        fun fromSeconds(seconds: Long): TimeSpan? = if (seconds < 0) null else TimeSpan(seconds)
    }
}
