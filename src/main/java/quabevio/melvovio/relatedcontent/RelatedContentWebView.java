/*
 * A WebView that shows one related-content search hit as HTML and loads unloaded hits in the
 * background. configure records the hit with its section and row, shows a loading message and
 * pushes the hit to the view's SearchTask. The task's worker loop loads the hit and returns it on
 * the UI thread to update, which displays it only if this view still holds that section and row.
 * Detaching cancels the task, and reattaching starts a new one. Touches go only to a custom
 * gesture detector, where a single tap moves the reading window to the hit and, on phones, pops
 * the search screen.
 */
package quabevio.melvovio.relatedcontent;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import quabevio.melvovio.epub.EPubWindowManager;
import quabevio.melvovio.fragments.search.SearchFragment;
import quabevio.melvovio.util.PlatformTaskExecutor;

import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otFoundation.application.android.IoC;
import core.otFoundation.device.android.IDeviceInfo;
import core.otRelatedContent.location.RCSearchHit;

import java.util.Stack;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.EPubSearchHit;
import unnamed.Navigation;

public class RelatedContentWebView extends WebView {
    private SearchFragment searchFragment;
    private SearchTask mSearchTask = null;
    /**
     * Shared by every instance; the static block fills it from PlatformTaskExecutor, so each
     * view's SearchTask runs on that executor rather than on AsyncTask's default.
     */
    private static Executor threadPoolExecutor;

    private RCSearchHit mResult = null;
    /**
     * section and row identify the list slot this view currently shows; update compares them so
     * that a hit loaded for an earlier slot is discarded.
     */
    public int section = -1;
    public int row = -1;
    static {
        PlatformTaskExecutor.Instance();
        threadPoolExecutor = PlatformTaskExecutor.get();
    }
    protected GestureDetector customGestureDetector = null;

    public RelatedContentWebView(Context context) {
        super(context);
        Init();
    }

