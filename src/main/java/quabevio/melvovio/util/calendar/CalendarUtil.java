package quabevio.melvovio.util.calendar;

/**
 * Extra names a weekly reminder alarm carries: the day-of-week flag it fires on, the reminder it
 * belongs to and the day's display name.
 */
public final class CalendarUtil {
    public static final String DAY_OF_WEEK_ID = "DAY_OF_WEEK_ID";
    public static final String TRIGGER_REMINDER_ID = "TRIGGER_REMINDER_ID";
    public static final String DAY_OF_WEEK_STRING = "DAY_OF_WEEK_STRING";

    private CalendarUtil() {
    }
}
