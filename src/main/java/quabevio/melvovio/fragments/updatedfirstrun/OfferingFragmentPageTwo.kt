/*
 * Runs the first-run account screen, where the user can create an account, go to login, or skip.
 * onViewCreated picks a header for the screen size, stores the views in lateinit fields and wires
 * up the taps. Create-account checks the input, then hands the credentials and the newsletter
 * switch to a LoginManager, which reports back through the LoginListener callbacks here. When the
 * manager asks for an anonymous-account page, a web view is laid over the root, and its page
 * events come back through handleWebPageEvent to the same manager. Skipping and a successful login
 * both post FinishFirstRun, though skipping may first navigate to a subscription learn-more
 * screen.
 */
package quabevio.melvovio.fragments.updatedfirstrun

import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableString
import android.text.method.PasswordTransformationMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

import quabevio.melvovio.R
import quabevio.melvovio.consent.TrustRegionHolder
import quabevio.melvovio.consent.flurry.FlurryDelegate
import quabevio.melvovio.fragments.subscriptions.SubscriptionLearnMoreCardFragmentA
import quabevio.melvovio.fragments.subscriptions.SubscriptionLearnMoreFragmentA
import quabevio.melvovio.fragments.updatedfirstrun.events.FinishFirstRun
import quabevio.melvovio.fragments.updatedfirstrun.events.FirstRunEventBus
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionMarketingToggle
import quabevio.melvovio.util.LoginManager
import quabevio.melvovio.util.NoTransformation
import quabevio.melvovio.util.UIUtils
import quabevio.melvovio.util.subscriptions.FeedFlavor
import quabevio.melvovio.util.subscriptions.SubscriptionMarketingFeed
import quabevio.melvovio.views.AccountInteractionWebView

import core.otFoundation.application.otTelemetry

import java.lang.ref.WeakReference
import java.util.regex.Pattern

import quabevio.melvovio.firstRun.FirstRunActivity

import unnamed.AccountUrls
import unnamed.TextString

/**
 * Acts as the listener for its own LoginManager and as the event handler for any
 * AccountInteractionWebView it shows.
 */
