/*
 * An Android library cache in which every operation does nothing: nothing is stored, cleared,
 * committed or flushed, and GetAllDocuments returns null rather than an array.
 */
package core.otFoundation.datasource.android;

import core.otBook.library.LibraryCache;
import core.otBook.library.otDocument;
import core.otFoundation.util.otArray;

public class AndroidLibraryCache extends LibraryCache
{	
	static boolean mDirectoryOk = false;	
	public AndroidLibraryCache()
	{
	}
	public void ClearCache()
	{
	}			
    public void CommitDocument(otDocument document)
    {
    }	
    public void SetAllowWrites(boolean allowWrites)
    {
    }		
    public void FlushWrites()
    {
    }
    public otArray GetAllDocuments()
    {		
		return null;
    }
}
