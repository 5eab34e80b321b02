/*
 * Drives a login and create-account screen by keeping one LoginStateModel in a StateFlow whose
 * callback fields route user input into updateStateModel, onLoginAction or onResetPassword.
 * onLoginAction sets loading, logs the start event and then works on the IO dispatcher: it waits
 * out any running sync, calls the account manager and passes its callback result to handleSuccess
 * or handleFailure. Those two handlers post back to Main, show a toast and clear loading. The init
 * block fills in the newsletter switch and its text once consent settings load. _stateModel is
 * read and updated from both Main and background threads.
 */
package quabevio.melvovio.fragments.login.viewModels

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.R
import quabevio.melvovio.consent.TrustRegionHolder
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.login.stateModels.LoginStateModel
import quabevio.melvovio.util.LoginManager
import core.otFoundation.settings.MelvoVioAccountManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.greenrobot.eventbus.EventBus
import kotlin.time.Duration.Companion.milliseconds
import unnamed.ConsentSettings
import unnamed.TextString
import unnamed.SessionCleaner
import unnamed.SyncManager

/**
 * onCloseActivity is invoked only after a successful login or creation that is not an account
 * change.
 */
class LoginViewModel(private val onCloseActivity: () -> Unit) : ViewModel() {
    /**
     * The lambdas read _stateModel.value when they run, not when they are built, so the password
     * toggle flips the current value. The newsletter lambda stores Pair(true, it), which keeps the
     * switch visible and records the user's choice. The starting Pair(false, false) values keep
     * both results hidden until init or a reset callback replaces them.
     */
    private val _stateModel: MutableStateFlow<LoginStateModel> = MutableStateFlow(
        LoginStateModel(
            false,
            false,
            "",
            "",
            "",
            false,
            Pair(false, false),
            Pair(false, false),
            "",
            false,
            { updateStateModel(showPassword = !_stateModel.value.showPassword) },
            { updateStateModel(email = it) },
            { updateStateModel(password = it) },
            { updateStateModel(firstName = it) },
            this::onResetPassword,
            { context -> onLoginAction(context, LoginActionEnum.LOGIN) },
            { context -> onLoginAction(context, LoginActionEnum.CREATE) },
            { updateStateModel(showResetPasswordResult = Pair(false, false)) },
            { updateStateModel(showNewsletterResult = Pair(true, it)) }
        )
    )
    val stateModel: StateFlow<LoginStateModel> = _stateModel.asStateFlow()

