package quabevio.melvovio.util

import android.os.AsyncTask
import core.otFoundation.settings.MelvoVioAccountManager
import java.util.concurrent.Semaphore
import kotlin.jvm.internal.Ref
import unnamed.TextString

/**
 * Runs the callback-based reset request synchronously on the AsyncTask background thread and
 * delivers the result on the UI thread.
 */
class PasswordResetTask (private val mListener: PasswordResetListener) : AsyncTask<String, Void?, Boolean>() {
    private var mEmail: String? = null

    interface PasswordResetListener {
        /**
         * @param email User's provided email address
         * @param result Whether the reset mail was sent
         */
        fun onEmailResult(email: String?, result: Boolean)
    }

    /**
     * @param emails the first entry is the email to send the reset request to
     * @return whether the reset mail was sent
     */
    override fun doInBackground(vararg emails: String): Boolean? {
        // At least one argument is required. Calling execute() with none throws here.
        mEmail = emails[0]
        // With zero permits, acquire blocks until the callback releases it. The method therefore
        // returns only after the request answers, and then with whether the mail was sent.
        val semaphore = Semaphore(0)
        val result = Ref.BooleanRef()
        MelvoVioAccountManager.getInstance().sendPasswordReset(TextString(mEmail)) { sent ->
            // mark the request as answered and wake the waiting thread
            result.element = sent == true
            semaphore.release()
        }
        semaphore.acquire()
        return result.element
    }

    override fun onPostExecute(result: Boolean?) {
        mListener.onEmailResult(mEmail, result!!)
    }
}
