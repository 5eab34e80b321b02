package core.otFoundation.xml;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * One markup tag as otXmlParser meets it: its name and whether it opens, closes or both opens and
 * closes (<name/>) an element.
 */
public class otXmlTag extends otObject
{
	protected otString mTagName = new otString();
	protected boolean mIsEndTag;
	protected boolean mIsStartAndEndTag;

	public static char[] ClassName() { return "otXmlTag\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otString GetTagName() { return mTagName; }

	public boolean IsEndTag() { return mIsEndTag; }

	public boolean IsStartAndEndTag() { return mIsStartAndEndTag; }

	void Set(String name, boolean isEndTag, boolean isStartAndEndTag)
	{
		mTagName.Clear();
		mTagName.Append(name);
		mIsEndTag = isEndTag;
		mIsStartAndEndTag = isStartAndEndTag;
	}
}
