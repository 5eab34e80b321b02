/*
 * Runs the recommended feed load on a loader thread and hands the result to the library event bus
 * and an optional listener. onCreateLoader builds a RecommendedLoader. Its background call waits
 * on a latch until the feed callback has turned each ProductInfo into an Element. onLoadFinished
 * then posts the list with this instance's id, so receivers can tell whose result it is, and
 * passes the list to the callback when one was given.
 */
package quabevio.melvovio.fragments.library.callbacks;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import quabevio.melvovio.fragments.library.data.Element;
import quabevio.melvovio.fragments.library.events.EventBusLibrary;
import quabevio.melvovio.fragments.library.events.data.RecommendedDataEvent;
import quabevio.melvovio.fragments.library.util.LibraryUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import unnamed.ProductInfo;
import unnamed.RecommendedFeedLoader;
import unnamed.ValueCallback2;

/**
 * Loads the recommended products feed as library elements and posts the result, tagged with this
 * callback's thread id, on the library event bus; a callback given at construction gets the
 * elements too.
 */
public class RecommendedLoaderCallback implements LoaderManager.LoaderCallbacks<List<Element>> {

    /** Told the recommended elements when they are loaded. */
    public interface Callback {
        void onLoadedRecommendedItems(List<Element> items);
    }

    /**
     * Drawn once per instance from LibraryUtil.generateID; receivers of RecommendedDataEvent can
     * compare it with getThreadID.
     */
    private final int ThreadID = LibraryUtil.generateID();
    private final Context context;
    private final Callback callback;

    public RecommendedLoaderCallback(Context context) {
        this(context, null);
    }

    public RecommendedLoaderCallback(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public int getThreadID() {
        return ThreadID;
    }

    @Override
    public Loader<List<Element>> onCreateLoader(int id, Bundle args) {
        return new RecommendedLoader(context);
    }

    @Override
    public void onLoadFinished(Loader<List<Element>> loader, List<Element> data) {
        EventBusLibrary.getDefault().post(new RecommendedDataEvent(ThreadID, data));
        // The one-argument constructor leaves callback null, so then only the bus post happens.
        if (callback != null) {
            callback.onLoadedRecommendedItems(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Element>> loader) {
    }

    /** Waits for the recommended feed and makes an element of each of its products. */
    static class RecommendedLoader extends AsyncTaskLoader<List<Element>> {

        RecommendedLoader(Context context) {
            super(context);
        }

        @Override
        protected void onStartLoading() {
            // Loads anew each time the loader starts; no result is kept between starts.
            forceLoad();
        }

        @Override
        public List<Element> loadInBackground() {
            final List<Element> elements = new ArrayList<Element>();
            final CountDownLatch done = new CountDownLatch(1);
            ((RecommendedFeedLoader) RecommendedFeedLoader.SCHEMA.get()).loadFeed(new ValueCallback2() {
                @Override
                public void invoke_3(Object items) {
                    // Anything that is not an Iterable, including null, leaves the list empty;
                    // items that are not ProductInfo are skipped.
                    if (items instanceof Iterable) {
                        for (Object item : (Iterable<?>) items) {
                            if (item instanceof ProductInfo) {
                                elements.add(new Element((ProductInfo) item));
                            }
                        }
                    }
                    // Counted down on every path through the callback, so the wait below ends once
                    // the feed answers.
                    done.countDown();
                }
            });
            try {
                done.await();
            } catch (InterruptedException e) {
                // On interrupt the flag is set again and whatever elements were gathered so far
                // are returned.
                Thread.currentThread().interrupt();
            }
            return elements;
        }
    }
}
