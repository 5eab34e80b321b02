/*
 * Validates sign-up input, then either starts account creation through LoginManager or reports the
 * failure. Valid input gets a start time and a newsletter preference code and is handed off on the
 * main thread. Invalid input shows a toast there and logs an analytics event.
 */
package quabevio.melvovio.account.repo

import android.content.Context
import android.widget.Toast

import quabevio.melvovio.R
import quabevio.melvovio.common.isValidEmail
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import quabevio.melvovio.util.LoginManager

import core.otFoundation.analytics.AnalyticsParam

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun createAccount(username: String, password: String, newsletterSelectorVisible: Boolean,
                          newsletterActive: Boolean, context: Context,
                          listener: LoginManager.LoginListener, firstName: String = "") {

    val cleanUsername = username.replace(" ", "")
    // The checks run on the stripped name, so a username of only spaces fails here.
    if (cleanUsername.isNotBlank() && password.isNotBlank() && cleanUsername.isValidEmail()) {

        // 1 when no newsletter selector is shown, otherwise 2 for opted in and 3 for opted out
        val newsletterPreference: Int = if (newsletterSelectorVisible) { if (newsletterActive) 2 else 3 } else 1
        // Stamped before the hand-off, so the start time always comes before the account action
        // begins.
        FirstRunUtil.firstRunLoginStartTime = Date()

        // LoginManager is built and started on the main thread, whatever dispatcher the caller
        // runs on.
        withContext(Dispatchers.Main) {
            LoginManager(listener, context, cleanUsername, password, firstName).initiateAccountAction(
                LoginManager.OTAccountAction.ACTION_CREATE_ACCOUNT,
                newsletterPreference
            )
        }
    } else {
        // Invalid input never reaches LoginManager; the user sees only this toast.
        withContext(Dispatchers.Main) {
            Toast.makeText(context, R.string.first_run_invalid_user_password, Toast.LENGTH_LONG).show()
        }

        // Logged after the toast with error code missing_data and core code 0, because no account
        // request was made.
        AnalyticsDelegate.logEvent(
            "first_run", "create_account_failed", true,
            AnalyticsParam("error_code", "missing_data"),
            AnalyticsParam("core_error_code", 0L),
            AnalyticsParam("suspended", FirstRunUtil.firstRunSuspended),
            AnalyticsParam("duration", FirstRunUtil.durationFromStart),
            AnalyticsParam("create_duration", FirstRunUtil.loginDuration)
        )

    }
}
