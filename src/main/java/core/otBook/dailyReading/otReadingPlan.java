package core.otBook.dailyReading;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * A reading plan: a reading template the user follows from a start date. Its row is in the
 * reading_plans table (SchemaBuilder's), under these column names.
 */
public class otReadingPlan extends otObject
{
	public static final char[] NAME_COL_char = "name\0".toCharArray();
	public static final char[] DATE_STARTED_COL_char = "date_started\0".toCharArray();
	public static final char[] DATE_COMPLETED_COL_char = "date_completed\0".toCharArray();
	public static final char[] DATE_LAST_READ_COL_char = "date_last_read\0".toCharArray();
	public static final char[] READING_TEMPLATE_ID_COL_char = "reading_template_id\0".toCharArray();

	public static char[] ClassName() { return "otReadingPlan\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public static otString TableName() { return new otString("reading_plans"); }
}
