package core.otBook.dailyReading;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * One day of a reading plan, where its completion is recorded (the reading_plan_days table).
 */
public class otReadingPlanDay extends otObject
{
	public static final char[] DATE_COMPLETED_COL_char = "date_completed\0".toCharArray();
	public static final char[] READING_PLAN_ID_COL_char = "reading_plan_id\0".toCharArray();

	public static char[] ClassName() { return "otReadingPlanDay\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public static otString TableName() { return new otString("reading_plan_days"); }
}
