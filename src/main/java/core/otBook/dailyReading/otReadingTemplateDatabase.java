package core.otBook.dailyReading;

import core.otFoundation.object.otObject;

/**
 * The database file a reading template was read from (IReadingTemplate.GetDatabase).
 */
public class otReadingTemplateDatabase extends otObject
{
	public static char[] ClassName() { return "otReadingTemplateDatabase\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }
}
