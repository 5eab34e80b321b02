/*
 * Swaps two items of the library collection away from the main thread. swap() posts to a Handler
 * on the calling thread, and the posted callback starts the task on the platform executor.
 * doInBackground passes both indices as ids to otLibrary.swapItems, and it does so only when a
 * collection exists.
 */
package quabevio.melvovio.fragments.library.adapters;

import android.os.AsyncTask;
import android.os.Handler;

import quabevio.melvovio.util.PlatformTaskExecutor;

import core.otBook.library.otLibrary;

import unnamed.LibraryCollection;

public class SwapTask extends AsyncTask<Void, Void, Void> {

    private int indexOne, indexTwo;

    public SwapTask(int indexOne, int indexTwo) {
        this.indexOne = indexOne;
        this.indexTwo = indexTwo;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

    }

    @Override
    protected Void doInBackground(Void... params) {
        otLibrary otlibrary = otLibrary.getInstance();
        long idOne = indexOne;
        long idTwo = indexTwo;
        LibraryCollection document = otlibrary.getCollection();
        if (document != null) {
            otlibrary.swapItems(document, idOne, idTwo);
        }
        return null;
    }

    public static void swap(int indexOne, int indexTwo) {
        final SwapTask task = new SwapTask(indexOne, indexTwo);
        // new Handler() binds to the calling thread's Looper, so swap must be called from a thread
        // that has one.
        Handler mainHandler = new Handler();
        mainHandler.post(() -> {
            PlatformTaskExecutor.Instance();
            task.executeOnExecutor(PlatformTaskExecutor.get());
        });
    }
}
