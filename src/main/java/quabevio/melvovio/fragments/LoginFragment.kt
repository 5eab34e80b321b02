/*
 * Shows a sign-in screen that switches in place between logging in and creating an account. Each
 * submission goes to a LoginManager, which reports back through the LoginListener callbacks this
 * fragment implements. onCreateView reads the arguments, inflates and wires the views, fills the
 * email from the stored account, and waits for consent settings before offering the new-user
 * button. The mode flag mCreateAccount is shared state: the form toggles, password hint,
 * newsletter switch and analytics event names all read it. A forgot-password link checks the typed
 * address, confirms in a dialog and runs a PasswordResetTask whose result comes back as a toast.
 */
package quabevio.melvovio.fragments

import android.app.AlertDialog
import android.content.res.ColorStateList
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import quabevio.melvovio.R
import quabevio.melvovio.UXControl.BaseTextView
import quabevio.melvovio.consent.TrustRegionHolder
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.firstRun.repos.GatherInterestRepo
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedRepo
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.util.EmailValidator
import quabevio.melvovio.util.LoginManager
import quabevio.melvovio.util.NoTransformation
import quabevio.melvovio.util.PasswordResetTask
import quabevio.melvovio.util.UIUtils
import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.settings.MelvoVioAccountManager
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import unnamed.ConsentSettings
import unnamed.TextString

/**
 * Acts as the LoginManager's listener, so the manager drives progress, status messages, restart
 * prompts and the success or failure outcome through the overrides below.
 */
class LoginFragment : Fragment(), LoginManager.LoginListener {
    fun setListener(listener: Listener) {
        mListener = listener
    }

    fun setSuccessCallback(successCallback: SuccessCallback) {
        mSuccessCallback = successCallback
    }

    private lateinit var mRoot: ViewGroup
    private lateinit var mProgress: View
    private lateinit var mBack: View
    private lateinit var mDontButton: View
    private var editColor: ColorStateList? = null
    private lateinit var mEmailAddressEditText: AutoCompleteTextView
    private lateinit var mPasswordEditText: EditText
    private lateinit var mFirstNameEditText: EditText
    private lateinit var mNewUserButton: Button
    private lateinit var mLoginButton: Button
    private lateinit var mNewUserButtonLinearlayout: View
    private lateinit var mLoginButtonLinearlayout: View
    private lateinit var mCancelButton: Button
    private lateinit var mCreateButton: Button
    /**
     * True while the create-account form is shown. It starts from the "create-account" argument
     * and is flipped by showCreateAccountForm and showLoginForm.
     */
    private var mCreateAccount = false
    /**
     * When false, the new-user button is hidden after the first layout and never shown by
     * onLoginComplete, so the create form cannot be opened.
     */
    private var mAllowCreateAccount = true
    private var mLaunchSource = "unknown"
    private var mLoginManager: LoginManager? = null
    private var mListener: Listener? = null
    private var mSuccessCallback: SuccessCallback? = null
    private var mUsername: String? = null
    private var mPassword: String? = null
    /**
     * Counts confirmed forgot-password dialogs, valid or not, and is sent as the attempt_count
     * analytics value.
     */
    private var mAttemptCount = 0

    /**
     * Set from the "show_login_info" argument. It both reveals the notification banner and makes a
     * successful login re-verify Play purchases.
     */
    private var mShowLoginInfo = false
    private var mLoginInfoText: String? = null
    private lateinit var mFrameLayoutLoginNotification: FrameLayout
    private lateinit var mLoginNotificationText: BaseTextView

    private lateinit var mSwitch: SwitchCompat
    private lateinit var mLegal: TextView
    private lateinit var mNewsletterContainer: View
    /**
     * Written from a background coroutine started at construction, so it holds the latest value
     * the subscription feed emitted, or false until one arrives.
     */
    internal var shouldShowSubscription: Boolean = false
    private lateinit var mShowPassword: CheckBox
    private lateinit var mResetProgress: View
    private lateinit var mForgotPassword: TextView

