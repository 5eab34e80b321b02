/*
 * Android subclass of the core web text view that opens documents, chooses where reading starts,
 * and keeps failures in core back and location changes from escaping by reporting them to
 * Crashlytics. It holds the current document and the hosting WebTextEngineFragment. SetDocument
 * records the document here, in the core and in the fragment. openDocument either shows an update
 * warning on the UI thread or moves to a location. JavaScript and selected text go through the
 * fragment, so a fragment must be attached before those calls.
 */
package quabevio.melvovio.bridge.reader;

import android.app.AlertDialog;

import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;
import quabevio.melvovio.util.ActivityManager;

import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otFoundation.css.otStylesheet;
import core.otReader.webTextView.otWebTextView;
import core.otReader.webTextView.otWebTextViewManager;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.AbstractLongValue;
import unnamed.BookLocation;
import unnamed.CancellationToken;
import unnamed.DocumentProduct;
import unnamed.HistoryEventManager;
import unnamed.JsonObjectWrapper;
import unnamed.MetadataStore;
import unnamed.ProductContext;
import unnamed.RecentTextLocation;
import unnamed.TextString;
import unnamed.UsageManager;
import unnamed.VerseLocationStore;

public class AndroidWebTextView extends otWebTextView {
    private DocumentProduct mDocument = null;
    private WebTextEngineFragment mWebTextFragment = null;
    /**
     * One-shot flag: IgnoreNextLocationChange sets it, and the next LocationChanged call clears it
     * and returns early.
     */
    private boolean ignoreNextLocationChange = false;

    /**
     * This constructor leaves mWebTextFragment null, so setFragment must run before
     * RunJavascriptOnPage or getSelectedText is used.
     */
    public AndroidWebTextView() {
        RegisterForNotifications();
    }

    public AndroidWebTextView(WebTextEngineFragment webTextEngineFragment, long windowId, int originalWindowId) {
        super(windowId, originalWindowId, UsageManager.getInstance(), HistoryEventManager.getInstance());
        mWebTextFragment = webTextEngineFragment;
        RegisterForNotifications();
    }

    @Override
    public void CustomizeSettingsCSS(otStylesheet settings) {

    }

    /**
     * Maps what the text view shows to a verse that productContext also contains, renumbered under
     * that product's id with 0 in the fourth position. It returns null when either argument is
     * null, when either side lacks verse data, or when no verse matches.
     */
    public static otVerseLocation GetVerseFromTextView(ProductContext productContext, otWebTextView textView) {
        if (textView == null || productContext == null)
            return null;
        if (!productContext.HasVerseData())
            return null;

        VerseLocationStore productVerses = productContext.getVerseInfo();
        if (productVerses == null)
            return null;

        DocumentProduct documentOfTextView = textView.GetDocument();
        ProductContext contentOfTextView = (documentOfTextView == null ? null : documentOfTextView.getContent());
        if (contentOfTextView == null || contentOfTextView.HasVerseData() == false)
            return null;

        VerseLocationStore textViewVerses = contentOfTextView.getVerseInfo();

        BookLocation textView_StartLocation = textView.GetCurrentStartLocation();
        otVerseLocation startLocation = (textView_StartLocation == null ? null : textView_StartLocation.getVerseLocation2());
        // The visible start verse wins when the product has it. Only otherwise is the visible
        // range searched.
        if (startLocation != null && productVerses.hasVerseLocation(startLocation))
            return new otVerseLocation(productContext.GetProductId(), startLocation.book, startLocation.chapter, 0, startLocation.verse);

        BookLocation textView_EndLocation = textView.GetCurrentEndLocation();
        otVerseLocation endLocation = (textView_EndLocation == null ? null : textView_EndLocation.getVerseLocation2());

        // Walks the view's own verses from start to end in store order and returns the first one
        // the product also has.
        ArrayList verses = textViewVerses.getVersesBetween(startLocation, endLocation).items;
        for (Object verse : verses) {
            otVerseLocation loc = (otVerseLocation) verse;
            if (productVerses.hasVerseLocation(loc))
                return new otVerseLocation(productContext.GetProductId(), loc.book, loc.chapter, 0, loc.verse);
        }

        return null;
    }

    /**
     * Picks where to open baseDoc, and returns null only when it has no content. Verse-based
     * content tries, in order: the passed view, the manager's view of type 1, the document's saved
     * location, the device's recent location, and finally verse 43:1:1 in the document. Other
     * content uses the saved location, or else word location (1, 0).
     */
    public static BookLocation GetLocationToOpenDocument(DocumentProduct baseDoc, otWebTextView textView) {
        ProductContext content = (baseDoc == null ? null : baseDoc.getContent());
        if (content == null)
            return null;

        BookLocation loc;
        if (content.HasVerseData()) {
            otVerseLocation fromNewText = GetVerseFromTextView(content, textView);
            if (fromNewText != null)
                return fromNewText;

            otVerseLocation fromExistingText = GetVerseFromTextView(content, otWebTextViewManager.Instance().GetWebTextViewForType(1));
            if (fromExistingText != null)
                return fromExistingText;

            loc = baseDoc.getLocation();
            if (loc != null)
                return loc;

            RecentTextLocation rtl = RecentTextLocation.getOrCreateForDevice();
            BookLocation recent = (rtl == null ? null : rtl.GetLocation());
            if (recent != null)
                return recent;

            return new otVerseLocation(baseDoc.GetObjectId(), 43, 1, 0, 1);
        }

        loc = baseDoc.getLocation();
        if (loc!=null)
            return loc;

        return otEPubWordLocation.create(baseDoc.GetObjectId(), 1, 0);
    }

