/*
 * Creates web text views and tracks them by window id and type. Views are stored with
 * addWeakReference, and every lookup, count and removal walks liveListeners() and returns the
 * first match in list order. CreateWebTextView rejects an id that is already in use by a tracked
 * view. Popup views (type 3) are never tracked, so lookups, counts and IsProductOpen ignore them,
 * and their ids are never checked for duplicates. The singleton is resolved lazily from the IoC
 * graph, and subclasses supply GetMainWindowId.
 */
package core.otReader.webTextView;

import core.otFoundation.application.android.IoC;

import core.otFoundation.exception.otException;

import java.util.ArrayList;

import unnamed.LazyValue;
import unnamed.ObjectList;
import unnamed.OTBaseObject;
import unnamed.WeakListenerList;

public abstract class otWebTextViewManager extends OTBaseObject {
	/**
	 * Generic ids begin at 100, the same value mHighestWindowId starts from.
	 */
	public static final long WEB_VIEW_WIN_GENERIC_ID_START = 100L;
	public static final int WEB_VIEW_WIN_TYPE_ANY = 5;
	public static final int WEB_VIEW_WIN_TYPE_FLOATING = 4;
	public static final int WEB_VIEW_WIN_TYPE_MAIN = 1;
	public static final int WEB_VIEW_WIN_TYPE_POPUP = 3;
	public static final int WEB_VIEW_WIN_TYPE_QUICK_DETAILS = 13;
	public static final int WEB_VIEW_WIN_TYPE_RELATED_CONTENT = 7;
	public static final int WEB_VIEW_WIN_TYPE_RELATED_CONTENT_CELL_VIEW = 12;
	public static final int WEB_VIEW_WIN_TYPE_RELATED_CONTENT_POPUP = 11;
	public static final int WEB_VIEW_WIN_TYPE_SPLIT = 2;
	public static final int WEB_VIEW_WIN_TYPE_SPLIT_BOOKMARKS = 9;
	public static final int WEB_VIEW_WIN_TYPE_SPLIT_HIGHLIGHTS = 10;
	public static final int WEB_VIEW_WIN_TYPE_SPLIT_NOTES = 8;
	public static final int WEB_VIEW_WIN_TYPE_TOOLS = 6;
	/**
	 * Resolved from the IoC graph on the first call to Instance().
	 */
	static LazyValue mInstance;
	protected WeakListenerList mWebTextViews;
	protected long mHighestWindowId;

	static {
		otWebTextViewManager.mInstance = new LazyValue(() -> IoC.Graph().getWebTextViewManager());
	}

	public otWebTextViewManager() {
		super();

		this.mWebTextViews = new WeakListenerList(otWebTextView.class);
		this.mHighestWindowId = 100L;
	}

	public static otWebTextViewManager Instance() {
		return (otWebTextViewManager)otWebTextViewManager.mInstance.getValue();
	}

	/**
	 * Uses the counter's current value and then increments it, so the first call gets 100 and the
	 * next gets 101. If creation throws because the id is taken, the increment is skipped and
	 * every later call fails on the same id.
	 */
	public otWebTextView CreateGenericWebTextView(int aWindowType) {
		otWebTextView view = this.CreateWebTextView(this.mHighestWindowId, aWindowType);
		++this.mHighestWindowId;
		return view;
	}

	/**
	 * Widens the int id to long and delegates.
	 */
	public otWebTextView CreateWebTextView(int aWindowId, int aWindowType) {
		return CreateWebTextView((long) aWindowId, aWindowType);
	}

	public otWebTextView CreateWebTextView(long aWindowId, int aWindowType) {
		// Only live tracked views are checked, so a popup's id can be reused without error.
		if(this.GetWebTextViewForID(aWindowId) != null) {
			throw new otException("Engine already exists with that ID");
		}

		otWebTextView view = otWebTextView.Create(aWindowId, aWindowType);
		// Popup views are not tracked
		if(aWindowType != 3) {
			this.mWebTextViews.addWeakReference(view);
		}

		return view;
	}

	/**
	 * Removes the first live view with this id. It returns false when no view matches, including
	 * an untracked popup, and it leaves mHighestWindowId unchanged.
	 */
	public boolean DeleteWebView(long aWindowId) {
		ArrayList views = this.mWebTextViews.liveListeners().items;
		int size = views.size();
		int i = 0;
		while(i < size) {
			Object item = views.get(i);
			++i;
			otWebTextView view = (otWebTextView)item;
			if(view != null && view.GetWindowId() == aWindowId) {
				this.mWebTextViews.removeListener(view);
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns 250 for every view type; NotifyApproximateWordsPerScreen is empty in this class, so
	 * reported values never change this result.
	 */
	public long GetApproximateWordsPerScreen(int aTextViewType) {
		return (long)250;
	}

	public abstract int GetMainWindowId();

	public int GetNumberOfWebViews() {
		return this.mWebTextViews.liveListeners().items.size();
	}

	public otWebTextView GetWebTextViewForID(long aWindowId) {
		WeakListenerList webTextViews = this.mWebTextViews;
		if(webTextViews == null) {
			return null;
		}

		ArrayList views = webTextViews.liveListeners().items;
		int size = views.size();
		int i = 0;
		while(i < size) {
			Object item = views.get(i);
			++i;
			otWebTextView view = (otWebTextView)item;
			if(view != null && view.GetWindowId() == aWindowId) {
				return view;
			}
		}

		return null;
	}

	/**
	 * Returns the first live view of the given type; a popup type never matches because popups are
	 * not tracked.
	 */
	public otWebTextView GetWebTextViewForType(int aWindowType) {
		WeakListenerList webTextViews = this.mWebTextViews;
		if(webTextViews == null) {
			return null;
		}

		ArrayList views = webTextViews.liveListeners().items;
		int size = views.size();
		int i = 0;
		while(i < size) {
			Object item = views.get(i);
			++i;
			otWebTextView view = (otWebTextView)item;
			if(view != null && view.GetWindowType() == aWindowType) {
				return view;
			}
		}

		return null;
	}

	public ObjectList GetWebTextViews() {
		return this.mWebTextViews.liveListeners();
	}

	/**
	 * Returns true on the first live, non-static view whose document object id equals aProductId;
	 * static-content views never count.
	 */
	public boolean IsProductOpen(long aProductId) {
		ArrayList views = this.mWebTextViews.liveListeners().items;
		int size = views.size();
		int i = 0;
		while(i < size) {
			Object item = views.get(i);
			++i;
			otWebTextView view = (otWebTextView)item;
			if(view != null && !view.IsStaticContent() && view.GetDocument().GetObjectId() == aProductId) {
				return true;
			}
		}

		return false;
	}

	public void NotifyApproximateWordsPerScreen(int aTextViewType, long aWordsPerScreenValue) {
	}
}
