package core.otBook.dailyReading;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * One assignment of a reading plan day, where its completion is recorded against the template
 * assignment it stands for (the reading_plan_assignments table).
 */
public class otReadingAssignment extends otObject
{
	public static final char[] DATE_COMPLETED_COL_char = "date_completed\0".toCharArray();
	public static final char[] TEMPLATE_ASSIGNMENT_ID_COL_char = "zz_template_assignment_id\0".toCharArray();

	public static char[] ClassName() { return "otReadingAssignment\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public static otString TableName() { return new otString("reading_plan_assignments"); }
}