    private fun onLoginAction(
        applicationContext: Context,
        loginAction: LoginActionEnum
    ) {
        // The toast is moved to the Main dispatcher because callers run on IO, and a Toast has to
        // be shown on the main thread.
        suspend fun toastStatus(applicationContext: Context, status: String) {
            withContext(Dispatchers.Main) {
                Toast.makeText(applicationContext, status, Toast.LENGTH_LONG).show()
            }
        }

        // 1 = no newsletter switch shown, 2 = switch on, 3 = switch off
        val optIntoNewsletterValue: Int = if(_stateModel.value.showNewsletterResult.first) {
            if (_stateModel.value.showNewsletterResult.second) 2 else 3
        } else 1
        // loading is set synchronously, before any background work starts. handleSuccess and
        // handleFailure each set it back to false.
        updateStateModel(loading = true)
        if(loginAction == LoginActionEnum.LOGIN) AnalyticsDelegate.logEvent("account", "begin_login")
        else AnalyticsDelegate.logEvent("account_creation", "begin_create_account")
        // optIntoNewsletterValue was captured before this launch, so the switch position at tap
        // time is what gets sent.
        viewModelScope.launch(Dispatchers.IO) {
            fun handleFailure(
                applicationContext: Context,
                failedAction: LoginActionEnum
            ) {
                // This posts to Main. If the account manager's last status message is null or
                // empty, the generic unknown_error string is toasted in its place.
                viewModelScope.launch(Dispatchers.Main) {
                    if (failedAction == LoginActionEnum.LOGIN) AnalyticsDelegate.logEvent(
                        "account",
                        "login_failed"
                    )
                    else AnalyticsDelegate.logEvent("account_creation", "create_account_failed")
                    val otAccountManager = MelvoVioAccountManager.getInstance()
                    val mssg: String? = otAccountManager.getLastStatusMessage()
                    if(mssg.isNullOrEmpty()) toastStatus(applicationContext, applicationContext.getString(R.string.unknown_error))
                    else toastStatus(applicationContext, mssg)
                    updateStateModel(loading = false)
                }
            }

            // When the email differs from the previously logged-in user, this shows the restart
            // dialog instead of closing. Only a same-user or first login clears the session, posts
            // LoginSuccessEvent and closes the activity.
            fun handleSuccess(
                applicationContext: Context,
                isAccountChange: Boolean,
                loginAction: LoginActionEnum
            ) {
                viewModelScope.launch(Dispatchers.Main) {
                    if(loginAction == LoginActionEnum.LOGIN) {
                        AnalyticsDelegate.logEvent("account", "login_succeeded")
                        toastStatus(applicationContext, applicationContext.getString(R.string.login_confirmed))
                    }
                    else {
                        AnalyticsDelegate.logEvent("account_creation", "create_account_succeeded")
                        toastStatus(applicationContext, applicationContext.getString(R.string.account_success))
                    }

                    if (isAccountChange)
                        updateStateModel(showRestartAppDialog = true)
                    else {
                        SessionCleaner.getInstance().clear()
                        EventBus.getDefault().post(LoginManager.LoginSuccessEvent())
                        onCloseActivity.invoke()
                    }
                    updateStateModel(loading = false)
                }
            }

            val otAccount = MelvoVioAccountManager.getInstance()
            // A blank accountUser makes isAccountChange false further down.
            val accountUser = otAccount?.getUsername() ?: ""
            val isLoggedIn = otAccount.isLoggedIn()
            var syncProgressMssg: String
            // Login must wait until any running sync finishes. The wait polls every 250 ms and
            // toasts the current progress once, on the first pass.
            if (isLoggedIn) {
                var syncToastShown = false
                while (SyncManager.getInstance().SyncInProgress()) {
                    if (!syncToastShown) {
                        val syncController = SyncManager.getInstance()
                        // progress is read while holding syncController.progressLock and is
                        // formatted into the waiting message as a string.
                        val mProgress: Double = synchronized(syncController.progressLock) { syncController.progress }
                        syncProgressMssg = applicationContext.getString(R.string.account_waiting_for_sync_msg)
                        syncProgressMssg = String.format(syncProgressMssg, mProgress.toString())
                        toastStatus(applicationContext, syncProgressMssg)
                        syncToastShown = true
                    }
                    delay(250.milliseconds)
                }
            }
            // This runs on every attempt, after the wait loop has seen no sync in progress or was
            // skipped because no one was logged in.
            SyncManager.getInstance().prepareForLogin()
            if(loginAction == LoginActionEnum.LOGIN) {
                syncProgressMssg = applicationContext.getString(R.string.account_attempting_login)
                toastStatus(applicationContext, syncProgressMssg)
            }
            else {
                syncProgressMssg = applicationContext.getString(R.string.account_attempting_registration)
                toastStatus(applicationContext, syncProgressMssg)
            }

            // The credentials are read here on IO, after any sync wait, so edits made while
            // waiting are the values that get sent.
            val email = TextString(_stateModel.value.email)
            val password = TextString(_stateModel.value.password)
            val firstName = TextString(_stateModel.value.firstName)
            val isAccountChange = accountUser.isNotBlank() && !email.value.contentEquals(
                accountUser,
                ignoreCase = true
            )

            // For CREATE, true is passed as the third argument along with firstName. A plain login
            // passes false and null instead.
            val createAccountValue = loginAction == LoginActionEnum.CREATE

            // A failed create runs the failure branch unless the status code is 1026. Code 1026
            // alone triggers the retry below.
            if(createAccountValue) otAccount.loginOrCreateAccount(email, password, true, optIntoNewsletterValue, firstName, {accountSuccess: Boolean, accountStatusMessage: String?, accountStatusCode: Long? ->
                if (accountSuccess)
                    handleSuccess(applicationContext, isAccountChange, LoginActionEnum.CREATE)
                else if (accountStatusCode == null || accountStatusCode != 1026L)
                    handleFailure(applicationContext, LoginActionEnum.CREATE)
                // status code 1026: retry the same credentials as a plain login
                else otAccount.loginOrCreateAccount(
                    email,
                    password,
                    false,
                    optIntoNewsletterValue,
                    null,
                    { alternateLoginCallbackSuccess: Boolean, alternateLoginCallbackMessage: String?, alternateLoginCallbackType: Long? ->
                        if (alternateLoginCallbackSuccess) handleSuccess(applicationContext, isAccountChange, LoginActionEnum.LOGIN)
                        else handleFailure(applicationContext, LoginActionEnum.LOGIN)
                        // For the 1026 retry, sync is requested whether the retry succeeds or
                        // fails, unless the email marks an account change.
                        if (!isAccountChange)
                            SyncManager.getInstance().setSyncRequested(true)
                    })
                // This requests sync for any outcome except status code 1026, whether success or
                // ordinary failure. For 1026 the retry's own callback makes the request, so each
                // path requests it at most once. Account changes never request sync here.
                if (!isAccountChange && (accountSuccess || accountStatusCode == null || accountStatusCode != 1026L))
                    SyncManager.getInstance().setSyncRequested(true)
            })
            else otAccount.loginOrCreateAccount(email, password, false, optIntoNewsletterValue, null,{loginSuccess: Boolean, accountStatusMessage: String?, accountStatusCode: Long? ->
                if (loginSuccess) handleSuccess(applicationContext, isAccountChange, LoginActionEnum.LOGIN)
                else handleFailure(applicationContext, LoginActionEnum.LOGIN)
                // A failed login still requests sync when the email matches the stored user or no
                // one was stored.
                if (!isAccountChange)
                    SyncManager.getInstance().setSyncRequested(true)
            })
        }
    }

