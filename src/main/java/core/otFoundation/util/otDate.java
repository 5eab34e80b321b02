package core.otFoundation.util;

import core.otFoundation.object.otObject;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A point in time, held as milliseconds since 1970 UTC.
 */
public class otDate extends otObject
{
	private static final Pattern WELL_FORMED =
			Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[T ](\\d{1,2}):(\\d{2})(?::(\\d{2}))?)?Z?");

	protected long mMillis;

	public static char[] ClassName() { return "otDate\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	/** With setToNow the date is the current time, else the start of 1970. */
	public otDate(boolean setToNow)
	{
		if (setToNow)
			mMillis = System.currentTimeMillis();
	}

	/** Reads "yyyy-mm-dd", optionally followed by "Thh:mm[:ss]" and "Z"; the time is UTC. */
	public void SetDateFromWellFormedString(otString s)
	{
		Matcher m = WELL_FORMED.matcher(s.toString().trim());
		if (!m.matches())
			return;
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
				m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
				m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
				m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
		mMillis = c.getTimeInMillis();
	}

	/** Seconds since 1970 UTC. */
	public void SetDateFromUTC(long seconds)
	{
		mMillis = seconds * 1000L;
	}

	public boolean LessThanEqual(otDate other)
	{
		return mMillis <= other.mMillis;
	}

	/** True when both dates fall on the same local calendar day. */
	public boolean Equals(otDate other)
	{
		if (other == null)
			return false;
		Calendar a = Calendar.getInstance();
		a.setTimeInMillis(mMillis);
		Calendar b = Calendar.getInstance();
		b.setTimeInMillis(other.mMillis);
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** The local time of day; withSeconds adds the seconds. */
	public otString GetLocalizedTimeString(boolean withSeconds)
	{
		return new otString(DateFormat.getTimeInstance(withSeconds ? DateFormat.MEDIUM : DateFormat.SHORT).format(new Date(mMillis)));
	}

	/** The local date; longForm spells out the month. */
	public otString GetLocalizedDateString(boolean longForm)
	{
		return new otString(DateFormat.getDateInstance(longForm ? DateFormat.LONG : DateFormat.SHORT).format(new Date(mMillis)));
	}
}
