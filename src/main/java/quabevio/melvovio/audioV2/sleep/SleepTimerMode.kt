/*
 * Lists the sleep timer choices, each pairing the int kept in preferences with a countdown length
 * in milliseconds, where zero means no countdown.
 */
package quabevio.melvovio.audioV2.sleep

enum class SleepTimerMode(
    val storedValue: Int,
    val durationMs: Long
) {
    OFF(0, 0L),
    EIGHT_MINUTES(8, 8 * 60 * 1000L),
    FIFTEEN_MINUTES(15, 15 * 60 * 1000L),
    THIRTY_MINUTES(30, 30 * 60 * 1000L),
    FORTY_FIVE_MINUTES(45, 45 * 60 * 1000L),
    SIXTY_MINUTES(60, 60 * 60 * 1000L),
    END_OF_CHAPTER(-1, 0L);

    val isTimedMode: Boolean
        get() = durationMs > 0L

    companion object {
        const val SLEEP_TIMER_KEY = "SLEEP_TIMER_KEY"

        val selectableModes: List<SleepTimerMode> = entries

        /**
         * Unknown stored values such as 20 fall back to OFF.
         */
        fun fromStoredValue(value: Int): SleepTimerMode =
            entries.firstOrNull { it.storedValue == value } ?: OFF
    }
}
