/*
 * Wraps a search text as a related-content item whose title offers a library search for that text,
 * whose identifier is the text after "RCFullSearchItem_", and whose subtitle is empty.
 */
package core.otRelatedContent.items;

import unnamed.OTBaseObject;
import unnamed.StringHelper;

public class RCFullSearchItem extends OTBaseObject implements IRCItem
{
	private String mText;
	
	public RCFullSearchItem(String text)
	{
		mText = text;
	}
	
	@Override
	public String GetItemIdentifier() 
	{
		return StringHelper.concatStrings("RCFullSearchItem_", mText);
	}

	@Override
	public String GetSubtitle() 
	{
		return "";
	}
	
	public String GetText()
	{
		return mText;
	}

	@Override
	public String GetTitle() 
	{
		return String.format("Search Library for '%1$s'", mText);
	}
}