    /**
     * This sends a reset for whatever is currently in the email field. The callback's value is
     * cast to Boolean and stored as Pair(true, value) so the result can be shown. The dismiss
     * lambda in the state later sets Pair(false, false).
     */
    private fun onResetPassword() {
        viewModelScope.launch(Dispatchers.IO) {
            val otAccount = MelvoVioAccountManager.getInstance()
            val userName = TextString(_stateModel.value.email)
            otAccount.sendPasswordReset(
                userName,
            ) { value -> updateStateModel(showResetPasswordResult = Pair(true, value as Boolean)) }
        }
    }

    /**
     * A null argument means keep the current value, so a call changes only the fields it names.
     * For example, updateStateModel(loading = true) leaves email and password untouched. It
     * follows that no field can be cleared to null through this method.
     */
    private fun updateStateModel(
        loading: Boolean? = null,
        showPassword: Boolean? = null,
        email: String? = null,
        password: String? = null,
        firstName: String? = null,
        showLoginFailed: Boolean? = null,
        showResetPasswordResult: Pair<Boolean, Boolean>? = null,
        showNewsletterResult: Pair<Boolean, Boolean>? = null,
        newsletterText: String? = null,
        showRestartAppDialog: Boolean? = null
    ){
        // update applies the copy atomically and retries if another thread changed the state in
        // between, which matters because callbacks arrive from IO and account-manager threads.
        _stateModel.update { currentState ->
            currentState.copy(
                loading = loading ?: currentState.loading,
                showPassword = showPassword ?: currentState.showPassword,
                email = email ?: currentState.email,
                password =  password ?: currentState.password,
                firstName = firstName ?: currentState.firstName,
                showLoginFailed = showLoginFailed ?: currentState.showLoginFailed,
                showResetPasswordResult =  showResetPasswordResult ?: currentState.showResetPasswordResult,
                showNewsletterResult = showNewsletterResult ?: currentState.showNewsletterResult,
                newsletterText = newsletterText ?: currentState.newsletterText,
                showRestartAppDialog = showRestartAppDialog ?: currentState.showRestartAppDialog
            )
        }
    }

    init {
        // Consent settings load asynchronously. The switch visibility comes from isModified, its
        // default position from isLocalized, and the text from localizedText.
        ConsentSettings.loadAsync { tr ->
            TrustRegionHolder.invoke_3(tr)
            val legalSettings = (tr as ConsentSettings?)?.newsletter
            // Missing newsletter settings leave the text empty and the switch hidden and off.
            val legalText = legalSettings?.localizedText?.GetString() ?: ""
            val showSwitch = legalSettings?.isModified ?: false
            val switchDefault = legalSettings?.isLocalized ?: false
            // The result is posted to Main, so it can arrive after the user has already toggled
            // the switch and overwrite that choice.
            viewModelScope.launch(Dispatchers.Main) {
                updateStateModel(
                    showNewsletterResult = Pair(showSwitch, switchDefault),
                    newsletterText = legalText
                )
            }
        }
    }

    /**
     * The action chooses the analytics event names, the status toasts and the create flag passed
     * to loginOrCreateAccount.
     */
    enum class LoginActionEnum{
        LOGIN,
        CREATE
    }
}