    public RelatedContentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    public RelatedContentWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init();
    }

    private void Init() {
        // Each view gets its own task, and the task's loop blocks while waiting for a push, so it
        // holds an executor thread for as long as it runs.
        mSearchTask = new SearchTask();
        mSearchTask.executeOnExecutor(threadPoolExecutor, new Void[1]);

        customGestureDetector = new GestureDetector(new CustomGestureListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return customGestureDetector.onTouchEvent(e);
    }

    public static int count;

    @Override
    protected void finalize() {
        if (mSearchTask != null) {
            mSearchTask.clear();
            // The no-argument cancel() sets mIsCanceled and wakes the loop; cancel(boolean) is
            // AsyncTask's own.
            mSearchTask.cancel();
            mSearchTask.cancel(true);
            mSearchTask = null;
        }
    }

    /**
     * Bundles a hit with the slot and view it was requested for, so the result can be checked
     * against the view's current slot when it comes back.
     */
    class XResult {
        public RCSearchHit result = null;
        public RelatedContentWebView view = null;
        public int section = -1;
        public int row = -1;

        public XResult(RCSearchHit tresult, int tsection, int trow, RelatedContentWebView tview) {
            result = tresult;
            section = tsection;
            row = trow;
            view = tview;
        }
    }

    // Loads the most recently pushed hit in the background and hands it back to its view.
    static class SearchTask extends AsyncTask<Void, XResult, Void>
    {
        /**
         * Because push clears the stack first, it holds at most one entry: only the newest request
         * is loaded, and older requests that have not started are dropped.
         */
        private Stack<XResult> mStack = new Stack<XResult>();
        /**
         * Starts closed; push and cancel open it to wake doInBackground, which closes it again
         * after waking.
         */
        private ConditionVariable mCondition = new ConditionVariable(false);
        private AtomicBoolean mIsCanceled = new AtomicBoolean(false);

        public SearchTask() {

        }

        public void clear() {
            mStack.clear();
        }

        public synchronized void push(XResult r) {
            mStack.clear();
            mStack.push(r);
            mCondition.open();
        }

        private synchronized XResult pop() {
            // Returns null if the stack was emptied between the wake-up and this call, for example
            // by clear; the loop then waits again.
            return mStack.isEmpty() ? null : mStack.pop();
        }

        @Override
        protected void onProgressUpdate(XResult...result) {
            // Runs on the UI thread with the single XResult that doInBackground published.
            XResult r = result[0];
            r.view.update(r);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Thread t = Thread.currentThread();
            String tag = t.getName();
            // The name becomes the nested class name followed by the thread id, for example
            // quabevio.melvovio.relatedcontent.RelatedContentWebView$SearchTask id=12.
            t.setName(getClass().getName() + " id=" + t.getId());
            while (mIsCanceled.get() == false) {
                // Each pass waits for a push or a cancel, then recloses the condition so the next
                // pass blocks again. Cancellation is rechecked after waking, before loading and
                // before publishing, so a cancelled task drops any work in progress.
                mCondition.block();
                mCondition.close();
                if (mIsCanceled.get() == false) {
                    XResult res = pop();
                    if (res == null) continue;
                    // The load runs on the worker thread; the hit's HTML is read later on the UI
                    // thread in update.
                    res.result.GetSearchHit().load();
                    if (mIsCanceled.get() == false) {
                        publishProgress(new XResult[]{res});
                    }
                }
            }
            return null;
        }

        public void cancel() {
            mIsCanceled.set(true);
            mCondition.open();
        }

        @Override
        protected void onPostExecute(Void result) {

        }

    }

    public void update(XResult r) {
        // Both checks drop stale results: if a hit requested for row 3 arrives after configure set
        // row 5, it is ignored and the view keeps its current content.
        if (r.view == this) {
            if (r.row == row && r.section == section) {
                setResult(new String(r.result.GetSearchHit().getHtml()));
            }
        }
    }

    /**
     * The tap handler uses mResult and searchFragment without null checks, so configure has to run
     * before the view receives a tap.
     */
    public void configure(SearchFragment searchFragment, RCSearchHit result, int section, int row) {
        mResult = result;
        this.section = section;
        this.row = row;
        this.searchFragment = searchFragment;
        setBackgroundColor(Color.TRANSPARENT);
        mResult = result;

        EPubSearchHit sr = mResult.GetSearchHit();
        // Showing a hit that has a location also moves the shared Navigation to that hit's verse.
        Navigation n = Navigation.getInstance();

        otVerseLocation loc = sr.getLocation();
        if (loc != null) {
            n.setCurrentVerseId(loc.getVerseId());
        }

        // An unloaded hit shows a placeholder at once and is loaded by the task; a hit that is
        // already loaded renders its HTML directly.
        if (!mResult.GetSearchHit().isLoaded()) {
            if (result.GetSearchHit().getLocation() != null) {
                String ref = result.GetHitLocation().getVerseLocation2().toDisplayString(true).value;
                setResult(" Loading " + ref + " ... ");
            } else {
                setResult(" Loading ... ");
            }

            mSearchTask.push(new XResult(result, section, row, this));
        }else{
            setResult(mResult.GetSearchHit().getHtml());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a cancelled task, left by onDetachedFromWindow, is replaced; on the first attach
        // the task from Init is still running and is kept.
        if (mSearchTask.mIsCanceled.get()) {
            mSearchTask = new SearchTask();
            mSearchTask.executeOnExecutor(threadPoolExecutor, new Void[1]);
            // The mResult check covers a view that is attached before configure and so has nothing
            // to requeue.
            if (mResult != null && !mResult.GetSearchHit().isLoaded()) {
                mSearchTask.push(new XResult(mResult, section, row, this));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling ends the loop; onAttachedToWindow starts a new task and requeues the
        // current hit if it is still unloaded.
        mSearchTask.cancel();
    }

    public void clean() {

    }

    public void setResult(String result) {
        // Uses empty base and history URLs, and the content is always declared as UTF-8 HTML.
        loadDataWithBaseURL("", result, "text/html", "UTF-8", "");
    }

    class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {

        private int SWIPE_MIN_DISTANCE = 60;
        private int SWIPE_THRESHOLD_VELOCITY = 750;

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // Moves the reading window that belongs to the fragment to the hit's word location.
            otEPubWordLocation result = mResult.GetHitLocation();
            EPubWindowManager.Instance().getView(searchFragment.getWindowId()).changeLocation(result);

            IDeviceInfo di = (IDeviceInfo) IoC.Get(IDeviceInfo.class);
            boolean isTablet = di.isTablet();

            // On tablets the search screen stays open; on phones it is popped from its container
            // after navigating.
            if (!isTablet) {
                searchFragment.getContainer().pop(searchFragment);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The tap action runs from onSingleTapUp, which fires as soon as the finger lifts, so
            // these return false and do not wait to rule out a double tap.
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }
}
