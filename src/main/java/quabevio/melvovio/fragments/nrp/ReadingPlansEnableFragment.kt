/*
 * Shows a reminders screen whose button sends the user to the system notification settings for
 * this app. onCreate reads ids and a cover image URL from the arguments, and onCreateView builds
 * the views. After the first layout, onCreateView also requests a blurred copy of that image for
 * the background. Every exit path pops the navigation back stack, and the fragment listens on the
 * reading-plan event bus only while resumed.
 */
package quabevio.melvovio.fragments.nrp

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import quabevio.melvovio.R
import quabevio.melvovio.UXControl.BaseTextView
import quabevio.melvovio.activities.OTFragmentActivity
import quabevio.melvovio.activities.OTFragmentPopup
import quabevio.melvovio.fragments.nrp.callbacks.RemindersDataCallback
import quabevio.melvovio.fragments.nrp.events.EventBusRP
import quabevio.melvovio.fragments.nrp.util.ReadingPlanBlurCache
import quabevio.melvovio.util.ReadingModeUtils

import unnamed.ReadingPlan2

@StabilityInferred(parameters = 0)
class ReadingPlansEnableFragment : Fragment() {
    lateinit var mBackground: ImageView
    var mImageUrl: String? = null
    private lateinit var mBack: View
    private var mOpenButton: Button? = null
    private var mPlanID: Long = 0
    private var mTemplateID: Long = 0
    private var mCustomBack: FrameLayout? = null
    private var mPlan: ReadingPlan2? = null
    private var bundle: Bundle? = null
    private var data: RemindersDataCallback? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Get plan data
        bundle = arguments
        // Arguments must be set before onCreate, or the non-null assertion throws. A missing
        // TEMPLATE_ID reads as 0, a missing PLAN_ID as -1, and a missing IMAGE_URL as null, which
        // later skips the blur request.
        mTemplateID = bundle!!.getLong("TEMPLATE_ID")
        mPlanID = bundle!!.getLong("PLAN_ID", -1)
        mImageUrl = bundle!!.getString("IMAGE_URL", null)
        mPlan = ReadingPlan2.findById(mPlanID)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        data = RemindersDataCallback(context, bundle)
        val view = inflater.inflate(R.layout.nux_reading_plan_enable, container, false)
        mBackground = view.findViewById(R.id.background_image)
        mBack = view.findViewById(R.id.toolbar_back)
        // The listener removes itself on its first call, so the blurred image is requested once,
        // after the view is first laid out, and not on every later layout pass.
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                view.removeOnLayoutChangeListener(this)
                val context = this@ReadingPlansEnableFragment.context
                // The context is null once the fragment is detached; with no context or no image
                // URL, no blur is requested and the background keeps whatever the layout gave it.
                if (context != null && mImageUrl != null) {
                    ReadingPlanBlurCache.getBlurredImageAsync(
                        context, mImageUrl!!
                    ) { applyBlurredBackground(this@ReadingPlansEnableFragment, it) }
                }
            }
        })
        mOpenButton = view.findViewById(R.id.open)
        if (!ReadingModeUtils.getInstance().isDarkMode()) {
            mOpenButton!!.setBackgroundColor(-0x8855c4)
        } else {
            mOpenButton!!.setBackgroundColor(-0x834d93)
        }
        mOpenButton!!.setOnClickListener { //Navigate to settings
            val fragmentActivity = activity
            val intent = Intent()
            // Opens the notification settings page for the package named in the extra. The back
            // stack is popped right after, so returning from settings lands on the previous screen
            // rather than this one.
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", fragmentActivity!!.packageName)
            fragmentActivity.startActivity(intent)
            findNavController().popBackStack()
        }
        mBack.setOnClickListener {
            findNavController().popBackStack()
        }
        // Same id as mBack, so this finds the same view, and its listener replaces the one set
        // above; both pop the back stack.
        mCustomBack = view.findViewById(R.id.toolbar_back)
        if (mCustomBack != null) {
            mCustomBack!!.setOnClickListener {
                findNavController().popBackStack()
            }
        }
        val title = view.findViewById<BaseTextView>(R.id.note_title)
        title.text = getString(R.string.dr_reminders)
        // Title size and font change only inside OTFragmentActivity; in other hosts the layout's
        // own text styling stays.
        if (activity is OTFragmentActivity) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            title.setFamilyAndStyle("SourceSansPro", "regular")
        }

        if (activity is OTFragmentActivity) {
            val activity: OTFragmentActivity? = activity as OTFragmentActivity?
            activity!!.hideToolbar()
            activity.hideToolbarShadow()
        } else if (activity is OTFragmentPopup) {
            val activity: OTFragmentPopup? = activity as OTFragmentPopup?
            activity!!.hideToolbarShadow()
            activity.hideToolbar()
            activity.forceDarkTheme()
            activity.removeContainerPadding()
        }
        // Consume clicks on the root so they do not reach views beneath it
        view.setOnClickListener { handleClick(it) }
        return view
    }

    override fun onPause() {
        super.onPause()
        // Paired with the register in onResume, so bus events reach this fragment only while it is
        // resumed, and each register is matched by an unregister.
        EventBusRP.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBusRP.getDefault().register(this)
    }

    companion object {
        /** Taps on the view do nothing of their own (they stop at it). */
        @JvmStatic
        fun handleClick(view: View) {}

        /** The blurred cover image, once ready, becomes the screen's background. */
        @JvmStatic
        fun applyBlurredBackground(fragment: ReadingPlansEnableFragment, bitmap: android.graphics.Bitmap?) {
            // mBackground is assigned in onCreateView before the layout listener that leads here
            // is added, so the lateinit field is set by now; a null bitmap clears the image.
            fragment.mBackground.setImageBitmap(bitmap)
        }
    }
}
