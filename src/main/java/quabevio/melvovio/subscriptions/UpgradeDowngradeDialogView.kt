/*
 * A dialog view that lets a subscriber switch to another base plan of the same subscription. The
 * caller must call provide, which loads the plans from the marketing feed into radio buttons with
 * the current plan preselected, or shows an error when either id is -1. OK works in two steps kept
 * in state: from Radio it fades to a confirmation text with the new price and the billing start
 * date, and from Confirmation it launches the Play billing flow for the checked plan and
 * dismisses. A missing plan or date shows the generic error and disables OK.
 */
package quabevio.melvovio.subscriptions

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import quabevio.melvovio.R
import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.iap.GooglePlayBillingManager
import core.otBook.library.otLibrary
import core.otFoundation.logging.otSessionStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.SubscriptionInfo
import unnamed.TextString

class UpgradeDowngradeDialogView : FrameLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    )

    /**
     * The host passes this in through provide. The dismiss method closes the dialog, and activity
     * supplies the Activity that billing needs; billing is skipped when it returns null.
     */
    interface DialogCallback {
        fun dismiss()
        fun activity(): Activity?
    }

    private var callback: DialogCallback? = null
    /**
     * Stays Radio until the fade animation ends, then becomes Confirmation; OK's click handler
     * branches on it.
     */
    private var state: State = State.Radio

    private val cancelButton: TextView
    private val okButton: TextView
    private val contentTextView: TextView
    private val priceRadioGroup: RadioGroup
    var basePlans: List<BasePlan> = emptyList()
    /**
     * Maps each generated radio button id to its plan, so the checked id can be turned back into a
     * plan. It is filled by loadPrices.
     */
    private val radioIdToBasePlan = HashMap<Int, BasePlan>()
    /**
     * Matched against SubscriptionInfo ids to find the expiry date; -1 means none was provided.
     */
    var subscriptionId: Long = -1L

    fun provide(dialogCallback: DialogCallback, dialogSubscriptionId: Long, billingId: Long) {
        this.callback = dialogCallback
        this.subscriptionId = dialogSubscriptionId
        if (dialogSubscriptionId != -1L && billingId != -1L) {
            loadPrices(dialogSubscriptionId, billingId)
        } else {
            unknownError()
        }
    }

    enum class State {
        Radio,
        Confirmation,
    }

    init {
        // Inflated with attachToRoot false and added as a child at the end of init, so every view
        // field is set before provide can be called.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade_downgrade_view, this, false)
        cancelButton = view.findViewById(R.id.cancel_button)
        okButton = view.findViewById(R.id.ok_button)
        contentTextView = view.findViewById(R.id.content_text_view)
        priceRadioGroup = view.findViewById(R.id.price_radio_group)
        cancelButton.setOnClickListener {
            callback?.dismiss()
        }
        okButton.setOnClickListener {
            // In Radio, OK does nothing until some plan is checked.
            if (state == State.Radio && priceRadioGroup.checkedRadioButtonId != -1) {
                moveToConfirmation()
            } else if (state == State.Confirmation) {
                initiatePurchase()
            }
        }
        addView(view)
    }

    private fun loadPrices(subscriptionId: Long, billingId: Long) {
        // iterate through all base plans, and display them
        val masterFeed = SubscriptionFeedParser.subscriptionMarketingFeed.value
        val subscriptions = masterFeed?.subscriptions
        if (subscriptions != null) {
            for (subscription in subscriptions) {
                // If several feed entries share the id, the last one wins. If none match,
                // basePlans keeps its earlier value, empty by default, and no buttons are added.
                if (subscriptionId == subscription.subscriptionId) {
                    basePlans = subscription.basePlans
                }
            }
        }

        for ((i, basePlan) in basePlans.withIndex()) {
            val radioButton = RadioButton(context)
            radioButton.id = View.generateViewId()
            radioButton.text = getDurationLabel(basePlan)
            radioIdToBasePlan[radioButton.id] = basePlan
            // The plan whose id equals billingId starts checked, so OK can move on without the
            // user choosing.
            if (basePlan.basePlanId == billingId) {
                priceRadioGroup.check(radioButton.id)
                radioButton.isChecked = true
            }

            val layoutParams = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT,
            )
            // With three plans, only index 2 gets the 20dp bottom margin.
            if (i == basePlans.size - 1) {
                // Extra bottom margin on the last button.
                layoutParams.setMargins(0.getDp(), 12.getDp(), 0.getDp(), 20.getDp())
            } else {
                layoutParams.setMargins(0.getDp(), 12.getDp(), 0.getDp(), 0.getDp())
            }
            radioButton.layoutParams = layoutParams
            priceRadioGroup.addView(radioButton)
        }
    }

    private fun moveToConfirmation() {
        // A checked id with no mapped plan goes to the error branch.
        radioIdToBasePlan[priceRadioGroup.checkedRadioButtonId]?.let { basePlan ->
            val durationLabel = getDurationLabel(basePlan)
            if (durationLabel.isEmpty()) {
                unknownError()
                return
            }
            okButton.text = context.getString(R.string.settings_continue)
            formatContentText(durationLabel)
            animateToConfirmation()
        } ?: run {
            unknownError()
            return
        }
    }

    private fun animateToConfirmation() {
        // Over 300 ms, progress p fades the radio group to 1 - p and the text to p; at p = 0.25
        // these are 0.75 and 0.25.
        val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        animator.setDuration(300)
        animator.addUpdateListener {
            val progress = it.animatedValue as Float
            priceRadioGroup.alpha = 1 - progress
            contentTextView.alpha = progress
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                contentTextView.visibility = VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                // State changes only here, so the OK press that launches the purchase must come
                // after the fade has finished.
                priceRadioGroup.isEnabled = false
                state = State.Confirmation
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animator.start()
    }

    private fun getDurationLabel(basePlan: BasePlan): String {
        val durationString = context.getString(basePlan.duration.titleRes)
        // The label has the form "<price> / <duration title>" and is used both as button text and
        // in the confirmation verbiage.
        return "${basePlan.price} / $durationString"
    }

    private fun unknownError() {
        // INVISIBLE hides the plans but keeps their space. With OK disabled, only cancel still
        // does anything.
        priceRadioGroup.visibility = View.INVISIBLE
        contentTextView.visibility = VISIBLE
        contentTextView.text = context.getString(R.string.unknown_error)
        okButton.isEnabled = false
    }

    private fun formatContentText(durationLabel: String) {
        val formattedDateString = getNewBillingStartDateAsString()

        if (formattedDateString == null) {
            unknownError()
            return
        }

        // Fills the verbiage with the plan label and then the start date, so the placeholders in
        // that string resource are filled in that order.
        contentTextView.text = TextString.format(
            context.getString(R.string.subscriptions_new_pricing_verbiage),
            durationLabel,
            formattedDateString,
        ).value
    }

    /**
     * Only the first SubscriptionInfo with a matching id counts: a null expiry breaks out of the
     * loop, and that, like no match at all, returns null.
     */
    private fun getNewBillingStartDateAsString(): String? {
        // Find the subscription that matches the subscriptionId
        for (si in otLibrary.getInstance().subscriptions.items.filterIsInstance<SubscriptionInfo>()) {
            if (si.GetSubscriptionId() != subscriptionId) {
                continue
            }

            si.GetExpires().toDateTime()
            val expires = si.GetExpires() ?: break
            // epochSeconds counts seconds while Date takes milliseconds, hence the multiplication
            // by 1000 after the Long conversion.
            val date = Date(expires.epochSeconds().toLong() * 1000L)
            return SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(date)
        }
        return null
    }

    private fun initiatePurchase() {
        // Records the purchase source before billing starts.
        otSessionStatus.Instance().LogStateForKeyAsString("subscription_buy_source", "upgrade_downgrade_dialog")
        val basePlan = radioIdToBasePlan[priceRadioGroup.checkedRadioButtonId]
        if (basePlan != null) {
            // Dismiss runs only when an activity was available to start billing.
            callback?.activity()?.let {
                GooglePlayBillingManager.launchSubscriptionBillingFlow(it, basePlan)
                callback?.dismiss()
            }
        }
    }

    /**
     * Converts dp to px by the system display density, truncating the result; at density 2.75, 12
     * gives 33.
     */
    fun Int.getDp(): Int {
        return (this * Resources.getSystem().displayMetrics.density).toInt()
    }
}
