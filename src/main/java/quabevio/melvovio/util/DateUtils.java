/*
 * Turns day counts and millisecond timestamps into short labels: "today" or "yesterday" from
 * string resources or fixed English words, otherwise a US-English date. Each method compares
 * against the local time read from Calendar at call time, so results change as the day rolls over.
 */
package quabevio.melvovio.util;

import android.content.Context;

import quabevio.melvovio.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils extends android.text.format.DateUtils {

    /**
     * Locale.US keeps month names and AM/PM in English whatever the device language.
     */
    private static final DateFormat HISTORY_FORMAT = new SimpleDateFormat("MMM d, yyyy", Locale.US);
    private static final DateFormat NORMAL_FORMAT = new SimpleDateFormat("d hh:mm a", Locale.US);
    private static final DateFormat SHORT_FORMAT = new SimpleDateFormat("hh:mm a", Locale.US);

    /**
     * days counts whole days from the epoch. It is turned into the local midnight of that calendar
     * day and then compared in the local time zone.
     */
    public static String daysSinceEpochToDayString(Context ctx, int days){
        // Set to one second past local midnight today, so a value at exactly today's midnight
        // still counts as before it and is labelled today.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 1);
        now.set(Calendar.MILLISECOND, 0);

        // One day is 86,400,000 ms; starting with 1000L keeps the product in long arithmetic, so
        // large day counts do not overflow int.
        long epoch_time = (1000L*60L*60L*24L) * days;
        // Subtracting the zone offset moves UTC midnight to local midnight of the same calendar
        // day; two hours ahead, the offset is 7,200,000 ms, giving 22:00 UTC the previous day.
        epoch_time -= TimeZone.getDefault().getOffset(epoch_time);

        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(epoch_time);

        // Today's midnight passes this test but the next midnight does not, giving today;
        // yesterday's midnight gives yesterday; older or future days get the date pattern.
        if(then.before(now)){
            Calendar tomorrow = (java.util.Calendar) then.clone();
            tomorrow.add(Calendar.DAY_OF_YEAR, 1);
            if(tomorrow.before(now)){
                Calendar two_days_from_now = (java.util.Calendar) tomorrow.clone();
                two_days_from_now.add(Calendar.DAY_OF_YEAR, 1);
                if(two_days_from_now.before(now)){
                    return HISTORY_FORMAT.format(then.getTime());
                }
                else{
                    return ctx.getString(R.string.main_yesterday);
                }
            }
            else{
                return ctx.getString(R.string.today);
            }
        }
        else {
            return HISTORY_FORMAT.format(then.getTime());
        }
    }

    /**
     * Timestamps up to one day after the epoch, zero and negatives included, give the "never"
     * string; later ones start as day-and-time text, replaced by today or yesterday plus the time
     * when the local day matches.
     */
    public static String formatToYesterdayOrToday(Context ctx, long date) {
        String result = "";

        result = ctx.getResources().getString(R.string.never);

        if (date > DateUtils.DAY_IN_MILLIS) {
            Date date1 = new Date(date);
            result = NORMAL_FORMAT.format(date1);

            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(date1);

            Calendar c = Calendar.getInstance(); // today
            Calendar y = Calendar.getInstance(); // yesterday
            // Comparing year and day-of-year against a calendar moved back one day means the first
            // of January sees the previous year's last day as yesterday.
            y.add(Calendar.DAY_OF_YEAR, -1);

            if (cal.get(Calendar.YEAR) == c.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
                result = ctx.getString(R.string.today) + " " + SHORT_FORMAT.format(date1);
            } else {
                if ((cal.get(Calendar.YEAR) == y.get(Calendar.YEAR))
                        && (cal.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR))) {
                    result = ctx.getString(R.string.main_yesterday) + " " + SHORT_FORMAT.format(date1);

                } else {
                    if (cal.get(Calendar.YEAR) == c.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
                        result = ctx.getString(R.string.today) + " " + SHORT_FORMAT.format(date1);
                    } else {
                        if ((cal.get(Calendar.YEAR) == y.get(Calendar.YEAR))
                                && (cal.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR))) {
                            result = ctx.getString(R.string.main_yesterday) + " " + SHORT_FORMAT.format(date1);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Uses fixed English words with a trailing space and no time, and has no "never" case: any
     * other day, zero included, gets the month-day-year pattern.
     */
    public static String formatToYesterdayOrToday(long date) {
        String result = "";
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(date);

        Calendar c = Calendar.getInstance(); // today
        Calendar y = Calendar.getInstance(); // yesterday
        y.add(Calendar.DAY_OF_YEAR, -1);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mma");

        if (cal.get(Calendar.YEAR) == c.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
            result = "Today ";
        } else {
            if ((cal.get(Calendar.YEAR) == y.get(Calendar.YEAR))
                    && (cal.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR))) {
                result = "Yesterday ";
            }
        }
        if (result.isEmpty()) {
            result = HISTORY_FORMAT.format(cal.getTime());
        }
        return result;
    }
}
