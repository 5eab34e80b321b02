package core.otBook.dailyReading;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * An installed reading-template file: its row is in the reading data's
 * reading_template_file_info table (ReadingTemplateRecord's), under these column names.
 */
public class otReadingTemplateFile extends otObject
{
	public static final char[] FILE_NAME_COL_char = "file_name\0".toCharArray();
	public static final char[] VISIBLE_COL_char = "visible\0".toCharArray();

	public static char[] ClassName() { return "otReadingTemplateFile\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public static otString TableName() { return new otString("reading_template_file_info"); }
}
