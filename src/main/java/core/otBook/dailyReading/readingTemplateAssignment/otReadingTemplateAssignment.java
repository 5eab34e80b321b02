package core.otBook.dailyReading.readingTemplateAssignment;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * One assignment of a template day: its row is in the template database's template_assignments
 * table, under these column names (the assignment id is the row id).
 */
public class otReadingTemplateAssignment extends otObject
{
	public static final char[] ASSIGNMENT_ID_COL_char = "id\0".toCharArray();
	public static final char[] TEMPLATE_DAY_ID_COL_char = "template_day_id\0".toCharArray();

	public static char[] ClassName() { return "otReadingTemplateAssignment\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public static otString TableName() { return new otString("template_assignments"); }
}