class OfferingFragmentPageTwo : Fragment(), LoginManager.LoginListener,
    AccountInteractionWebView.HandlesWebPageEvent {
    companion object {
        private var activity: WeakReference<FirstRunActivity>? = null

        /**
         * Attaches the given bundle as the arguments of a new fragment.
         */
        fun newInstance(act: FirstRunActivity, bundle: Bundle): OfferingFragmentPageTwo {
            activity = WeakReference(act)
            return OfferingFragmentPageTwo().apply { arguments = bundle }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_offerings_page_two, container, false) as ViewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When the fragment has no activity, this returns before super.onViewCreated, so no field
        // below is assigned and no listener is wired.
        val activity = this.activity ?: return
        val resources = activity.getResources()
        // Only one header stays visible: a 7-inch device in landscape hides portrait_header, while
        // a 10-inch landscape device or any portrait device hides landscape_header.
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && UIUtils.getDiagInInches() < 8) {
            requireView().findViewById<View>(R.id.portrait_header).setVisibility(View.GONE)
        } else {
            requireView().findViewById<View>(R.id.landscape_header).setVisibility(View.GONE)
        }

        super.onViewCreated(view, savedInstanceState)


        mRoot = view as ViewGroup
        val back = view.findViewById<ImageView>(R.id.back)
        mUsernameView = view.findViewById<EditText>(R.id.username_edittext)
        mPasswordView = view.findViewById<EditText>(R.id.password_edittext)
        val show = view.findViewById<CheckBox>(R.id.show_password)
        val logIn = view.findViewById<TextView>(R.id.log_in)
        mSwitch = view.findViewById<SwitchCompat>(R.id.subscribe_switch)
        mSubscriptionLabel = view.findViewById<TextView>(R.id.subscribe_text)
        val subscriptionDetail = view.findViewById<TextView>(R.id.subscribe_message)
        val dont = view.findViewById<TextView>(R.id.dont)
        val create = view.findViewById<TextView>(R.id.create_account)
        mProgress = view.findViewById(R.id.progress)
        this.underline(logIn)
        this.underline(dont)
        // Runs after mSwitch and mSubscriptionLabel are bound, because it writes to both.
        this.updateSwitchData()
        LoginManager.linkPrivacyPolicy(subscriptionDetail)
        back.setOnClickListener(View.OnClickListener { activity.onBackPressed() })

        dont.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Ignore further taps once skipping has started
                dont.setOnClickListener(View.OnClickListener { })

                dontClicked()
            }
        })
        create.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                createAccountClicked()
            }
        })
        logIn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                loginClicked()
            }
        })
        show.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                buttonView: CompoundButton?, isChecked: Boolean
            ) {
                // Switching the transformation keeps the text as it is and only changes how it is
                // shown.
                if (isChecked) {
                    mPasswordView.setTransformationMethod(NoTransformation())
                } else {
                    mPasswordView.setTransformationMethod(PasswordTransformationMethod())
                }
            }
        })
    }

    private fun underline(textView: TextView) {
        // Spans the whole current text, so the view's text must already be set from the layout;
        // empty text gets a zero-length span.
        val spannableString = SpannableString(textView.text)
        spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)

        textView.text = spannableString
    }

    /**
     * Each guard below ends first run right away, so the learn-more screen is reached only when
     * there is a context, a provider that wants its widget shown, a fragment name and a flavor.
     */
    private fun dontClicked() {
        otTelemetry.Instance().SetFirstRunAction(1)
        FlurryDelegate.logEvent("First Run - Skip on Create Account Screen")
        val context = this.context
        if (context == null) {
            this.endFirstRun()
            return
        }
        val provider = SubscriptionMarketingFeed.firstRunProvider
        if (provider == null) {
            this.endFirstRun()
            return
        }
        if (!provider.shouldShowWidget(context)) {
            this.endFirstRun()
            return
        }
        val fragmentString: String? = provider.fragmentName
        if (fragmentString == null) {
            this.endFirstRun()
            return
        }
        val flavor: FeedFlavor? = provider.flavor
        if (flavor == null) {
            this.endFirstRun()
            return
        }

        if (SubscriptionMarketingToggle.isActive) {
            // Tablets only show the card layout, phones only the full-screen layout
            if (
                (!UIUtils.isTablet() || !Regex(fragmentString).matches(
                    SubscriptionLearnMoreCardFragmentA::class.java.name
                )) && (UIUtils.isTablet() || !Regex(fragmentString).matches(
                    SubscriptionLearnMoreFragmentA::class.java.name
                ))
            ) {
                endFirstRun()
                return
            }
            val extras = Bundle()
            // The learn-more screen receives the flavor's jsonKey under KEY_FLAVOR.
            extras.putString("KEY_FLAVOR", flavor.jsonKey)
            val controller = NavHostFragment.findNavController(this)
            val graph = controller.graph
            val fragment = graph.findNode(R.id.learn_more_subs_dest_a)
            val billingAvailable = GooglePlayBillingManager.isGooglePlayBillingAvailable()
            // If the destination is missing from the nav graph or billing is unavailable, control
            // falls through to endFirstRun below.
            if (fragment != null && billingAvailable) {
                controller.navigate(R.id.account_to_learn_more, extras)
                return
            }
        }

        // Also reached when the marketing toggle is inactive.
        endFirstRun()

    }

    private fun loginClicked() {
        val extras = Bundle()
        // Passing false here tells the login screen not to offer account creation.
        extras.putBoolean("allow-create-account", false)
        val controller = NavHostFragment.findNavController(this)
        controller.navigate(R.id.account_info_to_login, extras)
    }

    private fun createAccountClicked() {
        val username = mUsernameView.getText().toString()
        val password = mPasswordView.getText().toString()

        if (username.isBlank() || password.isBlank()
            || !this.validEmail(username)
        ) {
            Toast.makeText(
                this.getContext(), R.string.first_run_invalid_user_password, Toast.LENGTH_LONG
            ).show()
            return
        }
        FlurryDelegate.logEvent("Account Create - Account Creation Requested")
        mLoginManager.setUsername(username)
        mLoginManager.setPassword(password)
        val choice: LoginManager.OTAccountAction = LoginManager.OTAccountAction.ACTION_CREATE_ACCOUNT
        // The newsletter choice is read from the switch at the time of the tap.
        mLoginManager.initiateAccountAction(choice, LoginManager.newsletterChoice(mSwitch))
    }

    private fun endFirstRun() {
        // Tags the event with this class's simple name; successCallback posts the same event.
        FirstRunEventBus.getDefault().post(
            FinishFirstRun(this.javaClass.getSimpleName())
        )
    }

    private fun updateSwitchData() {
        // Without newsletter state, the switch and label keep whatever the layout sets.
        val state = TrustRegionHolder.Companion.getTrustRegion().newsletter ?: return

        // The switch and label are shown only when the state is modified. A null localized text
        // clears the label.
        val visible = if (state.isModified) View.VISIBLE else View.GONE
        mSwitch.setVisibility(visible)
        mSwitch.setChecked(state.isLocalized)
        mSubscriptionLabel.setVisibility(visible)
        mSubscriptionLabel.setText(state.localizedText?.GetString())
    }

    private fun validEmail(email: String): Boolean {
        val pattern = Pattern.compile(
            "^[a-zA-Z0-9_+&*-]+(?:\\."
                    + "[a-zA-Z0-9_+&*-]+)*@" + "(?:[a-zA-Z0-9-]+\\.)+[a-z"
                    + "A-Z]{2,7}$"
        )
        val m = pattern.matcher(email)
        return m.matches()
    }

    /**
     * Created with the fragment itself, not yet attached, and registered as the listener, so the
     * callbacks below receive its results.
     */
    private val mLoginManager: LoginManager = LoginManager(
        this, this.activity, null, null
    )
    /**
     * Holds the overlay page currently attached to mRoot, or null when none is shown.
     */
    private var webview: AccountInteractionWebView? = null
    override fun handleWebPageEvent(command: String) {

        // The overlay is taken down before the event is forwarded, so the screen underneath is
        // visible again.
        if (webview != null) {
            mRoot.removeView(webview)
            webview = null
        }

        // Unlike createAccountClicked, credentials here pass through TextString before
        // reaching the login manager.
        val username = TextString(mUsernameView.getText().toString())
        val password = TextString(mPasswordView.getText().toString())
        mLoginManager.setUsername(username.value)
        mLoginManager.setPassword(password.value)
        // Credentials are read again from the fields, so edits made while the page was open are
        // used.
        mLoginManager.executeWebPageEvent(command, LoginManager.newsletterChoice(mSwitch))
    }

    private fun showAnonymousInteractionPageForUrl(url: String) {
        // Replacing any existing page keeps at most one overlay on mRoot.
        if (webview != null) {
            mRoot.removeView(webview)
            webview = null
        }

        webview = AccountInteractionWebView(
            this.activity, url, mLoginManager.getUsername(), mLoginManager.getPassword(), this
        )
        mRoot.addView(webview)
    }

    override fun showActivityIndicator() {

        // The keyboard is hidden about 100 ms later on the view's message queue, while the
        // progress view is shown at once.
        mUsernameView.postDelayed(object : Runnable {
            override fun run() {
                UIUtils.hideSoftKeyboard(mUsernameView)
            }
        }, 100)
        mProgress.setVisibility(View.VISIBLE)
    }

    override fun hideActivityIndicator() {
        mProgress.setVisibility(View.GONE)
    }

    override fun promptToRestart() {
    }

    override fun setStatusText(text: String?) {
        // Messages that arrive while the fragment is detached are dropped.
        val context = this.context ?: return
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    override fun showcredentialAnonymousAccountPage() {
        val url = AccountUrls.credentialAnonymousUrl()
        // A null URL means no page is shown and nothing else happens.
        if (url != null) {
            this.showAnonymousInteractionPageForUrl(url)
        }
    }

    override fun showMergeAnonymousAccountPage() {
        val url = AccountUrls.mergeAnonymousUrl()
        if (url != null) {
            this.showAnonymousInteractionPageForUrl(url)
        }
    }

    override fun successCallback() {
        // Records the same first-run action value as the skip path, then requests the subscription
        // marketing feed.
        FlurryDelegate.logEvent("Account View - Login Success")
        FirstRunEventBus.getDefault().post(
            FinishFirstRun(this.javaClass.getSimpleName())
        )
        otTelemetry.Instance().SetFirstRunAction(1)
        SubscriptionMarketingFeed.requestFeed()
    }

    override fun failureCallback() {
        Toast.makeText(this.getContext(), R.string.unknown_error, Toast.LENGTH_LONG).show()
    }

    /**
     * These are assigned in onViewCreated. Reading any of them before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRoot: ViewGroup
    private lateinit var mUsernameView: EditText
    private lateinit var mPasswordView: EditText
    private lateinit var mSwitch: SwitchCompat
    private lateinit var mSubscriptionLabel: TextView
    private lateinit var mProgress: View

}
