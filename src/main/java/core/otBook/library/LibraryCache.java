/*
 * Declares, as abstract methods, a store of library documents that lists all documents, commits
 * one, flushes pending writes, clears itself and can switch writes on or off; subclasses supply
 * the behaviour.
 */
package core.otBook.library;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otString;

public abstract class LibraryCache extends otObject
{
    public void _dealloc()
    {
    	super._dealloc();
    }

    public static LibraryCache Instance()
    {
    	// Returns null at this level.
    	return null;
    }
    
	public abstract otArray GetAllDocuments();

	public abstract void FlushWrites();
    
	public abstract void ClearCache();
    	
	public abstract void CommitDocument(otDocument document);
	
    public abstract void SetAllowWrites(boolean allow);
    
    static LibraryCache	mInstance = null;

	// Class Name Introspection
	public static char[] ClassName() { return "LibraryCache\0".toCharArray(); }
	public char[] GetClassName() { return LibraryCache.ClassName(); }
	/**
	 * Matches this class name first, then defers to the parent chain.
	 */
	public boolean IsKindOfClass(otString className)
	{
		if (className != null && otString.wstrcmp(className.GetWCHARPtr(), LibraryCache.ClassName()) == 0)
			return true;
		else
			return super.IsKindOfClass(className);
	}
	
}
