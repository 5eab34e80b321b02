package core.otReader.util;

import core.otBook.library.LibraryData;
import core.otBook.library.otDocument;
import core.otFoundation.image.otImage;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;
import core.otReader.textRendering.HyperlinkContext;
import core.otReader.textRendering.TextEngine;
import core.otReader.util.android.AndroidFileHandler;

/**
 * Opens files for the text engines: documents of the library by id, and URLs, videos and images
 * through the platform (the Android subclass hands them to the reader activity).
 */
public abstract class otFileHandler extends otObject
{
	static otFileHandler mInstance = null;

	public static char[] ClassName() { return "otFileHandler\0".toCharArray(); }

	public char[] GetClassName() { return ClassName(); }

	/** The first call creates the Android subclass; later calls return the same object. */
	public static synchronized otFileHandler Instance()
	{
		if (mInstance == null)
			mInstance = new AndroidFileHandler();
		return mInstance;
	}

	public abstract void OpenURL(otString url);

	public abstract void OpenVideo(otString url, HyperlinkContext urlHyperlink, TextEngine engine);

	public abstract void ShowImage(otImage img, HyperlinkContext sourceHyperlinkContext, TextEngine sourceEngine);

	/**
	 * Opens again the document the engine showed last; an engine that showed none yet gets its
	 * window's initial document. Nothing opens when the library has no such document.
	 */
	public void OpenLastViewFileInTextEngine(TextEngine engine)
	{
		long lastDocId = engine.GetLastDocId();
		otDocument doc = lastDocId > 0 ? LibraryData.Instance().GetDocumentFromDocId((int) lastDocId)
				: LibraryData.Instance().GetDefaultInitialDocumentForWindow(engine.GetEngineId());
		if (doc != null)
			engine.Open(doc);
	}

	/** Opens the library's document with this id in the engine; an unknown id opens nothing. */
	public void OpenFileFromDocIdInEngine(long docId, TextEngine engine)
	{
		otDocument doc = LibraryData.Instance().GetDocumentFromDocId((int) docId);
		if (doc != null)
			engine.Open(doc);
	}
}
