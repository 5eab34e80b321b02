/*
 * Help entry identified by a numeric id such as RC_HELP_ID_TAGS or RC_HELP_ID_GENERAL, and always
 * shown with the learning icon.
 */
package core.otRelatedContent.displayable;

import core.otFoundation.image.otImage;

import unnamed.MutableOTString;

public class RCHelpLink extends RCDisplayable
{
	public static int RC_HELP_ID_TAGS = 1;
	public static int RC_HELP_ID_GENERAL = 2;
	
	
	protected int mHelpId;

	public RCHelpLink(int helpId)
	{
		super();
	    
		mHelpId = helpId;
	}	

	public int GetHelpId() { return mHelpId; }
	
	@Override
	public otImage GetIcon()
	{
		return otImage.GetNamedImage(new MutableOTString("store/learning_icon.png"));
	}
}
