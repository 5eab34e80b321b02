/*
 * Shows the chooser list for one library product, picked by the "ProductId" argument. loadInitial
 * finds the product's document, records which kinds of data it carries, and builds either a
 * verse-based root or the document's table-of-contents root, which loadChildren expands into list
 * items. For verse documents, populateHeader starts a FetchReferenceTask for the current window.
 * Its result goes through onEvent(Reference) to fill the book, chapter and verse header and the
 * location cache. Taps from ChooserAdapter arrive over the event bus and either add a node or open
 * its location in a text window. The fragment stays subscribed to two buses from onCreate until
 * onDestroy.
 */
package quabevio.melvovio.fragments.versechooser;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.events.UXEventBus;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.activities.OTFragmentPopup;
import quabevio.melvovio.activities.OTTutorialFragmentActivity;
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import quabevio.melvovio.fragments.ToolbarFragment;
import quabevio.melvovio.fragments.library.adapters.OpenDocumentTask;
import quabevio.melvovio.fragments.library.events.EventBusLibrary;
import quabevio.melvovio.fragments.util.VerseChooserUtil;
import quabevio.melvovio.fragments.versechooser.adapters.ChooserAdapter;
import quabevio.melvovio.fragments.versechooser.data.Reference;
import quabevio.melvovio.fragments.versechooser.util.VerseChooserCurrentLocationCache;
import quabevio.melvovio.util.tutorials.FirstRunTutorialChoreographer;
import quabevio.melvovio.util.tutorials.IChooserCallback;
import quabevio.melvovio.util.tutorials.TutorialChoreographer;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import com.google.common.eventbus.Subscribe;

import core.otBook.library.otLibrary;

import unnamed.aw;
import unnamed.fa;
import unnamed.fp;
import unnamed.fr;
import unnamed.DocumentProduct;
import unnamed.ig;
import unnamed.io_2;
import unnamed.it;
import unnamed.iz;
import unnamed.StackLogger;

/**
 * Also acts as the tutorial callback, so the first-run tutorial can highlight its close button and
 * pop it.
 */
public class EpubChooserFragment extends AbstractChooserFragment implements IChooserCallback {
    private static final String TAG = EpubChooserFragment.class.getSimpleName();

