/*
 * Header fields that DbNavDataParser.ReadDbNavHeader fills from the start of each navigation
 * record: the version, the first and last entry offsets, and the record holding the following
 * entries.
 */
package core.otBook.bookDatabase;

import core.otFoundation.object.otObject;

public class DbNavDataHeader extends otObject
{
	public static char[] ClassName()
	{
		return "DbNavDataHeader\0".toCharArray();
	}
    public char [] GetClassName()
    {
    	return "DbNavDataHeader\0".toCharArray();
    }
	public int version;
	public boolean CompactNavigationMode;
	public int offsetOfFirstNavData;
	public int offsetOfLastNavData;
	public int recordForNextNavData;
}
