/*
 * A library entry that groups others: it reports itself as a group item and reads a title and a
 * store type list from XML.
 */
package core.otBook.library;

import core.otFoundation.util.otString;
import core.otFoundation.xml.otXmlParser;
import core.otFoundation.xml.otXmlTag;
import core.otReader.store.otStoreTypeList;

public class LibraryGroupItem extends LibraryItem
{
    public LibraryGroupItem()
    {
        super();
    }

    /**
     * Releases one reference on the title, deallocating it at zero, then hands the rest to
     * LibraryItem.
     */
    public void _dealloc()
    {
    	if (mTitle != null)
    	{
    		mTitle.mRetainCount--;
	    	if (mTitle.mRetainCount <= 0)
	    	{
	    		mTitle._dealloc();
	    		mTitle = null;
	    	}
    	}
    	mTitle = null;

        super._dealloc();
    }

    //-----------------------------------------------------------------------------------

    public boolean IsGroupItem()
    {
    	return true;
    }

    public otStoreTypeList GetList()
    {
        return mList;
    }

	public otString GetTitle()
	{
		return mTitle;
	}
	
	/**
	 * Reads following tags until an end tag or a parser error, matching names ignoring case:
	 * storelist goes to the list's own Parse and title into mTitle. Other tags are passed over
	 * without reading their content, so their children reach this loop too. Returns 0 on every
	 * path.
	 */
	public int Parse(otXmlTag tag, otXmlParser parser)
	{
		int error = 0;
		
		error = parser.GetNextTag(tag);
		while (error == 0 && tag.IsEndTag() == false)
		{
			if (tag.GetTagName().EqualsIgnoreCase("storelist\0".toCharArray()))
			{
				if (mList == null)
					mList = new otStoreTypeList();
				
				mList.Parse(tag, parser);
			}
			else if (tag.GetTagName().EqualsIgnoreCase("title\0".toCharArray()))
			{
				if (mTitle == null)
					mTitle = new otString();
				
				parser.GetContentUpToEndTag(tag, mTitle);
			}
			
			error = parser.GetNextTag(tag);
		}
		
		return 0;
	}

    /**
     * Created on the first storelist tag; stays null when none is seen.
     */
    protected otStoreTypeList mList = null;

	// Class Name Introspection
	public static char[] ClassName()
	{
		return "LibraryGroupItem\0".toCharArray();
	}
	public char[] GetClassName()
	{
		return LibraryGroupItem.ClassName();
	}
	public boolean IsKindOfClass(otString className)
	{
		if (className != null && otString.wstrcmp(className.GetWCHARPtr(), LibraryGroupItem.ClassName()) == 0)
			return true;
		else
			return super.IsKindOfClass(className);
	}
	
}
