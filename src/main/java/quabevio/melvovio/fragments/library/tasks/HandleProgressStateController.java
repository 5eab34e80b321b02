/*
 * Runs one long-lived background worker that drains a queue of progress requests and posts one
 * ReadingProgressEvent per request, with a short text for reading, listening or download state.
 * que adds a request unless one with the same product and owner is still waiting, starts the
 * worker on the first call, and otherwise wakes it through a ConditionVariable. The worker removes
 * and handles requests while any remain, then blocks on the condition until que or stop opens it,
 * and closes it again before the next pass. The caller thread and the worker share queue, guarded
 * by queue_lock, along with the condition and the worker's done flag.
 */
package quabevio.melvovio.fragments.library.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.ConditionVariable;

import quabevio.melvovio.R;
import quabevio.melvovio.audio.util.AudioUtil;
import quabevio.melvovio.audio.util.LastAudioProgress;
import quabevio.melvovio.fragments.library.events.EventBusLibrary;
import quabevio.melvovio.fragments.library.events.ReadingProgressEvent;
import quabevio.melvovio.util.PlatformTaskExecutor;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;

import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.Executor;

import unnamed.ad;
import unnamed.ed;
import unnamed.es;
import unnamed.fa;
import unnamed.DocumentProduct;
import unnamed.ho;
import unnamed.ic;
import unnamed.io_2;
import unnamed.rt;
import unnamed.uv;

/**
 * Queues progress requests for library items and computes their reading or
 * listening progress text on a background task.
 */
public class HandleProgressStateController {
    /**
     * Lock shared by the caller thread and the worker for adding, removing and scanning queue.
     */
    private final Object queue_lock = new Object();
    private LinkedList<HandleProgressParams> queue;
    private Executor threadPoolExecutor;
    /**
     * Starts closed so the worker waits until que or stop opens it; because an opened
     * ConditionVariable stays open, a signal sent while the worker is busy is not lost.
     */
    private ConditionVariable mCondition;
    /**
     * Null until the first que call creates the worker; it is never cleared, so later calls only
     * signal the existing task.
     */
    HandleProgressStateControllerTask task;


    public HandleProgressStateController() {
        // Instance() is invoked before get(), which supplies the executor the worker runs on.
        PlatformTaskExecutor.Instance();
        threadPoolExecutor = PlatformTaskExecutor.get();
        queue = new LinkedList<HandleProgressParams>();
        mCondition = new ConditionVariable(false);
    }


    private void start() {
        task = new HandleProgressStateControllerTask(this);
        task.executeOnExecutor(threadPoolExecutor, new Void[1]);
    }


    public void stop() {
        // Requires that que has run at least once, since task is only created there.
        task.stop();
    }

    /**
     * Adds the params to the que unless already queued and wakes up the worker
     */
    public void que(HandleProgressParams params) {

        // Duplicates are matched on product id and owner by reference; a request the worker has
        // already removed no longer counts, so the same product can be queued again.
        if (inque(params)) {
            return;
        }

        synchronized (queue_lock) {
            queue.add(params);
        }

        // The first request starts the worker, which drains the queue without waiting; later
        // requests open the condition so a blocked worker makes another pass.
        if(task == null)
        {
            start();
        }
        else
        {
            mCondition.open();
        }
    }


    /**
     * returns true if an item with the same product and owner is already in the que
     */
    private boolean inque(HandleProgressParams params) {
        synchronized (queue_lock) {
            boolean alreadyQueued = false;
            // The scan continues past a match, but the result is the same as stopping at the first
            // one.
            for (int i = 0; i < queue.size(); i++) {
                HandleProgressParams queuedParams = queue.get(i);
                if (params.getProductId() == queuedParams.getProductId() && params.getOwner() == queuedParams.getOwner()) {
                    alreadyQueued = true;
                }
            }
            return alreadyQueued;
        }
    }


    class HandleProgressStateControllerTask extends AsyncTask<Void, Void, Void> {

        Object owner;
        /**
         * Checked by both loops, so the worker stops after the request in hand; nothing sets it
         * back to false.
         */
        boolean done = false;

        public HandleProgressStateControllerTask(Object owner) {
            this.owner = owner;
        }

        public void stop() {
            done = true;
            // Opening the condition releases a worker blocked in block() so it sees done and
            // leaves its loop.
            mCondition.open();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            //name the thread to help debugging
            Thread.currentThread().setName(this.getClass().getName() + " id="+Thread.currentThread().getId());
            // run until stop is called
            while (!done) {

                //process the que.
                while (!queue.isEmpty() && !done) {

                    HandleProgressParams nextParams;
                    // Removal is done under the lock so it cannot interleave with que's add or
                    // inque's scan.
                    synchronized (queue_lock) {
                        nextParams = queue.remove();
                    }
                    doWork(nextParams);
                }

                if(!done)
                {
                    // Skipped once stopping so the loop can end without waiting; if que opened the
                    // condition during processing, block returns at once and the queue is checked
                    // again.
                    mCondition.block();
                }

                // once block returns we need to close the conditional in order to
                // wait again
                mCondition.close();
            }

            return null;
        }

