package quabevio.melvovio.fragments.updatedfirstrun

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import quabevio.melvovio.R
import quabevio.melvovio.consent.TrustRegionHolder
import quabevio.melvovio.fragments.updatedfirstrun.events.FinishConsentEvent
import quabevio.melvovio.fragments.updatedfirstrun.events.FirstRunEventBus
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunConsentUtil
import quabevio.melvovio.util.InitializeLibraryUtil

import core.otFoundation.application.otTelemetry

/**
 * Shows the privacy policy screen of the first run and lets the user either
 * accept all consent categories or go on to manage the data settings.
 */
class PrivacyPolicyFragment : Fragment() {
    private lateinit var mUpdatedPolicy: TextView

    private lateinit var mPolicyExplanation: TextView

    private lateinit var mReligiousExplanation: TextView

    private lateinit var mTermsExplanation: TextView

    private lateinit var mHandshake: ImageView

    private lateinit var mAccept: View

    private lateinit var mManageDataSettings: View

    private lateinit var mButtonProgress: View

    private lateinit var mRoot: ConstraintLayout
    private var mContainer: ViewGroup? = null

    private lateinit var mBack: View
    private val DURATION = 400L

    /**
     * Fades the texts and buttons of the page in or out and animates the vertical bias of mHandshake.
     * When finished, the buttons are shown, or the progress indicator if the library is not initialized yet.
     *
     * @param IsRunForward True if animation should start and go forward, otherwise be backwards.
     */
    fun animateTransition(IsRunForward: Boolean) {
        // Forward fades from 0 to 1 and backward fades from 1 to 0, both over DURATION (400 ms).
        val AnimInfo = ValueAnimator.ofFloat(if (IsRunForward) 0f else 1f, if (IsRunForward) 1f else 0f)
        AnimInfo.duration = DURATION
        AnimInfo.addUpdateListener {
            val value = it.animatedValue as Float
            mUpdatedPolicy.alpha = value
            mPolicyExplanation.alpha = value
            mReligiousExplanation.alpha = value
            mTermsExplanation.alpha = value
            mAccept.alpha = value
            mManageDataSettings.alpha = value
            mBack.alpha = value
        }
        // Forward moves mHandshake from a vertical bias of 0.5 (centered) to 0 (top). Backward
        // returns it to 0.5.
        val YInfo = ValueAnimator.ofFloat(if (IsRunForward) 0.5f else 0f, if (IsRunForward) 0f else 0.5f)
        YInfo.duration = DURATION
        YInfo.addUpdateListener {
            val params = mHandshake.layoutParams as ConstraintLayout.LayoutParams
            params.verticalBias = it.animatedValue as Float
            // The params are assigned back so the new bias is applied to the layout.
            mHandshake.layoutParams = params
        }
        val set = AnimatorSet()
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // This runs at the end of either direction. If initialization is still pending, the
            // progress indicator is shown and the timeout is started instead of enabling the
            // buttons.
            override fun onAnimationEnd(animation: Animator) {
                if (InitializeLibraryUtil.isFinished()) {
                    showButtons()
                } else {
                    startProgressTimeout()
                    mButtonProgress.alpha = 1f
                    mButtonProgress.visibility = View.VISIBLE
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        // Fading and moving run together, so both finish at the same time before the end listener
        // fires.
        set.playTogether(AnimInfo, YInfo)
        set.start()
    }

    /**
     * Sets up the click listeners of the back, manage data settings and accept buttons.
     *
     * @param root The [View] used to access the UI elements.
     */
    private fun setupClickListeners(root: View) {
        val ManageDataSettings = root.findViewById<View>(R.id.manage_data_settings)
        val Accept = root.findViewById<View>(R.id.accept)
        mBack.setOnClickListener {
            // Back is delegated to the activity's dispatcher. Nothing happens if the fragment is
            // detached.
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        ManageDataSettings?.setOnClickListener {
            // Both buttons reset the counter before leaving this screen.
            FirstRunConsentUtil.resetCounter()
            findNavController().navigate(R.id.privacy_to_privacy_setting)
            otTelemetry.Instance().SetSelectedManageConsent(true)
        }
        Accept?.setOnClickListener { handleClick(it) }
    }

    /**
     * Enables the buttons and hides the progress indicator.
     */
    private fun showButtons() {
        mManageDataSettings.isEnabled = true
        mAccept.isEnabled = true
        mButtonProgress.visibility = View.GONE
    }

    /**
     * Shows the buttons after a 10 second timeout.
     */
    private fun startProgressTimeout() {
        // After 10000 ms the buttons are enabled and the progress is hidden, even if
        // initialization has still not finished.
        Handler().postDelayed({ showButtons() }, 10000)
    }

    /**
     * Inflates our UI for the privacy policy so the user may see the contents of our privacy policy.
     * After our UI is inflated, it then sets us up for animations and allows user interaction via
     * [setupClickListeners].
     *
     * @param inflater [LayoutInflater] used to inflate view
     * @param container [ViewGroup] container
     * @param savedInstanceState Bundle
     * @return The inflated [View] scene from *R.layout.scene_privacy_policy*.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.scene_privacy_policy, container, false)
        mContainer = container
        mRoot = root as ConstraintLayout
        mUpdatedPolicy = root.findViewById<TextView>(R.id.updated_policy)
        mPolicyExplanation = root.findViewById<TextView>(R.id.policy_explanation)
        mReligiousExplanation = root.findViewById<TextView>(R.id.religious_explanation)
        mTermsExplanation = root.findViewById<TextView>(R.id.terms_explanation)
        mHandshake = root.findViewById<ImageView>(R.id.handshake)
        mAccept = root.findViewById<View>(R.id.accept)
        mManageDataSettings = root.findViewById<View>(R.id.manage_data_settings)
        mButtonProgress = root.findViewById<View>(R.id.button_progress)
        mBack = root.findViewById<View>(R.id.back)
        setupClickListeners(root)
        val args = arguments
        val Title = args?.getString("Title")
        // The layout's own heading is kept unless a "Title" argument was passed.
        if (Title != null) {
            mUpdatedPolicy.text = Title
        }
        root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // The listener removes itself on the first layout, so the intro animation is
                // scheduled only once and not on every later layout change.
                v.removeOnLayoutChangeListener(this)
                val h = Handler()
                // The forward animation starts 1000 ms after the first layout, with the texts
                // still at their layout alpha until then.
                h.postDelayed({ animateTransition(true) }, 1000)
            }
        })
        mPolicyExplanation.text = FirstRunConsentUtil.consentManifest?.purposeText?.GetString()
        mTermsExplanation.text = FirstRunConsentUtil.consentManifest?.prompt?.GetString()
        // The disclaimer text is only set, and only shown, when the trust region enables it.
        if (TrustRegionHolder.trustRegion.required) {
            mReligiousExplanation.text = FirstRunConsentUtil.consentManifest?.religiousDisclaimer?.GetString()
        }
        activity?.runOnUiThread {
            mReligiousExplanation.visibility =
                if (TrustRegionHolder.trustRegion.required) View.VISIBLE else View.GONE
        }
        // Both buttons stay disabled until library initialization has finished. They are enabled
        // later by showButtons, either when the animation ends or when the timeout runs out.
        mManageDataSettings.isEnabled = InitializeLibraryUtil.isFinished()
        mAccept.isEnabled = InitializeLibraryUtil.isFinished()
        // The progress indicator stays hidden until the animation ends with initialization
        // unfinished.
        mButtonProgress.visibility = View.GONE
        return root
    }

    companion object {
        /** The accept button: consent for every category is recorded before FinishConsentEvent is posted. */
        @JvmStatic
        fun handleClick(view: View) {
            FirstRunConsentUtil.yesToAll()
            FirstRunConsentUtil.resetCounter()
            otTelemetry.Instance().SetSelectedAcceptAllConsent(true)
            FirstRunEventBus.getDefault().post(FinishConsentEvent())
        }

        /**
         * Creates a new instance of the [PrivacyPolicyFragment] object.
         *
         * @param args [Bundle]
         * @return New [PrivacyPolicyFragment] with the passed arguments.
         */
        fun newInstance(args: Bundle): PrivacyPolicyFragment {
            // The "Title" entry of args, if present, replaces the heading in onCreateView.
            val fragment = PrivacyPolicyFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
