/*
 * Base class with default database operations: Open ignores the datasource and returns 0, Close
 * does nothing, and reverse lookup support reports false.
 */
package core.otBook.bookDatabase;

import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.object.otObject;

public class IDatabase extends otObject
{
	public static char[] ClassName()
	{
		return "IDatabase\0".toCharArray();
	}
    public char [] GetClassName()
    {
    	return "IDatabase\0".toCharArray();
    }

	public int  Open(otIDataSource ds) { return 0;}
	public void  Close() {}
	
	public boolean HasReverseLookupTableForotBookLocation() { return false; }

}
