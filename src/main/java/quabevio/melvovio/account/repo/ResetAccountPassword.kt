/*
 * Asks the account manager to send a password reset and waits for its callback. It then shows a
 * main-thread toast saying whether the email was sent or the address was invalid.
 */
package quabevio.melvovio.account.repo

import android.content.Context
import android.widget.Toast

import quabevio.melvovio.R

import core.otFoundation.settings.MelvoVioAccountManager

import java.util.concurrent.Semaphore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import unnamed.TextString

internal suspend fun resetAccountPassword(username: String, context: Context) {
    // Starts with zero permits, so the acquire below waits until the callback releases one.
    val semaphore = Semaphore(0)
    var result = false

    MelvoVioAccountManager.getInstance().sendPasswordReset(TextString(username)) {
        // Only an exact true counts as success. The result is written before release, so it is
        // visible after acquire returns.
        result = it == true
        semaphore.release()
    }

    // Block until the reset request has called back
    semaphore.acquire()

    // The chosen message is formatted with the username exactly as given, spaces included.
    withContext(Dispatchers.Main) {
        Toast.makeText(
            context, TextString.formatToText(
                context.getString(
                    if (result) R.string.account_email_reset_pass_sent
                    else R.string.account_invalid_email_address_01
                ), username).value, Toast.LENGTH_LONG
        ).show()
    }
}
