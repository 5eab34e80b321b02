/*
 * Holds a device key read from XML. Parse pulls tags from the parser until it meets the closing
 * device tag or gets an error. It copies deviceKey content into mDeviceKey and reads and drops the
 * content of every other tag.
 */
package core.otBook.library.drm;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;
import core.otFoundation.xml.otXmlParser;
import core.otFoundation.xml.otXmlTag;

public class DRMDevice extends otObject
{
	public static char[] ClassName(){ return "DRMDevice\0".toCharArray(); }
	public char[] GetClassName() { return "DRMDevice\0".toCharArray(); }

	protected otString mDeviceKey;
	
	public DRMDevice()
	{
		mDeviceKey = new otString();
	}
	
	public otString GetDeviceKey()
	{
		return mDeviceKey;
	}
	
	public int Parse(otXmlParser parser, otXmlTag tag)
	{
		otString contentString = new otString();
		int error = 0;
		boolean errorOccurred = false;
		while(!errorOccurred)
		{
			error = parser.GetNextTag(tag);
			
			// A nonzero error from GetNextTag ends the loop and is returned, so reaching the
			// device end tag cleanly returns 0.
			if(error != 0 || (tag.GetTagName().Equals("device\0".toCharArray()) && tag.IsEndTag()))
				break;
			
			if(tag.GetTagName().Equals("deviceKey\0".toCharArray()))
			{
				contentString.Clear();
				parser.GetContentUpToEndTag(tag, contentString);
				// Strcpy overwrites the existing key, so if deviceKey appears twice the last one
				// wins.
				mDeviceKey.Strcpy(contentString);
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
