/*
 * Implements IAccountRepo by handing each call to the same-named top-level function of this
 * package and keeps no state of its own. The calls are fully qualified because an unqualified name
 * here would resolve to the member override first, so hasNewsletterSwitch would call itself.
 */
package quabevio.melvovio.account.repo

import android.content.Context

import quabevio.melvovio.util.LoginManager

/**
 * The account actions through the login manager and the consent settings (the functions of this
 * package).
 */
class AccountRepo : IAccountRepo {
    override suspend fun hasNewsletterSwitch(): Boolean = quabevio.melvovio.account.repo.hasNewsletterSwitch()

    override suspend fun getLegalText(): String = quabevio.melvovio.account.repo.getLegalText()

    /**
     * The package function takes the context before the listener, so the arguments are reordered
     * here.
     */
    override suspend fun login(username: String, password: String, listener: LoginManager.LoginListener, context: Context) {
        quabevio.melvovio.account.repo.login(username, password, context, listener)
    }

    override suspend fun createAccount(username: String, password: String, firstName: String, newsletterSelectorVisible: Boolean,
                                       newsletterActive: Boolean, listener: LoginManager.LoginListener, context: Context) {
        // firstName moves to the end of the call and the listener comes after the context; the
        // other arguments keep their order.
        quabevio.melvovio.account.repo.createAccount(username, password, newsletterSelectorVisible, newsletterActive, context, listener, firstName)
    }

    override suspend fun resetAccountPassword(username: String, context: Context) {
        quabevio.melvovio.account.repo.resetAccountPassword(username, context)
    }
}
