package core.otReader.util;

import core.otBook.library.otDocument;
import core.otFoundation.object.otObject;
import core.otReader.textRendering.HyperlinkContext;
import core.otReader.textRendering.TextEngine;

/**
 * A hyperlink the user followed in a text engine: the link, the engine and document it is in, the
 * link type (-1 when the engine does not name one) and, for a check box, whether it is checked.
 */
public class otHyperlinkEvent extends otObject
{
	protected HyperlinkContext mHyperlink;
	protected TextEngine mTextEngine;
	protected otDocument mDocument;
	protected int mType;
	protected boolean mCheckboxChecked;

	public static char[] ClassName() { return "otHyperlinkEvent\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otHyperlinkEvent(HyperlinkContext hyperlink, TextEngine textEngine, otDocument document, int type, boolean checkboxChecked)
	{
		mHyperlink = hyperlink;
		mTextEngine = textEngine;
		mDocument = document;
		mType = type;
		mCheckboxChecked = checkboxChecked;
	}
}
