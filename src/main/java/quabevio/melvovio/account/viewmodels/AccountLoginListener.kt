/*
 * Turns the LoginManager listener calls into lambdas and stored error fields that AccountViewModel
 * sets and reads. The view model replaces mSuccessCallback, mFailureCallback and mContext before
 * each request. It reads mLastCoreErrorCode and mLastAction after the request completes. Status
 * text is shown as a toast, and the activity-indicator and restart hooks do nothing.
 */
package quabevio.melvovio.account.viewmodels

import android.content.Context
import android.widget.Toast

import androidx.lifecycle.viewModelScope

import quabevio.melvovio.util.LoginManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AccountLoginListener(private val viewModel: AccountViewModel ) : LoginManager.LoginListener {

    var mFailureCallback: (() -> Unit)? = null
    var mSuccessCallback: (() -> Unit)? = null
    /**
     * AccountViewModel resets this to 0 before each account creation, and treats 0 as
     * "no_internet" when it logs a failure.
     */
    var mLastCoreErrorCode: Long = 0L
    var mLastCoreErrorMsg: String = ""
    var mLastAction: LoginManager.OTAccountAction = LoginManager.OTAccountAction.ACTION_CREATE_ACCOUNT

    var mContext: Context? = null

    override fun failureCallback() {
        mFailureCallback?.invoke()
    }

    override fun hideActivityIndicator() {}

    override fun promptToRestart() {}

    override fun setLastCoreErrCode(i: Long) {
        mLastCoreErrorCode = i
    }

    override fun setLastCoreErrMsg(errorCode: String?) {
        mLastCoreErrorMsg = errorCode ?: ""
    }

    override fun setStatusText(text: String) {
        // The toast is posted on the main dispatcher, so this may be called from any thread.
        // Nothing is shown if mContext is still null.
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            mContext?.let {
                Toast.makeText(it, text, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun showActivityIndicator() {}

    override fun successCallback() {
        mSuccessCallback?.invoke()
    }
}
