/*
 * Runs a Callable on a one-thread executor from inside AsyncTask's background thread, spins until
 * it finishes or either side is cancelled, then on the main thread gives a non-null result to the
 * callback and posts the callback to its view. cancel() only sets a flag that onPostExecute
 * checks; it does not stop the background wait or the work itself.
 */
package quabevio.melvovio.relatedcontent;

import android.os.AsyncTask;

import core.otRelatedContent.RCRelatedContent;
import core.otRelatedContent.displayable.RCDisplayableGroup;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.QueryResult2;

public class GetRelatedContentTask extends AsyncTask<Void, Integer, QueryResult2> {
	Future<QueryResult2> mTask;
	Callable<QueryResult2>  mWork;
	private static long instance_counter = 0;
	private RelatedContentResultRunnable mCallback;
	private RCRelatedContent core_2 = RCRelatedContent.Instance();
	private AtomicBoolean wasCancelled = new AtomicBoolean(false);
	
    public GetRelatedContentTask( Callable<QueryResult2>  work, RelatedContentResultRunnable callback ) {
    	super();
    	mWork = work;
    	mCallback = callback;
    	
	}
    
	@Override
	public void onProgressUpdate( Integer... progress) { }
	
	@Override
	protected QueryResult2 doInBackground( Void... params) {
		// The thread is renamed with its id, which tells concurrent tasks apart in thread dumps.
		Thread.currentThread().setName(this.getClass().getName() + " id=" + Thread.currentThread().getId());
		
		// Kick off now, after construction
		ExecutorService executor = Executors.newFixedThreadPool(1);
		mTask = executor.submit(mWork);
		// shutdown lets the pool thread end once the submitted work finishes; the work itself
		// still runs.
		executor.shutdown();

		// Just wait for the work here, and return it. The basic failure case is the work throws an uncaught exception
		QueryResult2 ret = null;
		try
		{
			// The loop spins with no sleep until the work is done or cancelled; isCancelled here
			// is AsyncTask's own flag, not wasCancelled.
			while (!mTask.isDone() && !mTask.isCancelled() && !isCancelled()) {
				continue;
			}
			if (!isCancelled() && mTask.isDone() ) {
				// If the work threw, get wraps the exception in ExecutionException, which is
				// caught below, so ret stays null; it also stays null after a cancel.
				ret = mTask.get();
			}
		}
		catch (Throwable e) { e.printStackTrace();}

		return ret;
	}

	public void onPostExecute( QueryResult2 result ) {
		// The callback runs only with a non-null result, a callback present and no cancel() call.
		if (result != null && mCallback != null && !wasCancelled.get()) {
			try {
				mCallback.setResult(result);
				// post queues the callback on the view's message queue, so it runs later on that
				// view's thread and not inside onPostExecute.
				mCallback.getPostView().post(mCallback);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		instance_counter--;
	}

	public boolean cancel() {
		wasCancelled.set(true);
		// Always returns true; the only effect is to block delivery in onPostExecute.
		return true;
	}
	
    @Override
    protected void onCancelled(QueryResult2 result) {
	}

}
