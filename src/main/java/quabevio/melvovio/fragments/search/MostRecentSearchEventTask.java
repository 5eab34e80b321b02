/*
 * Looks up the stored search event for a document's object ID on a background thread. The result
 * is then handed to a Handler on the main thread as a message with what = 4.
 */
package quabevio.melvovio.fragments.search;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import unnamed.SearchDocument;
import unnamed.SearchEvent;
import unnamed.SearchEventStore;

public class MostRecentSearchEventTask extends AsyncTask<Void,Void,Void> {

    SearchEvent mEvent;
    SearchDocument mDoc;
    Handler searchFragHandler;

    public MostRecentSearchEventTask(SearchDocument doc, Handler frag_handler)
    {
        mDoc = doc;
        searchFragHandler = frag_handler;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // With a null document the lookup is skipped, so mEvent stays null and the message carries
        // null.
        if(mDoc != null)
        {
            mEvent = SearchEventStore.getInstance().getEventForDocument(mDoc.GetObjectId());
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = mEvent;

        // Removes any still-queued what = 4 message, so only the newest result is waiting to be
        // handled.
        searchFragHandler.removeMessages(msg.what);
        searchFragHandler.sendMessage(msg);


    }
}