        /**
         * Each call posts exactly one ReadingProgressEvent for the product; the text stays empty
         * when the product is missing or no progress can be worked out.
         */
        private void doWork(HandleProgressParams param) {
            long productId = param.getProductId();
            boolean audio = param.isAudio();
            boolean gridItem = param.isGrid();
            Context context = param.getContext();

            String progressText = "";

            DocumentProduct book = otLibrary.getInstance().getDocument(productId);
            if (book == null) {
                EventBusLibrary.getDefault().post(new ReadingProgressEvent(productId, progressText));
                return;
            }

            if(audio)
            {
                //audiobook progress, book name or listening percentage
                ad audioBook = AudioUtil.GetAudioBook(book.GetObjectId());
                // A non-null a_3 result selects the book-name text; otherwise a nonzero saved
                // percentage is passed to rt.b, with the bare %.0f%% pattern in the grid or the
                // library_listening_progress_percent string in the list.
                if( audioBook != null && audioBook.a_3() != null)
                {
                    progressText = LastAudioProgress.getProgressBookName(context, productId);
                }
                else {
                    float downloadPrecent = LastAudioProgress.getProgressPercent(context, productId);
                    if (downloadPrecent != 0.0f) {
                        if(gridItem)
                        {
                            progressText = rt.b("%.0f%%", new Object[]{downloadPrecent}).a;
                        }
                        else
                        {
                            progressText = rt.b(context.getResources().getString(R.string.library_listening_progress_percent), new Object[]{downloadPrecent}).a;
                        }
                    }
                }

                //is it downloading?
                int bookState = ho.a_5().a_6(book.GetObjectId());
                // The download state overrides any text chosen above: 7 selects the downloading
                // string and 10 the waiting-for-download string, while other values keep the
                // progress text.
                if (bookState == 7) {
                    progressText = context.getResources().getString(R.string.downloading);
                } else
                {
                    if(bookState == 10)
                    {
                        progressText = context.getResources().getString(R.string.waiting_for_download);
                    }
                }
            }
            else {
                    // text book progress, how much has been read
                ic bookmarkInfo = ic.b(book);
                io_2 location = null;
                if (bookmarkInfo != null) {
                    location = bookmarkInfo.a_4();
                }
                // Reading progress is only computed when uv.a accepts the object id and the word
                // location, chapters and a_24 entry are all present; otherwise the text stays
                // empty.
                if (uv.a(book.GetObjectId())) {
                    double progressPercent = 0.0f;

                    otEPubWordLocation wordLoc = null;
                    if( location != null) {
                        wordLoc = location.b_4();
                    }
                    fa doc = book.a_15();
                    ed chapters = null;
                    if( doc != null) {
                        chapters = doc.a_5();
                    }

                    es pageFlipEntry = null;
                    if( doc != null) {
                        pageFlipEntry = doc.a_24();
                    }
                    if (wordLoc != null && chapters != null && pageFlipEntry != null) {
                        long docWords = chapters.a();
                        long wordsRead = chapters.a(wordLoc);
                        // Taken from the two chapters.a counts as (docWords - wordsRead) /
                        // docWords; for example 1000 and 250 give 0.75, shown as 75 after the
                        // multiplication by 100.
                        progressPercent = (double)(docWords - wordsRead) / docWords;

                        if (gridItem) {
                            progressText = rt.b("%.0f%%", new Object[]{progressPercent * 100.0f}).a;
                        } else {
                            String progressFormat = context.getResources().getString(R.string.reading_progress);
                            // The list text formats the number with the default locale and
                            // prefixes the reading_progress label, while the grid text goes
                            // through rt.b.
                            progressText = String.format(Locale.getDefault(), "%s: %.0f%%", progressFormat, progressPercent * 100.0f);
                        }
                    }
                }
            }

            EventBusLibrary.getDefault().post(new ReadingProgressEvent(productId, progressText));
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }


    /**
     * Request values are not changed after construction; productId and owner identify duplicates
     * in the queue, while context, grid and audio steer the text built in doWork.
     */
    public static class HandleProgressParams
    {
        private Object owner;
        private Context context;
        private long productId;
        private boolean grid;
        private boolean audio;

        public HandleProgressParams(Object owner, Context context, long productId, boolean gridItem, boolean isAudio) {
                this.owner = owner;
                this.context = context;
                this.productId = productId;
                grid = gridItem;
                audio = isAudio;
        }

        public Object getOwner() {
            return owner;
        }

        public Context getContext() {
            return context;
        }

        public long getProductId() {
            return productId;
        }

        public boolean isGrid() {
            return grid;
        }

        public boolean isAudio() {
            return audio;
        }
    }



}
