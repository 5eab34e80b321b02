/*
 * Base class for library entries, giving defaults that subclasses override: not a document,
 * category, store section or group, no children or display name, empty rendering and a Parse that
 * reads nothing. Items order by display name through Compare.
 */
package core.otBook.library;

import core.otFoundation.atom.otAtomEntry;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otFoundation.xml.otXmlParser;
import core.otFoundation.xml.otXmlTag;

public class LibraryItem extends otAtomEntry
{
    public LibraryItem()
    {
    }
    
    public void _dealloc()
    {
        super._dealloc();
    }

    //-----------------------------------------------------------------------------------

    public otString GetTitle()
    {
    	// The title falls back to the display name, which is null at this level.
    	return GetDisplayName();
    }

    public boolean IsLibraryItem()
    {
    	return true;
    }

    public boolean IsDocument()
    {
        return false;
    }

    /** The document id; 0 for an item that is no document (otDocument gives its own). */
    public int GetDocId()
    {
        return 0;
    }

    public boolean IsCategory()
    {
        return false;
    }

    public boolean IsStoreSection()
    {
        return false;
    }
    
    public boolean IsGroupItem()
    {
        return false;
    }

    public int GetMinCellHeightForList()
    {
    	// Default minimum list cell height, 10.
    	return 10;
    }
    
	public boolean HasChildren()
	{
		return false;
	}

	public otString GetDisplayName()
	{
		return null;
	}
	
	public otMutableArray GetChildren()
	{
		return null;
	}
	
	public void RenderToListView(otDrawPrimitives draw, int x, int y, int width, int height, boolean isSelected)
	{
		// Draws a background only when the item is not selected, and never uses popup colors.
		RenderToListView(draw, x, y, width, height, isSelected, !isSelected, false);
	}
	public void RenderToListView(otDrawPrimitives draw, int x, int y, int width, int height, boolean isSelected, boolean drawBackground, boolean usePopupColors)
	{
	}
	
	public void RenderToThumbnailView(otDrawPrimitives draw, int x, int y, int width, int height, boolean isSelected, boolean drawBackground)
	{
	}
	
    public int Compare(Object obj)
    {
    	// The argument must be a LibraryItem, or the cast throws ClassCastException.
    	LibraryItem item = (LibraryItem)obj;

		otString itemTitle = item.GetDisplayName();
		// Ordered by Stricmp on the display names; when either name is null the two items compare
		// as equal (0).
		return (((GetDisplayName() != null) && (itemTitle != null)) ? GetDisplayName().Stricmp(itemTitle) : 0);
    }
	
	public int Parse(otXmlTag tag, otXmlParser parser)
	{
		// Consumes no tags and returns 0, leaving the parser where it was.
		return 0;
	}

	// Class Name Introspection
	public static char[] ClassName()
	{
		return "LibraryItem\0".toCharArray();
	}
	public char[] GetClassName()
	{
		return LibraryItem.ClassName();
	}
	/**
	 * Matches this class name first, then defers to the parent chain.
	 */
	public boolean IsKindOfClass(otString className)
	{
		if (className != null && otString.wstrcmp(className.GetWCHARPtr(), LibraryItem.ClassName()) == 0)
			return true;
		else
			return super.IsKindOfClass(className);
	}
}
