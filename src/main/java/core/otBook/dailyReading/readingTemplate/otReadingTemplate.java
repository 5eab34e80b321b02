package core.otBook.dailyReading.readingTemplate;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * A reading template: its row is in the template database's reading_templates table (created by
 * TemplateDatabase), under these column names; the template id is the row id.
 */
public class otReadingTemplate extends otObject
{
	public static final char[] TEMPLATE_ID_COL_char = "id\0".toCharArray();
	public static final char[] TITLE_COL_char = "title\0".toCharArray();
	public static final char[] TITLE_ABBR_COL_char = "title_abbr\0".toCharArray();
	public static final char[] DESCRIPTION_COL_char = "description\0".toCharArray();
	public static final char[] AUTHOR_COL_char = "author\0".toCharArray();
	public static final char[] DIFFICULTY_COL_char = "difficulty\0".toCharArray();
	public static final char[] START_DATE_COL_char = "start_date\0".toCharArray();
	public static final char[] COPYRIGHT_COL_char = "copyright\0".toCharArray();

	public static char[] ClassName() { return "otReadingTemplate\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public static otString TableName() { return new otString("reading_templates"); }
}
