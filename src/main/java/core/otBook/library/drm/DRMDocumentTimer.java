/*
 * Reads an expiry date and a trial flag from a timeLimited XML element and answers whether the
 * limit has passed. Parse reads tags until the closing timeLimited tag or a parser error,
 * returning that error code. An expires tag sets mExpiresDate unless its text is never, and a type
 * tag sets mIsTrial. Other tags are read and dropped. IsExpired then compares the stored date with
 * a freshly built date.
 */
package core.otBook.library.drm;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otDate;
import core.otFoundation.util.otString;
import core.otFoundation.xml.otXmlParser;
import core.otFoundation.xml.otXmlTag;

public class DRMDocumentTimer extends otObject
{
	public static char[] ClassName(){ return "DRMDocumentTimer\0".toCharArray(); }
	public char[] GetClassName() { return "DRMDocumentTimer\0".toCharArray(); }

	protected otDate mExpiresDate;
	protected boolean mIsTrial;
	
	public DRMDocumentTimer()
	{
		// A null date means no expiry: IsExpired returns false, and the date stays null when
		// expires is absent or says never.
		mExpiresDate = null;
		mIsTrial = false;
	}
	
	public boolean IsExpired()
	{
		if(mExpiresDate==null)
			return false;
		
		// Expired once the stored date is less than or equal to this date, so an exact match
		// already counts as expired.
		otDate curDate = new otDate(true);
		return mExpiresDate.LessThanEqual(curDate);
	}
	
	public otDate GetExpirationDate()
	{
		return mExpiresDate;
	}
	
	public boolean IsTrial()
	{
		return mIsTrial;
	}
	
	public int Parse(otXmlParser parser, otXmlTag tag)
	{
		otString contentString = new otString();
		int error = 0;
		boolean errorOccurred = false;
		while(!errorOccurred)
		{
			error = parser.GetNextTag(tag);
			
			if(error != 0 || (tag.GetTagName().Equals("timeLimited\0".toCharArray()) && tag.IsEndTag()))
				break;
			
			if(tag.GetTagName().Equals("expires\0".toCharArray()))
			{
				contentString.Clear();
				parser.GetContentUpToEndTag(tag, contentString);
				if(!contentString.Equals("never\0".toCharArray()))
				{
					mExpiresDate = new otDate(false);
					mExpiresDate.SetDateFromWellFormedString(contentString);
				}
			}
			else if(tag.GetTagName().Equals("type\0".toCharArray()))
			{
				contentString.Clear();
				parser.GetContentUpToEndTag(tag, contentString);
				// Only the exact text trial sets the flag; any other type value clears it, and the
				// last type tag wins.
				mIsTrial = contentString.Equals("trial\0".toCharArray());
			}
			else
			{
				contentString.Clear();
				parser.GetContentUpToEndTag(tag, contentString);
			}
		}
		
		return error;
	}
	
	
}
