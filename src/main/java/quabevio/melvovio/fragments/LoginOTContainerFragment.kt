/*
 * Shows a login screen inside a container fragment with its own header. onCreateView inflates the
 * layout, restores the launch source from saved state and builds the header. onViewCreated then
 * embeds a LoginFragment, passing the launch source and registering this fragment as its success
 * callback and listener. Back and login success pop this fragment from its container, while cancel
 * and success-with-annotations go to LoginRestartUtil.
 */
package quabevio.melvovio.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import quabevio.melvovio.R
import quabevio.melvovio.activities.OTFragmentActivity
import quabevio.melvovio.consent.TrustRegionHolder
import quabevio.melvovio.util.LoginRestartUtil
import unnamed.ConsentSettings

class LoginOTContainerFragment : OTFragment(), LoginFragment.SuccessCallback, LoginFragment.Listener {
    private var loginContainer: ViewGroup? = null
    /**
     * Defaults to "unknown"; it is only replaced from saved state, never from the fragment
     * arguments.
     */
    var mLaunchSource = "unknown"

    private fun setupHeader(inflater: LayoutInflater) {
        // A zero mToolbarID means no toolbar layout was chosen, so the generic no-options toolbar
        // is used.
        if (mToolbarID == 0) {
            mToolbarID = R.layout.nux_toolbar_generic_no_options
        }

        mToolbarView = inflater.inflate(mToolbarID, null)
        mToolbarBack = mToolbarView.findViewById(R.id.back)
        mToolbarBack.setOnClickListener(View.OnClickListener { onBackPressed() })

        // When hosted by an activity, the activity's own toolbar and its shadow are hidden.
        if (inActivity()) {
            (activity as OTFragmentActivity?)!!.let {
                it.hideToolbar()
                it.hideToolbarShadow()
            }
        }

        // Consent settings arrive off the UI thread, so they are passed to TrustRegionHolder on
        // the UI thread; if the fragment is detached, activity is null and the result is dropped.
        ConsentSettings.loadAsync { settings ->
            activity?.runOnUiThread {
                TrustRegionHolder.invoke_3(settings)
            }
        }
    }

    override fun getOverrideToolBar(): RelativeLayout? {
        return null
    }

    override fun onBackPressed() {
        // Pops this fragment specifically, whereas onLoginSuccess calls the no-argument pop.
        container.pop(this)
    }

    override fun onCancel() {
        LoginRestartUtil.onCancel(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.fragment_ot_login, container, false)

        loginContainer = mRootView.findViewById(R.id.login_container)

        if (savedInstanceState != null) {
            mLaunchSource = savedInstanceState.getString(LAUNCH_SOURCE,"unknown")
        }
        setupHeader(inflater)

        return mRootView
    }

    override fun onLoginSuccess() {
        container.pop()
    }

    override fun onSuccess(reInitAnnotations: Boolean) {
        LoginRestartUtil.onSuccess(activity, reInitAnnotations)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(LAUNCH_SOURCE, mLaunchSource)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments returns the fragment's own arguments Bundle, so the put below changes
        // the stored arguments too.
        val args = if (arguments == null) Bundle() else requireArguments()
        args.putString("fragment_source", mLaunchSource)
        val loginFragment = LoginFragment.newInstance(args)
        loginFragment.setSuccessCallback(this)
        loginFragment.setListener(this)
        // Uses replace, so any LoginFragment already in login_container is swapped out rather than
        // stacked.
        childFragmentManager.beginTransaction().replace(R.id.login_container, loginFragment).commit()
    }

    companion object {
        const val LAUNCH_SOURCE: String = "launchsource"
    }

    override fun reset() { }
}
