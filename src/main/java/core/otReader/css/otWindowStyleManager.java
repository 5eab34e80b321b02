package core.otReader.css;

import core.otBook.library.otDocument;
import core.otFoundation.util.otString;

/**
 * Makes the style manager of a window (by its window type) showing a document.
 */
public class otWindowStyleManager
{
	private static otWindowStyleManager mInstance;

	public static synchronized otWindowStyleManager Instance()
	{
		if (mInstance == null)
			mInstance = new otWindowStyleManager();
		return mInstance;
	}

	public otStyleManager CreateStyleManager(otString windowType, otDocument document)
	{
		return new otStyleManager();
	}
}