    private var mResetTask: PasswordResetTask? = null

    init {
        // Uses the fragment's own lifecycleScope rather than the view's, so collection starts
        // before any view exists and stops only when the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            SubscriptionFeedRepo().showSubscriptionAd(SubscriptionLocationsEnum.FIRST_RUN).collectLatest {
                shouldShowSubscription = it
            }
        }
    }

    /**
     * Reveals the name field and create/cancel buttons and hides the login buttons. It switches
     * the password key to "next" so the keyboard moves on to the name field. Password and name are
     * cleared, but the email is kept.
     */
    private fun showCreateAccountForm(view: View?) {
        mCreateAccount = true
        mFirstNameEditText.visibility = View.VISIBLE
        mNewUserButtonLinearlayout.visibility = View.VISIBLE
        mLoginButtonLinearlayout.visibility = View.GONE
        mPasswordEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
        mPasswordEditText.clearFocus()
        mPasswordEditText.setText("")
        mFirstNameEditText.setText("")
        mNewsletterContainer.visibility = View.VISIBLE
        AnalyticsDelegate.logEvent("account", "open_create_account")
        updateSwitchData()
    }

    /**
     * Unlike the create form, this leaves the typed password and name in place. Only the IME
     * action changes, to "done", which triggers login.
     */
    private fun showLoginForm(view: View?) {
        mCreateAccount = false
        mLoginButtonLinearlayout.visibility = View.VISIBLE
        mFirstNameEditText.visibility = View.GONE
        mNewUserButtonLinearlayout.visibility = View.GONE
        mPasswordEditText.imeOptions = EditorInfo.IME_ACTION_DONE
        mPasswordEditText.clearFocus()
        mNewsletterContainer.setVisibility(View.GONE)
        updateSwitchData()
    }

    /**
     * Both branches do the same thing: go back through the Listener when one is set, otherwise
     * through the activity.
     */
    private fun dontClicked() {
        if (FirstRunUtil.newFirstRunCompleted) {
            if (mListener != null) {
                mListener!!.onBackPressed()
            } else activity?.onBackPressed()
            return
        }
        if (mListener != null) {
            mListener!!.onBackPressed()
        } else activity?.onBackPressed()
    }

    private fun onBackClicked(view: View?) {
        if (mListener != null) {
            mListener!!.onBackPressed()
        } else if (activity != null) {
            activity?.onBackPressed()
        }
    }

    /**
     * Only an empty password is rejected here, shown as a toast, with no request sent. The email
     * is trimmed but the password is not, and any other validation is left to the LoginManager.
     */
    private fun submitNewAccount(view: View?) {
        mUsername = mEmailAddressEditText.text.toString().trim()
        mPassword = mPasswordEditText.text.toString()
        val fullName = mFirstNameEditText.text.toString()
        if (mPassword != null && mPassword!!.length == 0) {
            if (context != null) {
                val erroMessage = context!!.getString(R.string.account_create_error)
                setStatusText(erroMessage)
            }
        } else {
            AnalyticsDelegate.logEvent("account_creation", "begin_create_account")
            mLoginManager?.setUsername(mUsername)
            mLoginManager?.setPassword(mPassword)
            mLoginManager?.setFirstName(fullName)
            // The newsletter choice is taken from the switch even when the switch is hidden by
            // updateSwitchData.
            mLoginManager?.initiateAccountAction(
                    LoginManager.OTAccountAction.ACTION_CREATE_ACCOUNT,
                    LoginManager.newsletterChoice(mSwitch)
            )
        }
    }

    private fun submitLogin(view: View?) {
        AnalyticsDelegate.logEvent("account", "begin_login")
        mUsername = mEmailAddressEditText.text.toString().trim()
        mPassword = mPasswordEditText.text.toString()
        mLoginManager?.setUsername(mUsername)
        mLoginManager?.setPassword(mPassword)
        // The login is sent without any local check, so an empty email or password reaches the
        // LoginManager as typed.
        mLoginManager?.initiateAccountAction(
                LoginManager.OTAccountAction.ACTION_LOGIN,
                LoginManager.newsletterChoice(mSwitch)
        )
    }

    /**
     * Only ever shows the show-password checkbox, once the field is emptied. Nothing here hides it
     * again; populate hides it when a stored password is filled in.
     */
    inner class PasswordWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            if (s != null && s.isEmpty()) {
                mShowPassword.visibility = View.VISIBLE
            }

        }
    }

    private fun hideSoftKeyBoard(progressBar: View) {
        // Waits 100 ms before hiding the keyboard, posting on the progress view's message queue so
        // the call runs on the UI thread after pending work.
        progressBar.postDelayed({ UIUtils.hideSoftKeyboard(progressBar) }, 100)
    }

    /**
     * mPassword is whatever the last submit stored, so on a fresh instance the password field is
     * set to null text and the checkbox stays visible.
     */
    private fun populate() {
        val accountManager = MelvoVioAccountManager.getInstance()
        // The manager itself holds the signed-in account's details.
        val userInfo = accountManager
        mUsername = userInfo.username
        mEmailAddressEditText.setText(mUsername)
        mPasswordEditText.setText(mPassword)
        if ((mPassword != null) && mPassword!!.isNotEmpty()) {
            mShowPassword.visibility = View.GONE
        }
    }

    /**
     * The switch is visible only in create mode and only when the newsletter info is modified. For
     * example, isModified=true in login mode gives GONE, and in create mode gives VISIBLE. Its
     * checked state always mirrors isLocalized. If the region has no newsletter info, the switch
     * is left untouched.
     */
    private fun updateSwitchData() {
        val localInfo = TrustRegionHolder.trustRegion.newsletter

        if (localInfo != null) {
            val hide = !localInfo.isModified || !mCreateAccount
            mSwitch.visibility = if (hide) View.GONE else View.VISIBLE
            mSwitch.isChecked = localInfo.isLocalized
        }
    }

    /**
     * Only logs analytics. The event name depends on which form was active when the request
     * failed.
     */
    override fun failureCallback() {
        if (mCreateAccount) {
            AnalyticsDelegate.logEvent("account_creation", "create_account_failed")
        } else {
            AnalyticsDelegate.logEvent("account", "login_failed")
        }
    }


    /**
     * Returns silently when the fragment is not attached, because a toast needs a context.
     */
    override fun setStatusText(str: String) {
        context ?: return
        Toast.makeText(context, str, Toast.LENGTH_LONG).show()
    }

    override fun showActivityIndicator() {
        hideSoftKeyBoard(mProgress)
        mProgress.visibility = View.VISIBLE
    }

    override fun hideActivityIndicator() {
        mProgress.visibility = View.GONE
    }

    override fun promptToRestart() {
        // The dialog cannot be dismissed with back, so the user must press Close, which reports
        // success with reInitAnnotations true to the Listener, if any.
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(getString(R.string.account_change_restart))
                .setCancelable(false)
                .setPositiveButton("Close") { dialog, which ->
                    if (mListener != null) {
                        mListener!!.onSuccess(true)
                    }
                }
        val alert = builder.create()
        alert.show()
    }

    override fun setLastCoreErrCode(code: Long?) {}
    override fun setLastCoreErrMsg(str: String?) {}
    /**
     * Analytics are logged first, then interests are reset and cleared and the subscription feed
     * is initialized, before the success callback runs. The interest reset is launched in the view
     * lifecycle scope, so it runs asynchronously and is cancelled if the view is destroyed.
     */
    override fun successCallback() {
        if (mCreateAccount) {
            AnalyticsDelegate.logEvent("account_creation", "create_account_succeeded")
        } else {
            AnalyticsDelegate.logEvent("account", "login_succeeded")
        }

        viewLifecycleOwner.lifecycleScope.launch {
            GatherInterestRepo.resetHasGatheredInterests(requireContext())
        }
        SubscriptionFeedParser.initializeFeed()
        FirstRunUtil.storeInterests(emptySet())
        if (mSuccessCallback != null) {
            mSuccessCallback!!.onLoginSuccess()
        }
        // Purchases are re-verified only when the screen was opened with show_login_info.
        if (mShowLoginInfo) {
            GooglePlayBillingManager.verifyPurchases()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = arguments
        if (args != null) {
            // Missing keys fall back to login mode, creation allowed, no info banner and source
            // "unknown".
            mCreateAccount = args.getBoolean("create-account")
            mAllowCreateAccount = args.getBoolean("allow-create-account", true)
            mShowLoginInfo = args.getBoolean("show_login_info", false)
            mLoginInfoText = args.getString("login_info_text", null)
            mLaunchSource = args.getString(LOGIN_FRAGMENT_SOURCE, "unknown")
        }
        if (mCreateAccount) {
            AnalyticsDelegate.logEvent("account_creation", "open_create_account")
        } else {
            AnalyticsDelegate.logEvent("account", "open_login", true, AnalyticsParam("source", mLaunchSource))
        }

        // Set loginManager
        mLoginManager = LoginManager(this, activity, null, null)
        // Keeps this instance across configuration changes, so fields such as the mode flag,
        // attempt count and reset task survive a rotation.
        retainInstance = true
        mRoot = inflater.inflate(R.layout.fragment_login, container, false) as ViewGroup
        mLegal = mRoot.findViewById(R.id.subscribe_message)
        mNewsletterContainer = mRoot.findViewById(R.id.newsletter_container)
        mProgress = UIUtils.findView(mRoot, R.id.progress)
        mSwitch = mRoot.findViewById(R.id.subscribe_switch)
        mEmailAddressEditText = UIUtils.findView(mRoot, R.id.username_edittext)
        // Shows a sample address as the hint only while the field has focus, and the normal label
        // otherwise.
        mEmailAddressEditText.setOnFocusChangeListener { _, focused ->
            val text = if (focused) "email@example.com" else getString(R.string.account_email)
            mEmailAddressEditText.hint = text
        }
        mBack = mRoot.findViewById(R.id.back)
        mDontButton = mRoot.findViewById(R.id.skip_account_creation)
        mShowPassword = mRoot.findViewById(R.id.show_password)
        mForgotPassword = mRoot.findViewById(R.id.forgot_password)
        mResetProgress = mRoot.findViewById(R.id.progress_reset_password)
        mFrameLayoutLoginNotification = mRoot.findViewById(R.id.frame_notification)
        mLoginNotificationText = mRoot.findViewById(R.id.logininfotext)
        if (mShowLoginInfo) {
            mFrameLayoutLoginNotification.visibility = View.VISIBLE
            if (mLoginInfoText != null) {
                mLoginNotificationText.text = mLoginInfoText
            }
        }
        mBack.setOnClickListener { onBackClicked(it) }
        mDontButton.setOnClickListener {
            // Ignore further clicks once skipping has started
            mDontButton.setOnClickListener { }
            dontClicked()
        }
        // Runs once, after the first layout, because it removes itself. By then mNewUserButton has
        // been assigned. performClick opens the create form when requested even though the button
        // was set to GONE.
        mRoot.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (mCreateAccount && mAllowCreateAccount) {
                    mNewUserButton.performClick()
                } else if (!mAllowCreateAccount) {
                    mNewUserButton.visibility = View.GONE
                }
                mRoot.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        val typedValue = TypedValue()
        activity?.theme?.resolveAttribute(R.attr.otSecondaryBackground, typedValue, true)
        mRoot.setBackgroundColor(typedValue.data)
        mPasswordEditText = UIUtils.findView(mRoot, R.id.password_edittext)
        mPasswordEditText.addTextChangedListener(PasswordWatcher())
        // Several listeners here reference views found further down, such as mLoginButton,
        // mFirstNameEditText and mCreateButton. This works because they are only invoked after
        // onCreateView returns. Returning false lets the editor also do its default action
        // handling.
        mPasswordEditText.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mLoginButton.callOnClick()
            } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                mPasswordEditText.clearFocus()
                mFirstNameEditText.requestFocus()
            }
            false
        }
        // The character-count hint appears only while the field has focus in create mode. In login
        // mode the plain password label is shown.
        mPasswordEditText.setOnFocusChangeListener { v: View?, hasFocus: Boolean ->
            val text = if (hasFocus && mCreateAccount) getString(R.string.first_run_password_char_count) else getString(R.string.password)
            mPasswordEditText.hint = text
        }
        mFirstNameEditText = UIUtils.findView(mRoot, R.id.firstname_edittext)
        // Any editor action on the name field, whatever the key, submits the create form.
        mFirstNameEditText.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            mCreateButton.callOnClick()
            false
        }
        editColor = mPasswordEditText.textColors
        mNewUserButtonLinearlayout = UIUtils.findView(mRoot, R.id.newuser_button_linearlayout)
        mLoginButtonLinearlayout = UIUtils.findView(mRoot, R.id.login_button_linearlayout)
        mLoginButton = UIUtils.findView(mRoot, R.id.longin_button)
        // Locale.ROOT makes the uppercasing independent of the device language, which matters for
        // languages with special case rules such as Turkish i.
        mLoginButton.text = mLoginButton.text.toString().uppercase(Locale.ROOT)
        mLoginButton.setOnClickListener { submitLogin(it) }
        mNewUserButton = UIUtils.findView(mRoot, R.id.newuser_button)
        mNewUserButton.text = mNewUserButton.text.toString().uppercase(Locale.ROOT)
        mNewUserButton.setOnClickListener(View.OnClickListener { showCreateAccountForm(it) })
        mNewUserButtonLinearlayout = UIUtils.findView(mRoot, R.id.newuser_button_linearlayout)
        mCancelButton = mRoot.findViewById(R.id.cancel_button)
        mCancelButton.text = mCancelButton.text.toString().uppercase(Locale.ROOT)
        mCancelButton.setOnClickListener { showLoginForm(it) }
        mCreateButton = UIUtils.findView(mRoot, R.id.create_button)
        mCreateButton.text = mCreateButton.text.toString().uppercase(Locale.ROOT)
        mCreateButton.setOnClickListener { submitNewAccount(it) }
        mFirstNameEditText.visibility = View.GONE
        mNewUserButtonLinearlayout.visibility = View.GONE
        // Must come after the password field and checkbox are found, since it fills the email and
        // password and may hide the checkbox.
        populate()

        updateSwitchData()
        LoginManager.linkPrivacyPolicy(mLegal)
        mNewsletterContainer.visibility = View.GONE
        // Starts hidden whatever the mode. Only onLoginComplete, after consent settings finish
        // loading, can show it.
        mNewUserButton.visibility = View.GONE
        ConsentSettings.loadAsync {
            // Consent loading completes off the UI thread, so the visibility change is posted to
            // the UI thread. If the fragment has lost its activity, nothing runs.
            activity?.runOnUiThread {
                onLoginComplete(this)
            }
        }
        mRoot.setOnClickListener { }
        // Checked shows the password as plain text through NoTransformation, and unchecked
        // restores the masking dots. The analytics source follows the current mode.
        mShowPassword.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            val eventSource = if (mCreateAccount) "account_creation" else "account"
            AnalyticsDelegate.logEvent(eventSource, "toggle_show_password")
            if (isChecked) {
                mPasswordEditText.transformationMethod = NoTransformation()
            } else {
                mPasswordEditText.transformationMethod = PasswordTransformationMethod()
            }
        }
        val listener: PasswordResetTask.PasswordResetListener = object : PasswordResetTask.PasswordResetListener {
            // The message resource depends on success, and the email is formatted into it. The
            // reset spinner is hidden for either outcome.
            override fun onEmailResult(email: String?, success: Boolean) {
                val messageId = if (success) R.string.account_email_reset_pass_sent
                else R.string.account_invalid_email_address_01
                val message = getString(messageId)

                val text = TextString.formatToText(message, email).value

                mResetProgress.visibility = View.GONE
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
            }
        }

        mForgotPassword.apply {
            // Adds the underline flag while keeping the paint flags already set.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                onResetPasswordClicked(this@LoginFragment, listener, it)
            }
        }
        return mRoot
    }

    override fun onPause() {
        super.onPause()
        UIUtils.hideSoftKeyboard(mPasswordEditText)
    }

    interface Listener {
        fun onSuccess(reInitAnnotations: Boolean)
        fun onCancel()
        fun onBackPressed()
    }

    interface SuccessCallback {
        fun onLoginSuccess()
    }

    companion object {
        const val LOGIN_FRAGMENT_SOURCE = "fragment_source"
        /** Taps on the root view do nothing of their own (they stop at it). */
        @JvmStatic
        fun handleClick(view: View) {}

        /** The "don't" button's own click does nothing. */
        @JvmStatic
        fun handleSecondaryClick(view: View) {}

        /** The forgot-password link: confirms, then a valid address starts one reset request with the listener. */
        @JvmStatic
        fun onResetPasswordClicked(fragment: LoginFragment, listener: PasswordResetTask.PasswordResetListener, view: View?) {
            // The message and the later branch are chosen once, before the dialog opens, so
            // editing the email while the dialog is up has no effect.
            val validator = EmailValidator()
            val email = fragment.mEmailAddressEditText.text.toString().trim()

            val validEmail = validator.validate(email)
            val messageResource =
                if (validEmail) R.string.account_email_password_reset else R.string.account_valid_email_addy_reqd
            val message = fragment.getString(messageResource)

            UIUtils.showConfirmDialog(fragment.activity, message
            ) { dialog, which ->
                if (validEmail) { // Begin progress indicator
                    fragment.mResetProgress.visibility = View.VISIBLE
                    // A new request cancels any earlier reset task still held, so at most one runs
                    // at a time.
                    if (fragment.mResetTask != null) {
                        fragment.mResetTask!!.cancel(true)
                    }
                    fragment.mResetTask = PasswordResetTask(listener)
                    fragment.mResetTask!!.execute(email)
                } else {
                    fragment.mEmailAddressEditText.requestFocus()
                    UIUtils.showSoftKeyboard(fragment.mEmailAddressEditText)
                }
                // Incremented on every confirm. The "cancelled" parameter is true when the address
                // was invalid and no request was sent. For example, a second confirm with a bad
                // address logs attempt_count 2 and cancelled true.
                fragment.mAttemptCount++
                AnalyticsDelegate.logEvent(
                    "account",
                    "request_password_reset",
                    true,
                    AnalyticsParam("attempt_count", fragment.mAttemptCount),
                    AnalyticsParam("cancelled", !validEmail)
                )
            }
        }

        /** Consent settings loaded: the new-user button shows only when account creation is enabled. */
        @JvmStatic
        fun onLoginComplete(fragment: LoginFragment) {
            if (ConsentSettings.loaded && fragment.mAllowCreateAccount) {
                fragment.mNewUserButton.visibility = View.VISIBLE
            }
        }
        /**
         * The arguments set here are read in onCreateView, so the keys create-account,
         * allow-create-account, show_login_info, login_info_text and LOGIN_FRAGMENT_SOURCE choose
         * the initial mode and banner.
         */
        fun newInstance(args: Bundle): LoginFragment {
            val fragment = LoginFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
