package core.otReader.util;

import core.otFoundation.object.otObject;
import core.otReader.textRendering.HyperlinkEventListener;

/**
 * Hands the hyperlink events the text engines fire to the app's HyperlinkEventListener (the screen
 * that shows or follows links). Without a listener an event is dropped.
 */
public class otHyperlinkHandler extends otObject
{
	private static otHyperlinkHandler sInstance;

	protected HyperlinkEventListener mListener;

	public static char[] ClassName() { return "otHyperlinkHandler\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public static synchronized otHyperlinkHandler Instance()
	{
		if (sInstance == null)
			sInstance = new otHyperlinkHandler();
		return sInstance;
	}

	public void SetListener(HyperlinkEventListener listener)
	{
		mListener = listener;
	}

	public void HandleHyperlinkEvent(otHyperlinkEvent event)
	{
		HyperlinkEventListener listener = mListener;
		if (listener == null || event == null)
			return;
		listener.HyperlinkEventResponse(event.mHyperlink, event.mDocument, event.mTextEngine, event.mType, event.mCheckboxChecked);
	}
}
