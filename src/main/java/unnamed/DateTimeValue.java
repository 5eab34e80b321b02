/*
 * Wraps a Calendar instant with a zone flag. The flag decides whether formatting, day arithmetic
 * and Joda conversion use GMT or the device's default zone. Values can be built from epoch
 * seconds, a Date, a strict month/day/year string or an ISO timestamp, and are compared by whole
 * epoch seconds.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.format.ISODateTimeFormat;

public class DateTimeValue extends OTBaseObject {
    /** 1: GMT/UTC, 2: local time zone. */
    public int zoneKind;
    /**
     * Holds the instant. Only zone kind 1 sets its zone to GMT, so other kinds keep the default
     * zone.
     */
    public final Calendar calendar;

    @Override
    public final boolean IsEqual(OTBaseObject object) {
        DateTimeValue dateTimeValue = OTBaseObject.asType(object, DateTimeValue.class);
        // Both sides are truncated to whole seconds first, so 10.2 and 10.9 are equal.
        return dateTimeValue != null && ((long) dateTimeValue.epochSeconds()) == ((long) epochSeconds());
    }

    @Override
    public final TextString ToOTString() {
        return TextString.format("%1$.2f", Double.valueOf(epochSeconds()));
    }

    /** Parses a strict MM/dd/yyyy date in GMT; an invalid date gives the epoch. */
    public DateTimeValue(String input) {
        Calendar instance = Calendar.getInstance();
        this.calendar = instance;
        this.zoneKind = 1;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        simpleDateFormat.setLenient(false);
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        simpleDateFormat.setTimeZone(timeZone);
        instance.setTimeZone(timeZone);
        try {
            instance.setTime(simpleDateFormat.parse(input));
        } catch (Exception e) {
            instance.setTimeInMillis(0L);
        }
    }

    public static DateTimeValue now() {
        // Uses GMT, unlike the no-argument constructor, which uses the local zone and drops
        // milliseconds.
        return new DateTimeValue(new Date(), 1);
    }

    public final double epochSeconds() {
        return this.calendar.getTimeInMillis() / 1000.0d;
    }

    public final String format(String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // Any kind other than 2, including unknown ones, formats in GMT.
        if (this.zoneKind != 2) {
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        return simpleDateFormat.format(this.calendar.getTime());
    }

    public DateTimeValue() {
        this(System.currentTimeMillis() / 1000, 2);
    }

    public DateTimeValue(double timeSeconds, int zoneKind) {
        this(new Date((long) (timeSeconds * 1000.0d)), zoneKind);
    }

    public DateTimeValue(Date date, int zoneKind) {
        this.calendar = Calendar.getInstance();
        this.zoneKind = zoneKind;
        if (zoneKind == 1) {
            this.calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        this.calendar.setTime(date);
    }

    public static boolean isSameDay(Calendar calendar, Calendar other) {
        // Calendar fields 0, 1 and 6 are era, year and day of year, each read in that calendar's
        // own zone.
        return calendar.get(0) == other.get(0) && calendar.get(1) == other.get(1) && calendar.get(6) == other.get(6);
    }

    public final DateTimeValue plusDays(int days) {
        Calendar instance = (Calendar) this.calendar.clone();
        instance.add(5, days);
        // The result is always zone kind 2 and loses milliseconds, whatever this value's kind.
        return new DateTimeValue(instance.getTimeInMillis() / 1000, 2);
    }

    public final int daysSince(DateTimeValue other) {
        // Counts whole days between the starts of the two days, each in its own zone. Other at
        // 23:00 on one day and this at 01:00 the next gives 1; if other is later, the count is
        // negative.
        return Days.daysBetween(other.toDateTime().withTimeAtStartOfDay(), toDateTime().withTimeAtStartOfDay()).getDays();
    }

    public final DateTime toDateTime() {
        DateTimeZone dateTimeZone;
        if (this.zoneKind == 1) {
            dateTimeZone = DateTimeZone.UTC;
        } else {
            dateTimeZone = DateTimeZone.getDefault();
        }
        return new DateTime(this.calendar.getTime(), dateTimeZone);
    }

    public static DateTimeValue parseIso(String timestamp) {
        try {
            if (timestamp == null) {
                return null;
            }
            // Null input gives null. An unparsable string is logged with a stack trace and also
            // gives null.
            return new DateTimeValue(ISODateTimeFormat.dateTimeParser().parseDateTime(timestamp).toDate(), 1);
        } catch (IllegalArgumentException e) {
            StackLogger.getInstance().logCallerMessage(e.getMessage());
            StackLogger.getInstance().logStackTrace();
            return null;
        }
    }
}
