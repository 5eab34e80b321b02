/*
 * Declares the suspending account operations. Login and account creation report their outcome
 * through the LoginManager listener they are given, not through a return value.
 */
package quabevio.melvovio.account.repo

import android.content.Context

import quabevio.melvovio.util.LoginManager

/**
 * The account actions behind AccountViewModel.
 */
interface IAccountRepo {
    suspend fun hasNewsletterSwitch(): Boolean

    suspend fun getLegalText(): String

    suspend fun login(username: String, password: String, listener: LoginManager.LoginListener, context: Context)

    suspend fun createAccount(username: String, password: String, firstName: String, newsletterSelectorVisible: Boolean,
                              newsletterActive: Boolean, listener: LoginManager.LoginListener, context: Context)

    /**
     * Nothing is returned, so callers learn no outcome of the reset from this call.
     */
    suspend fun resetAccountPassword(username: String, context: Context)
}
