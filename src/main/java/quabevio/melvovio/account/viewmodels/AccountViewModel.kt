/*
 * Backs the account creation and login screens. It holds the Compose text-field states and a
 * StateFlow of creation view state, passes the typed credentials to the repo, and receives results
 * through one shared AccountLoginListener. Each createAccount or login call overwrites that
 * listener's callbacks and context before it launches the repo request, so only the latest call's
 * callbacks fire. If creation fails with core error 1026, it retries once as a login with the same
 * credentials.
 */
package quabevio.melvovio.account.viewmodels

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.account.repo.IAccountRepo
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import quabevio.melvovio.util.LoginManager

import core.otFoundation.analytics.AnalyticsParam

import java.util.Date

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class AccountViewModel(val accountRepo: IAccountRepo): ViewModel(), IAccountViewModel {
    private val _accountCreationViewStateFlow: MutableStateFlow<IAccountViewModel.AccountCreationViewState> = MutableStateFlow(IAccountViewModel.AccountCreationViewState(false, true, "", false))
    private val _loginListener = AccountLoginListener(this)

    override val accountCreationViewStateFlow: MutableStateFlow<IAccountViewModel.AccountCreationViewState>
        get() = _accountCreationViewStateFlow
    override val usernameState: MutableState<String> = mutableStateOf("")
    override val passwordState: MutableState<String> = mutableStateOf("")
    override val firstNameState: MutableState<String> = mutableStateOf("")


    /**
     * The newsletter switch visibility and legal text come from the repo asynchronously, so until
     * this coroutine finishes the flow holds the defaults passed to the constructor.
     */
    init{
        viewModelScope.launch {
            _accountCreationViewStateFlow.update {
                it.copy(
                    showNewsletterSwitch = accountRepo.hasNewsletterSwitch(),
                    legalText = accountRepo.getLegalText()
                )
            }
        }
    }


    override fun createAccount(successCallback: (LoginManager.OTAccountAction) -> Unit, failureCallback: () -> Unit, context: Context) {
        // A code of 0 means no core error was set since the reset below, and is logged as
        // "no_internet". Any other code is logged as "unknown".
        val logFailure = {
            val errorMsg: String = if (_loginListener.mLastCoreErrorCode == 0L)
                "no_internet"
            else
                "unknown"


            AnalyticsDelegate.logEvent("first_run",
                "create_account_failed",
                true,
                AnalyticsParam("error_code", errorMsg),
                AnalyticsParam("core_error_code", _loginListener.mLastCoreErrorCode),
                AnalyticsParam("suspended", FirstRunUtil.firstRunSuspended),
                AnalyticsParam("duration", FirstRunUtil.durationFromStart),
                AnalyticsParam("create_duration", FirstRunUtil.loginDuration)
            )

        }
        // This snapshot is taken at call time, so switch changes made after it do not affect the
        // request launched below.
        val createAccountState = _accountCreationViewStateFlow.value

        // mLastAction tells the caller whether success came from the creation itself or from the
        // fallback login.
        _loginListener.mSuccessCallback = {
            successCallback.invoke(_loginListener.mLastAction)
        }

        _loginListener.mFailureCallback = {
            logFailure()

            // on core error 1026, retry as a login with the same credentials
            if (_loginListener.mLastCoreErrorCode == 1026L){
                // The failure callback is swapped before the retry, so a second failure reaches
                // failureCallback instead of retrying again. For example, a login that also fails
                // with 1026 is logged and then stops.
                _loginListener.mFailureCallback = {
                    logFailure()
                    failureCallback.invoke()
                }
                _loginListener.mLastAction = LoginManager.OTAccountAction.ACTION_LOGIN
                viewModelScope.launch {
                    // Make the request
                    accountRepo.login(usernameState.value, passwordState.value, _loginListener, context)
                }
            }
            else {
                failureCallback.invoke()
            }
        }

        // The application context is stored so that the listener, which outlives each call, holds
        // no Activity reference.
        _loginListener.mContext = context.applicationContext

        // Both fields are reset before every creation so that values from an earlier call, such as
        // ACTION_LOGIN after a retry, don't carry into this one.
        _loginListener.mLastAction = LoginManager.OTAccountAction.ACTION_CREATE_ACCOUNT
        _loginListener.mLastCoreErrorCode = 0L

        viewModelScope.launch {
            FirstRunUtil.firstRunLoginStartTime = Date()

            accountRepo.createAccount(usernameState.value, passwordState.value, firstNameState.value, createAccountState.showNewsletterSwitch, createAccountState.newsletterSwitchActive, _loginListener, context)
        }
    }

    /**
     * Unlike createAccount, this resets neither mLastAction nor the error code, and success passes
     * no action to the caller.
     */
    override fun login(successCallback: () -> Unit, failureCallback: () -> Unit, context: Context) {
        _loginListener.mSuccessCallback = {
            successCallback.invoke()
        }

        _loginListener.mFailureCallback = {
            failureCallback.invoke()
        }

        _loginListener.mContext = context.applicationContext

        viewModelScope.launch {
            AnalyticsDelegate.logEvent(
                "first_run",
                "login",
                true,
                AnalyticsParam("suspended", FirstRunUtil.firstRunSuspended),
                AnalyticsParam("duration", FirstRunUtil.durationFromStart)
            )

            accountRepo.login(usernameState.value, passwordState.value, _loginListener, context)
        }
    }

    override fun resetPassword(context: Context) {
        viewModelScope.launch {
            accountRepo.resetAccountPassword(usernameState.value, context)
        }
    }

    /**
     * This only updates the flow. createAccount reads the value from the flow when it is called.
     */
    override fun setLegalSwitch(isActive: Boolean) {
        _accountCreationViewStateFlow.update {
            it.copy(newsletterSwitchActive = isActive)
        }
    }


}
