/*
 * Runs an AsyncRunnable's work off the main thread, then passes its result to a ResultRunnable on
 * the main thread.
 */
package quabevio.melvovio.tasks

import android.os.AsyncTask

class GenericAsyncTask<A, B, C>(private val asyncRunnable: AsyncRunnable<C>, private val finishedRunnable: ResultRunnable<C>): AsyncTask<A,B,C>() {

    override fun doInBackground(vararg params: A): C =
        asyncRunnable.run()


    override fun onPostExecute(result: C) {
        super.onPostExecute(result)
        finishedRunnable.run(result)
    }

    companion object {

        fun <A,B,C> runAsync(asyncRunnable: AsyncRunnable<C>, finishedRunnable: ResultRunnable<C>) {
            // THREAD_POOL_EXECUTOR lets tasks run in parallel rather than one at a time on the
            // default serial executor.
            GenericAsyncTask<A, B, C>(asyncRunnable, finishedRunnable).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

}
