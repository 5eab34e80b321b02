/*
 * Removes or hides a library document on a background thread after first calling
 * DownloadProductUtils.deleteProduct when an audiobook exists for it. onPreExecute runs that call,
 * and doInBackground then removes the document when setting 1317 is on, otherwise calls b_8 when
 * k() is true, or else c(true).
 */
package quabevio.melvovio.fragments.library.util;

import android.os.AsyncTask;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.audio.util.AudioUtil;
import quabevio.melvovio.audio.util.DownloadProductUtils;

import core.otBook.library.otLibrary;

import unnamed.ad;
import unnamed.DocumentProduct;
import unnamed.tz;

public class DeleteAndHideTask extends AsyncTask<DocumentProduct, Long, Long> {


    DocumentProduct document;
    boolean deleteEnabled = false;

    public DeleteAndHideTask(DocumentProduct document){
        this.document = document;
    }

    @Override
    protected void onPreExecute() {

        deleteEnabled = tz.a_7().a(1317, false);

        ad audioBook = AudioUtil.GetAudioBook(document.GetObjectId());
        if (audioBook != null) {
            // onPreExecute runs on the main thread before doInBackground starts, so this call
            // finishes before the library change.
            DownloadProductUtils.deleteProduct(QuabeVioApplication.getInstance(),
                    document.GetObjectId());
        }
    }

    @Override
    protected Long doInBackground(DocumentProduct... documents) {

        // The document comes from the constructor, and the varargs passed to execute are ignored;
        // setting 1317 is read again here and takes priority over the k() check.
        if (document != null) {
            if (tz.a_7().a(1317, false)) {
                otLibrary.getInstance().removeDocument(document);
            } else if (document.k()) {
                document.b_8();
            } else {
                document.c(true);
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Long... values) {

    }

    @Override
    protected void onPostExecute(Long aLong) {

    }
}
