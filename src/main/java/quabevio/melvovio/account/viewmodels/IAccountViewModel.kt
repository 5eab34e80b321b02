package quabevio.melvovio.account.viewmodels

import android.content.Context

import androidx.compose.runtime.MutableState

import quabevio.melvovio.util.LoginManager

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * What the login and account-creation screens read and call: the typed fields, the creation
 * screen's state, and the account actions.
 */
interface IAccountViewModel {

    /**
     * The newsletter switch of the creation screen (shown or not, and its position) with the legal
     * text shown beside it.
     */
    data class AccountCreationViewState(
        val showNewsletterSwitch: Boolean,
        val newsletterSwitchActive: Boolean,
        val legalText: String,
        val loading: Boolean
    )

    val accountCreationViewStateFlow: MutableStateFlow<AccountCreationViewState>
    val usernameState: MutableState<String>
    val passwordState: MutableState<String>
    val firstNameState: MutableState<String>

    fun createAccount(successCallback: (LoginManager.OTAccountAction) -> Unit, failureCallback: () -> Unit, context: Context)

    fun login(successCallback: () -> Unit, failureCallback: () -> Unit, context: Context)

    fun resetPassword(context: Context)

    fun setLegalSwitch(isActive: Boolean)
}
