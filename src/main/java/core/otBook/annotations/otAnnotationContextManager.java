package core.otBook.annotations;

import core.otReader.webTextView.otWebTextView;
import core.otReader.webTextView.otWebTextViewManager;

import unnamed.AnnotationManager;
import unnamed.AnnotationRecord;
import unnamed.BookLocation;
import unnamed.DocumentProduct;
import unnamed.TextString;

/**
 * The annotation actions of a reader window, kept under the names the reader screens use. The
 * annotations themselves are AnnotationManager's.
 */
public class otAnnotationContextManager
{
	private static otAnnotationContextManager mInstance;

	public static synchronized otAnnotationContextManager Instance()
	{
		if (mInstance == null)
			mInstance = new otAnnotationContextManager();
		return mInstance;
	}

	/** The ribbon (type 4096 annotation) shown in the window's page; null when there is none. */
	public AnnotationRecord GetRibbonForTextEngineWithId(int windowId)
	{
		otWebTextView view = otWebTextViewManager.Instance().GetWebTextViewForID(windowId);
		return view == null ? null : AnnotationManager.getInstance().findAnnotationAtView(view);
	}

	/** Removes the ribbon shown in the window's page, or sets one at the page's place when there is none. */
	public void ToggleRibbonForTextEngineWithId(int windowId)
	{
		otWebTextView view = otWebTextViewManager.Instance().GetWebTextViewForID(windowId);
		if (view == null)
			return;
		AnnotationManager manager = AnnotationManager.getInstance();
		AnnotationRecord ribbon = manager.findAnnotationAtView(view);
		if (ribbon != null)
		{
			manager.deleteAnnotation(ribbon);
			return;
		}
		BookLocation start = view.GetCurrentStartLocation();
		if (start == null)
			return;
		BookLocation end = view.GetCurrentEndLocation();
		manager.addAnnotation(start, end == null ? start : end, RibbonTitle(start, view.GetDocument()));
	}

	/** The verse reference of the place, else the book's title. */
	private static TextString RibbonTitle(BookLocation start, DocumentProduct document)
	{
		if (start.getVerseLocation2() != null)
			return start.getVerseLocation2().toDisplayString(true);
		return new TextString(document == null ? "" : document.GetTitle());
	}
}
