package core.otBook.dailyReading.readingTemplateDay;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * One day of a reading template: its row is in the template database's template_days table,
 * under these column names.
 */
public class otReadingTemplateDay extends otObject
{
	public static final char[] READING_TEMPLATE_ID_COL_char = "reading_template_id\0".toCharArray();
	public static final char[] DAY_NUMBER_COL_char = "day_number\0".toCharArray();
	public static final char[] DESCRIPTION_COL_char = "description\0".toCharArray();

	public static char[] ClassName() { return "otReadingTemplateDay\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public static otString TableName() { return new otString("template_days"); }
}
