package quabevio.melvovio.fragments.textEngine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import core.otBook.util.otLocationRange;
import core.otReader.webTextView.otWebTextViewManager;

import quabevio.melvovio.R;
import quabevio.melvovio.bridge.reader.AndroidWebTextView;
import quabevio.melvovio.epub.EPubWindowManager;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.util.ReadingModeUtils;

/**
 * The legacy web text engine fragment. Launch paths hand it what it opens through static fields,
 * since the values can't travel in its Bundle: a reading plan id, and the product the main or split
 * window opens first.
 */
public class WebTextEngineFragment extends OTFragment {

    /** Reading plan the next text engine opens (0: none). */
    public static long mReadingPlan = 0L;
    /** Product the main window opens first when the app was started in a new task (-1: none). */
    public static long mFirstProductIdMain = -1L;
    /** Product the split window opens first when the app was started in a new task (-1: none). */
    public static long mFirstProductIdSplit = -1L;
    /** Document and location a related-content link opens (null: none). */
    public static unnamed.DocumentProduct mHyperLinkDocument = null;
    public static unnamed.BookLocation mDefaultBibleLocation = null;
    /** Related-content location a pill opens when it has only a document location (null: none). */
    public static core.otRelatedContent.location.RCBibleLocation mPillLocation = null;
    /**
     * The hyperlink this fragment shows, for reopening it in the main or split window: its type
     * (11: HTML content, with the HTML in mHyperLinkData), and whether it is a Strong's link, which
     * reopens at mHistoryParsingData. Nothing in the tree sets them yet.
     */
    public int mHyperLinkType = 0;
    public String mHyperLinkData = null;
    public boolean isStrongs = false;
    public static unnamed.BookLocation mHistoryParsingData = null;

    /**
     * The toolbar stands on the reader's background: the main background colour of the current
     * reading mode's theme.
     */
    public static int getToolbarBackgroundColor(Context context) {
        int themeResId = ReadingModeUtils.getInstance().getThemeResId();
        TypedArray attrs = context.obtainStyledAttributes(themeResId, new int[]{R.attr.OT_DATA_otColorValues_mainBackColor});
        int color = attrs.getColor(0, Color.WHITE);
        attrs.recycle();
        return color;
    }

    /** Back leaves this fragment's place on its host's stack, as the other legacy fragments do. */
    @Override
    public void onBackPressed() {
        getContainer().pop(this);
    }

    /**
     * The range the reader window of this fragment shows: the current range of the web text view
     * that draws into this fragment (null when no view does, or the view shows static content).
     */
    public otLocationRange getCurrentRange() {
        AndroidWebTextView view = getWebTextView();
        return view == null ? null : view.GetCurrentLocationRange();
    }

    /** The reader window this fragment stands in (its "WindowID" argument: 1 main, 2 split). */
    public int getmWinType() {
        return mTextEngineId;
    }

    /**
     * Opens the document in reader window win at loc, or at the document's initial place when loc
     * is null. Nothing opens when the window has no web text view.
     */
    public void OpenDocumentInWindow(unnamed.DocumentProduct doc, long win, unnamed.BookLocation loc) {
        AndroidWebTextView view = EPubWindowManager.Instance().getView(win);
        if (view != null) {
            view.openDocument(doc, loc);
        }
    }

    /** The web text view that draws into this fragment, or null when none does. */
    public AndroidWebTextView getWebTextView() {
        for (Object view : otWebTextViewManager.Instance().GetWebTextViews()) {
            if (view instanceof AndroidWebTextView && ((AndroidWebTextView) view).getWebFragment() == this) {
                return (AndroidWebTextView) view;
            }
        }
        return null;
    }

    /** Where the selection in this fragment's text view starts (null without a selection). */
    public unnamed.BookLocation GetSelectedStartPosition() {
        return getWebTextView().GetSelectedStartPosition();
    }

    /** Where the selection in this fragment's text view ends (null without a selection). */
    public unnamed.BookLocation GetSelectedEndPosition() {
        return getWebTextView().GetSelectedEndPosition();
    }

    /** The selected text of this fragment's text view as plain text (null without a selection). */
    public String GetSelectedText() {
        unnamed.TextString text = getWebTextView().GetSelectedText();
        return text == null ? null : text.value;
    }

    public void ClearSelection() {
        getWebTextView().ClearSelection();
    }

    /** The document this fragment's text view shows. */
    public unnamed.DocumentProduct getDocument() {
        return getWebTextView().GetDocument();
    }

    /**
     * Runs script on the page of the WebView this fragment's view holds (posted to its thread; the
     * result is ignored). Nothing runs while the fragment has no view or its view holds no WebView.
     */
    public void _runJavascriptOnPage(String script) {
        final WebView webView = getView() == null ? null : findWebView(getView());
        if (webView != null && script != null) {
            webView.post(() -> webView.evaluateJavascript(script, null));
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The core set the document this fragment's text view shows: the toolbar's title (the
     * placeholder "Title" until then) becomes the document's title, once the toolbar is made.
     */
    public void setDocumentCalledInCore(unnamed.DocumentProduct document) {
        if (document != null && mFragmentToolBar != null) {
            setTitle(document.GetTitle());
        }
    }

    /**
     * Run off the main thread (CallbackAdapter.run): the product handed over at launch for this
     * fragment's window (split: mFirstProductIdSplit, otherwise mFirstProductIdMain), when the
     * library holds it; -1 for none. handleResultId opens it.
     */
    public static Object backgroundTask(WebTextEngineFragment fragment) {
        long productId = fragment.getmWinType() == 2 ? mFirstProductIdSplit : mFirstProductIdMain;
        return productId > 0 && core.otBook.library.otLibrary.getInstance().getDocument(productId) != null ? productId : -1L;
    }

    /**
     * Back on the main thread (MultiBehaviorAdapter.run) with backgroundTask's result: the product
     * opens at its initial place in the window it was handed over for, and that hand-over is
     * cleared. Nothing opens for -1 or when the window has no web text view.
     */
    public static void handleResultId(Long productId) {
        if (productId == null || productId <= 0) {
            return;
        }
        long window = productId == mFirstProductIdSplit ? 2 : 1;
        if (window == 2) {
            mFirstProductIdSplit = -1L;
        } else {
            mFirstProductIdMain = -1L;
        }
        unnamed.DocumentProduct doc = core.otBook.library.otLibrary.getInstance().getDocument(productId);
        AndroidWebTextView view = EPubWindowManager.Instance().getView(window);
        if (doc != null && view != null) {
            view.openDocument(doc, null);
        }
    }

    /**
     * Shows content loaded for this fragment (DispatchingTask): with html, that markup as the
     * document's static content; otherwise the document opened at location (a BookLocation; its
     * initial place when null). Nothing shows while the fragment has no web text view.
     */
    public static void applyLoadedContent(WebTextEngineFragment fragment, unnamed.OTBaseObject document, String html, unnamed.OTBaseObject location) {
        AndroidWebTextView view = fragment.getWebTextView();
        unnamed.DocumentProduct doc = unnamed.OTBaseObject.asType(document, unnamed.DocumentProduct.class);
        if (view == null) {
            return;
        }
        if (html != null) {
            view.LoadHTMLFromDocument(doc, unnamed.TextString.fromString(html));
        } else {
            view.openDocument(doc, unnamed.OTBaseObject.asType(location, unnamed.BookLocation.class));
        }
    }

    /** Taps on the fragment's background stop here, so they don't reach the screen below. */
    public static void handleClick(View view) {}
}
