/*
 * Checks the credentials and, if they pass, starts a login through LoginManager on the main
 * thread. Otherwise it shows the invalid user or password toast there.
 */
package quabevio.melvovio.account.repo

import android.content.Context
import android.widget.Toast

import quabevio.melvovio.R
import quabevio.melvovio.common.isValidEmail
import quabevio.melvovio.util.LoginManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun login(username: String, password: String, context: Context, listener: LoginManager.LoginListener) {
    val cleanUsername = username.replace(" ", "")
    if (cleanUsername.isNotBlank() && password.isNotBlank() && cleanUsername.isValidEmail()) {
        withContext(Dispatchers.Main) {
            // Login always passes 1, the same code createAccount uses when no newsletter selector
            // is shown.
            LoginManager(listener, context, cleanUsername, password).initiateAccountAction(
                LoginManager.OTAccountAction.ACTION_LOGIN,
                1
            )
        }
    } else {
        withContext(Dispatchers.Main) {
            Toast.makeText(context, R.string.first_run_invalid_user_password, Toast.LENGTH_LONG).show()
        }
    }
}
