package quabevio.melvovio.epub;

import quabevio.melvovio.bridge.reader.AndroidWebTextView;

import core.otReader.webTextView.otWebTextViewManager;

import unnamed.DocumentProduct;

/**
 * Finds the reader window (web text view) open under a window id, and the document shown in it.
 * Window 1 is the main window, 2 the split window.
 */
public class EPubWindowManager {
    private static EPubWindowManager sInstance;

    public static synchronized EPubWindowManager Instance() {
        if (sInstance == null) {
            sInstance = new EPubWindowManager();
        }
        return sInstance;
    }

    /** The web text view of the window, or null when no view has that id. */
    public AndroidWebTextView getView(long windowId) {
        return (AndroidWebTextView) otWebTextViewManager.Instance().GetWebTextViewForID(windowId);
    }

    /** The view a chooser or popup of the window acts on: the window's own view. */
    public AndroidWebTextView getTargetView(long windowId) {
        return getView(windowId);
    }

    /** The document open in the window, or null when the window has no view. */
    public DocumentProduct getDocument(long windowId) {
        AndroidWebTextView view = getView(windowId);
        return view == null ? null : view.GetDocument();
    }
}