    @Override
    public void GoBack() {
        // Any Throwable from core back navigation is reported to Crashlytics and not rethrown.
        try {
            super.GoBack();
        }catch (Throwable t){
            CrashlyticsDelegate.Companion.logException(t);
        }
    }

    public void IgnoreNextLocationChange() {
        ignoreNextLocationChange = true;
    }

    @Override
    public void ChangeLocation(BookLocation newLocation, boolean fromUserInput, boolean secondBite) {
        super.ChangeLocation(newLocation, fromUserInput, secondBite);
    }

    @Override
    public void LocationChanged(otVerseLocation oldLocation, otVerseLocation newLocation, int typeOfChange) {
        if (ignoreNextLocationChange) {
            ignoreNextLocationChange = false;
            return;
        }
    }

    /**
     * Passing nulls for both arguments clears the highlighted search hits.
     */
    public void ClearSearchHits() {
        SetSearchHitsToHighlight(null, null);
    }

    @Override
    public void _doFullLocationChange(BookLocation newLocation, CancellationToken cancel) {
        // Failures in the core location change are reported together with a diagnostic string and
        // then swallowed.
        try {
            super._doFullLocationChange(newLocation, cancel);
        } catch (Throwable t) {
            // Each assignment overwrites the previous one only after its own expression succeeds,
            // so the most detailed form that could be built survives. If ToJsonValue or the cast
            // throws, the productId:window:locale form remains. With no location, the text is
            // "null:window:locale".
            String log = null;
            try {
                log = "null:" + mWindowId + ":" + Locale.getDefault();
                if (newLocation != null) {
                    log = newLocation.productId + ":" + mWindowId + ":" + Locale.getDefault();
                    log = ((JsonObjectWrapper) newLocation.ToJsonValue()).json.toString() + ":" + mWindowId + ":" + Locale.getDefault();
                }
            } catch (Throwable tt) {}

            // Reporting itself may fail; never let that escape.
            try {
                CrashlyticsDelegate.Companion companion = CrashlyticsDelegate.Companion;
                companion.log("productId:location:window:locale  = " + log);
                companion.logException(t);
            } catch (Throwable tt){}
        }
    }

    @Override
    
    public void RunJavascriptOnPage(TextString json) {
        // Forwards the raw string from the TextString to the fragment, which runs it in the page.
        mWebTextFragment._runJavascriptOnPage(json.value);
    }

    public void changeLocation(BookLocation newLocation) {
        ChangeLocation(newLocation);
    }

    @SuppressWarnings("unused")
    public String getSelectedText() {
        return mWebTextFragment.GetSelectedText();
    }

    public WebTextEngineFragment getWebFragment() {
        return mWebTextFragment;
    }

    /**
     * Reads mDocument's title, so the document must already be set. The OK button only closes the
     * dialog.
     */
    private void showUpdateRequiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityManager.Instance().GetAsQuabeVioMainActivity());
        builder.setMessage("Opening " + mDocument.GetTitle() + " requires an updated version of the Bible Study app. " +
                "Please update this app and try again.\n").setTitle("Warning");

        builder.setPositiveButton("Ok", (dialog, which) -> {
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The UI-thread step of openDocument for a document that needs a newer app: the update
     * warning (the runnable the dispatchers post holds only this view).
     */
    public static void invalidateContent(AndroidWebTextView view) {
        view.showUpdateRequiredDialog();
    }

    /**
     * A null document leaves the view unchanged. A non-null one is stored and passed to the core
     * before the API-level check, so even a refused document becomes current.
     */
    public void openDocument(DocumentProduct baseDoc, BookLocation location) {
        if (baseDoc == null) return;
        mDocument = baseDoc;

        // Set Document in core
        SetDocument(mDocument);

        ProductContext content = mDocument.getContent();
        if (content != null)
        {
            // Check the minimum api level of the document.  If greater than 1, we can't open it.
            MetadataStore info = content.getProductInfo();
            // Missing product info counts as level 0 and opens normally. Any level of 2 or above
            // is refused.
            int MinApiLevel = info != null ? info.getMinApiLevel() : 0;
            if (MinApiLevel > 1) {
                // The warning is posted to the main activity's UI thread, and no location change
                // follows.
                ActivityManager.Instance().GetAsQuabeVioMainActivity().runOnUiThread( () -> showUpdateRequiredDialog());
                return;
            }
        }

        // Open document at supplied location, or at the initial one if none is given
        if (location == null) {
            location = GetInitialDocumentOpenLocation(baseDoc, this);
            changeLocation(location);
        } else
            changeLocation(location);
    }

    public void setFragment(OTFragment fragment) {
        // Throws ClassCastException unless the fragment is a WebTextEngineFragment.
        mWebTextFragment = (WebTextEngineFragment) fragment;
    }

    @Override
    public void SetDocument(DocumentProduct document) {
        // The local field is set before the core call, and the fragment is told only when one is
        // attached.
        mDocument = document;
        super.SetDocument(document);
        if (mWebTextFragment != null) {
            mWebTextFragment.setDocumentCalledInCore(document);
        }
    }
}