    /**
     * The bundle should carry a long "ProductId", which onCreate reads; any other arguments are
     * left to the base class.
     */
    public static EpubChooserFragment newInstance(Bundle bundle) {
        EpubChooserFragment fragment = new EpubChooserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // -------------------------------------------------------------------------------------------
    // VIEW LIFECYCLE
    // -------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations are paired with the unregistrations in onDestroy; without them the
        // buses would keep delivering events to a destroyed fragment.
        EventBusLibrary.getDefault().register(this);
        UXEventBus.getDefault().register(this);

        // A missing key gives -1, and loadInitial returns without loading anything when the
        // library finds no product for the id.
        mProductId = getArguments().getLong("ProductId", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRootView keeps the inflated layout, but the view handed back to the framework is the
        // wrapper built at the end of this method.
        mRootView = inflater.inflate(R.layout.nux_audio_chooser_fragment_tablet, container, false);

        initializeViews();

        // Hide toolbar in activity depending on container type
        if (getContainer() instanceof OTFragmentPopup) {
            // Each container type gets the same two calls, while any other container type leaves
            // its toolbar as it is.
            OTFragmentPopup container1 = (OTFragmentPopup) getContainer();
            container1.hideToolbar();
            container1.hideToolbarShadow();
        } else if (getContainer() instanceof OTFragmentActivity) {
            OTFragmentActivity container1 = (OTFragmentActivity) getContainer();
            container1.hideToolbar();
            container1.hideToolbarShadow();
        } else if (getContainer() instanceof OTTutorialFragmentActivity) {
            OTTutorialFragmentActivity container1 = (OTTutorialFragmentActivity) getContainer();
            container1.hideToolbar();
            container1.hideToolbarShadow();
        }

        // During the tutorial the popup must wait for the first layout pass, so it can be anchored
        // to a root view that has been measured.
        if (TutorialChoreographer.INSTANCE.getInTutorial()) {
            mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself so the popup appears only once and not again on
                    // every later relayout.
                    v.removeOnLayoutChangeListener(this);
                    // Posting to the main looper with a 200 ms delay lets the first layout settle
                    // before the popup is anchored.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        FirstRunTutorialChoreographer.INSTANCE.showChooserItemsPopup(EpubChooserFragment.this, mRootView);
                    }, 200);
                }
            });
        }

        // The wrapper holds the root view and fills its parent; it is the view returned, so
        // callers see the wrapper, not mRootView.
        wrapper = new otFragmentViewWrapper(this.getActivity(), this);
        wrapper.addView(mRootView);
        wrapper.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return wrapper;
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching the fragment while
        // it is being torn down.
        EventBusLibrary.getDefault().unregister(this);
        UXEventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // -------------------------------------------------------------------------------------------
    // ABSTRACT
    // -------------------------------------------------------------------------------------------

    /**
     * Lookup a book from a product and its TOC.
     */
    @Override
    protected void loadInitial() {
        // A missing product or document ends the method early, so the list stays empty and the
        // data flags keep their previous values.
        otLibrary library = otLibrary.getInstance();

        final DocumentProduct product = library.a_16(mProductId);
        if (product == null) {
            return;
        }

        final fa document = product.a_15();
        if (document == null) {
            return;
        }

        // Runs once loadChildren delivers the items. Only documents without verse data use the
        // product title as the header label, because verse documents get a book, chapter and verse
        // header from onEvent(Reference) instead.
        Callback callback = items -> {
            load(items);

            if (!hasVerseData) {
                mLableHeader.setText(product.GetTitle());
            }

            populateHeader();
        };

        // These flags drive both the root choice below and the header and overflow handling after
        // loading.
        isBible = document.a_13("bible");
        hasVerseData = document.h();
        hasTocFromVerseData = document.e();

        // Any Throwable while probing the table of contents counts as "no TOC". It is logged with
        // the product id so loading can carry on.
        try {
            it rootTocNode = document.a_17();
            // A TOC counts only when a root node exists and its a_4() is positive.
            hasTocData = rootTocNode != null && rootTocNode.a_4() > 0;

        } catch(Throwable throwable) {
            hasTocData = false;

            CrashlyticsDelegate.Companion.log("productId:" + mProductId);
            CrashlyticsDelegate.Companion.logException(throwable);
        }

        hasDictionaryData = document.g();

        String style = VerseChooserUtil.getChooserStyle(getContext());

        it root = null;
        // The verse root is used when verse data is shown as a grid, when verse data has no TOC,
        // or when document.e() is true. For example, verse data with a list style, a TOC present
        // and e() false takes the TOC branch.
        if ((hasVerseData && style.equals("grid")) || (hasVerseData && !hasTocData) || document.e()) {
            StackLogger.getInstance().logCallerMessage(" ---------------------------------------------------");
            StackLogger.getInstance().logCallerMessage(" Verse Data: " + document.e() + " " + hasVerseData + " " + hasTocData);
            StackLogger.getInstance().logCallerMessage(" ---------------------------------------------------");

            root = new iz(document.a_21());
        } else {
            StackLogger.getInstance().logCallerMessage(" ---------------------------------------------------");
            StackLogger.getInstance().logCallerMessage(" TOC Data: " + document.e() + " " + hasVerseData + " " + hasTocData);
            StackLogger.getInstance().logCallerMessage(" ---------------------------------------------------");

            root = document.a_24();
        }

        // With no root, the callback never runs, so neither the items nor the header are filled.
        if (root != null) {
            loadChildren(callback, root);
        }

        // The overflow control applies only to documents with verse data.
        if (hasVerseData == false) {
            mOverflow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void openResource(it node) {
        // The toolbar is closed first, so it is out of the way before the new text window opens.
        closeToolbar();
        openLocation(node);
    }

    private void populateHeader() {
        int visibility = shouldShowHeader() ? View.VISIBLE : View.GONE;
        mHeader.setVisibility(visibility);

        // Only verse documents fetch the current reference. It comes back as a Reference passed
        // to this fragment's onEvent(Reference).
        if(hasVerseData) {
            // A new task is made on each call because an AsyncTask instance can run only once.
            FetchReferenceTask task = new FetchReferenceTask();
            task.runTask(mTextEngineId);
        }
    }

    /**
     * Open a new textwindow based on a location.
     */
    private void openLocation(it node) {
        // The product is looked up again by id. Only locations of type io_2 are opened; a node
        // with any other location type does nothing.
        otLibrary library = otLibrary.getInstance();
        DocumentProduct product = library.a_16(mProductId);

        ig location = node.GetLocation();
        if (location instanceof io_2) {
            io_2 loc = (io_2) location;
            OpenDocumentTask.openDocument(product, mTextEngineId, this, loc);
        }
    }

    private void closeToolbar() {
        // The close event is posted only for engine 1, when the toolbar is showing and the user
        // has not locked it.
        if (mTextEngineId == 1 && ToolbarFragment.mToolbarVisible && !ToolbarFragment.isToolbarLocked(getContext())) {
            UXEventBus.getDefault().post(new ToolbarFragment.CloseToolbarAndStudyBar());
        }
    }

    // -------------------------------------------------------------------------------------------
    // EVENT BUS
    // -------------------------------------------------------------------------------------------

    @Subscribe
    public void onEvent(ChooserAdapter.AudioItemClicked event) {
        // An item click adds the node through the inherited addNode.
        addNode(event.node);
    }

    @Subscribe
    public void onEvent(ChooserAdapter.GotoEvent event) {
        // Goes through openResource so that a goto also closes the toolbar before the location
        // opens.
        openResource(event.node);
    }

    @Subscribe
    public void onEvent(Reference event) {
        // Results can arrive off the UI thread, so every view update and field write is moved onto
        // it.
        getActivity().runOnUiThread(() -> {
            mHeaderBook.setText(aw.a(event.book, false));

            // Non-positive chapter and verse values are shown and stored as 1; for example,
            // chapter 0 shows "1" and sets mChapter to 1. The book label is formatted from the raw
            // event.book, while mBook is clamped the same way.
            String chapterLabel = event.chapter > 0 ? String.valueOf(event.chapter) : "1";
            mLabelChapter.setText(String.valueOf(chapterLabel));

            String verseLabel = event.verse > 0 ? String.valueOf(event.verse) : "1";
            mLabelVerse.setText(String.valueOf(verseLabel));

            mBook = event.book > 0 ? event.book : 1;
            mChapter = event.chapter > 0 ? event.chapter : 1;
            mVerse = event.verse > 0 ? event.verse : 1;

            // The cached location is stored per text engine id.
            VerseChooserCurrentLocationCache.getInstance().setLocation(mBook, mChapter, mVerse, mTextEngineId);

            // Setting the adapter again and notifying it redraws every row against the new
            // location.
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        });
    }

    // -------------------------------------------------------------------------------------------
    // SUBTYPES
    // -------------------------------------------------------------------------------------------

    class FetchReferenceTask extends AsyncTask<Void, Void, Reference> {
        /**
         * Captured on the calling thread before execution, so doInBackground reads a fixed value.
         */
        private long windowId;

        private FetchReferenceTask() {
        }

        public void runTask(long windowId) {
            this.windowId = windowId;
            // The thread pool executor lets this fetch run alongside other AsyncTasks instead of
            // waiting in the serial queue.
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected Reference doInBackground(Void... params) {
            // No record for the window gives a null result, which onPostExecute ignores.
            fp query = fr.a().c(windowId);
            if (query == null) {
                return null;
            }

            // The stored 64-bit column values are narrowed to int for Reference.
            int book = (int) query.getInt64AtColumnNamed("book");
            int chapter = (int) query.getInt64AtColumnNamed("chapter");
            int verse = (int) query.getInt64AtColumnNamed("verse");
            return new Reference(book, chapter, verse);
        }

        @Override
        protected void onPostExecute(Reference reference) {
            // The activity check skips the update after the fragment has been detached, because
            // onEvent calls getActivity().runOnUiThread.
            if (reference != null && getActivity() != null) {
                onEvent(reference);
            }
        }
    }

    // -------------------------------------------------------------------------------------------
    // IChooserCallback
    // -------------------------------------------------------------------------------------------
    @Override
    public void highlightCloseButton() {
        // The tutorial points at this chooser's close button, mClose.
        FirstRunTutorialChoreographer.INSTANCE.highlightCloseButton(this, mClose);
    }

    @Override
    public void popFragment() {
        Activity activity = getActivity();
        // Pop from the container if there is one, otherwise go back.
        if (getContainer() != null) {
            getContainer().pop(this);
        } else if (!isDetached() && activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Does nothing; this chooser keeps no tutorial state to reset.
     */
    @Override
    public void reset() {

    }

    /**
     * Returns null, so no toolbar override is offered.
     */
    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }
}
