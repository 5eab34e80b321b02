/*
 * Shows a dialog that checks whether a document's DRM block can be lifted and leads the user to a
 * fix, reporting the outcome to a waiting NotificationPoster. show() puts the interaction in a
 * shared companion slot; onCreate copies it into the fragment, and onViewCreated asks DRMManager
 * to register the document's product. The answer is posted to the main thread and sets the Status,
 * the message and what the single action button does. If restoring purchases is chosen, a
 * DocumentDownloadFinished core notification for the same id finishes the flow. onDestroy posts to
 * the interaction and clears the shared slot.
 */
package quabevio.melvovio.dialogs

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.cardview.widget.CardView

import quabevio.melvovio.R
import quabevio.melvovio.UXControl.BaseButton
import quabevio.melvovio.UXControl.BaseTextView
import quabevio.melvovio.activities.DialogActivity
import quabevio.melvovio.fragments.OTFragment
import quabevio.melvovio.fragments.OTFragmentContainerInterface
import quabevio.melvovio.fragments.library.LibraryLauncher
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes
import quabevio.melvovio.fragments.util.FragmentTargetContainers
import quabevio.melvovio.store.events.EventBusStore
import quabevio.melvovio.store.events.RequestReloadEvent
import quabevio.melvovio.store.repos.RestorePurchases
import quabevio.melvovio.util.OTBridgeObject
import quabevio.melvovio.util.OTBridgeableObject
import quabevio.melvovio.util.SupportEmailUtil
import quabevio.melvovio.util.UIUtils

import core.otBook.library.drm.DRMManager
import core.otBook.library.otLibrary

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe

import unnamed.DateTimeValue
import unnamed.DownloadManager2
import unnamed.DrmInfo
import unnamed.NotificationPoster
import unnamed.ObjectArray
import unnamed.OTBaseObject
import unnamed.QueryProcessor
import unnamed.Subscription2
import unnamed.TextString
import unnamed.TimestampId

class DRMDialogFragment : OTFragment(), OTBridgeableObject {

    /**
     * Drives the button's meaning and gates callbacks: HandleNotification and
     * onInAppPurchasesRegistered act only in PendingRegisterInAppPurchases, and
     * onManifestDownloadFinished's fallback runs only when status isn't NeedsVolumeReselection.
     */
    enum class Status {
        Success,
        PendingManifestDownload,
        PendingRegisterInAppPurchases,
        NeedsRegisterInAppPurchases,
        Failure,
        NeedsVolumeReselection
    }

    private lateinit var close: FrameLayout
    private lateinit var status_message: BaseTextView
    private lateinit var action_button: BaseButton
    private lateinit var progress: ProgressBar
    private lateinit var error_message: BaseTextView
    private lateinit var card_view: CardView
    private val mBridge = OTBridgeObject(this)
    /**
     * Registration callbacks may arrive off the main thread, so every UI update they cause is
     * posted through this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Captured once in onCreate from the companion slot, so a later show() for another document
     * does not change what this instance reports on.
     */
    private var interaction: NotificationPoster? = null
    /**
     * Starts in PendingManifestDownload, matching the progress spinner shown in onViewCreated.
     */
    private var status: Status = Status.PendingManifestDownload
    /**
     * Set once onManifestDownloadFinished has shown a result; until then, destroying the dialog
     * posts nothing to the interaction.
     */
    private var launch_success_notification = false

    override fun reset() {

    }

    override fun getCoreBridge(): OTBridgeObject {
        return this.mBridge
    }

    /**
     * When the document for the interaction's id is not in the library, the error line keeps
     * whatever text the layout gave it.
     */
    private fun setErrorMessage() {
        val interaction = this.interaction
        if (interaction != null) {
            val title = otLibrary.getInstance().getDocument(interaction.id)
            if (title != null) {
                this.error_message.setText(TextString.format(getString(R.string.drm_error_registering_to_account), title.GetTitle()).value)
            }
        }
    }

    private fun registerForCoreEvents() {
        // Notifications arrive in HandleNotification, which filters them by name, status and id.
        this.mBridge.RegisterForNotification("DocumentDownloadFinished")
    }

    private fun unregisterForCoreEvents() {
        this.mBridge.RegisterForNotification("DocumentDownloadFinished")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusStore.getDefault().register(this)
        // Must run before onViewCreated, which reads this.interaction to decide between the
        // registration request and the unknown-error state.
        interaction = currentInteraction
        registerForCoreEvents()
    }

    override fun onDestroy() {
        // Notify the waiting interaction once a result has been shown
        if (launch_success_notification) {
            // This reads this.interaction, the one this dialog was created with, rather than the
            // shared companion field.
            val current = interaction
            if (current != null) {
                current.postNotification()
            }
        }
        EventBusStore.getDefault().unregister(this)
        unregisterForCoreEvents()
        // The shared slot is cleared when it still holds this dialog's interaction, so a fragment
        // recreated after this point finds no interaction and shows the unknown-error state.
        if (currentInteraction === interaction) {
            currentInteraction = null
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.close = view.findViewById(R.id.close)
        this.status_message = view.findViewById(R.id.status_message) as BaseTextView
        this.action_button = view.findViewById(R.id.action_button) as BaseButton
        this.progress = view.findViewById(R.id.progress) as ProgressBar
        this.error_message = view.findViewById(R.id.error_message) as BaseTextView
        this.card_view = view.findViewById(R.id.card_view) as CardView
        this.close.setOnClickListener { onBackPressed() }
        this.status_message.setText(getString(R.string.drm_problem))
        // 8 and 0 are View.GONE and View.VISIBLE: the button stays hidden while the spinner shows
        // until a result arrives.
        this.action_button.setVisibility(8)
        this.progress.setVisibility(0)
        val interaction = this.interaction
        if (interaction == null) {
            showUnknownError()
        } else {
            setErrorMessage()
            // Wraps the single document id for registration; the callback ignores its argument and
            // lets onManifestDownloadFinished re-query DRMManager on the main thread.
            DRMManager.getInstance().registerProducts(ObjectArray(Long::class.javaObjectType, arrayOf<Long>(interaction.id), 1, false)) { _ ->
                this.mainHandler.post { dismissDialog(this) }
            }
        }
        // Runs in both branches, so the card is sized even on the unknown-error path.
        resizeDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.nux_drm_prompt, container, false)
    }

    override fun onBackPressed() {
        val container: OTFragmentContainerInterface? = getContainer()
        if (container != null) {
            container.pop()
        }
    }

    override fun getOverrideToolBar(): RelativeLayout? {
        return null
    }

    private fun resizeDialog() {
        // If the activity or display is unavailable the metrics stay zero, so neither size branch
        // below applies and the layout's own size stands.
        val dm = DisplayMetrics()
        val activity: Activity? = getActivity()
        if (activity != null && activity.getWindowManager() != null && activity.getWindowManager().getDefaultDisplay() != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm)
        }
        val screenWidth = dm.widthPixels
        val screenHeight = dm.heightPixels
        val desiredWidth = UIUtils.convertDpToPixels(450.0f)
        val maxScreenWidth = UIUtils.convertDpToPixels(460.0f)
        val desiredHeight = UIUtils.convertDpToPixels(750.0f)
        val maxScreenHeight = UIUtils.convertDpToPixels(800.0f)
        // The card is fixed only on large screens: a screen wider than 460dp gets a card 450dp
        // wide, and one taller than 800dp gets a card 750dp tall; smaller screens keep the
        // layout's sizing.
        if (screenWidth > maxScreenWidth) {
            val widthParam = this.card_view.getLayoutParams()
            widthParam.width = desiredWidth.toInt()
            this.card_view.setLayoutParams(widthParam)
        }
        if (screenHeight > maxScreenHeight) {
            val heightParam = this.card_view.getLayoutParams()
            heightParam.height = desiredHeight.toInt()
            this.card_view.setLayoutParams(heightParam)
        }
    }

    override fun HandleNotification(sender: OTBaseObject?, notificationName: String?, notificationData: OTBaseObject?) {
        // Only a download finishing while a restore is pending counts, and only when it carries a
        // TimestampId whose value matches this dialog's document id.
        if ("DocumentDownloadFinished" == notificationName && this.status === Status.PendingRegisterInAppPurchases && notificationData is TimestampId) {
            val interaction = this.interaction
            val id = notificationData.value
            if (interaction != null && interaction.id == id) {
                // A library sync starts before the result is checked, so the sync begins even if
                // the document stays blocked.
                otLibrary.getInstance().startSync(false, null)
                onInAppPurchasesRegistered()
            }
        }
    }

    private fun registerInAppPurchases() {
        val activity = getActivity()
        // The detached and context checks keep a click that arrives after the fragment lost its
        // host from touching views or starting a restore.
        if (activity != null && !isDetached() && getContext() != null) {
            this.status = Status.PendingRegisterInAppPurchases
            this.action_button.setVisibility(8)
            this.progress.setVisibility(0)
            Toast.makeText(activity, "Attempting to restore purchases", 0).show()
            // The restore callback is empty; the outcome is learned only through the
            // DocumentDownloadFinished notification handled in HandleNotification.
            RestorePurchases.restore(WeakReference(activity)) { }
        }
    }

    suspend fun sendSupportEmail() {
        // Must be called on the main thread, as the click handlers do with Dispatchers.Main, since
        // it shows a dialog and starts an activity.
        val context = getActivity() ?: return
        val dialog = SupportEmailUtil.createLoadingDialog(context)
        dialog.show()
        val emailBody: String = "\n"
        val accountInfoString: String = "\n"
        val deviceInfoString: String = "\n"
        val emailArray: Array<String> = arrayOf(emailBody, accountInfoString, deviceInfoString)
        // The loading dialog stays on screen only while this call builds the message intent, and
        // is cancelled right after.
        val message: Intent = SupportEmailUtil.startBuildMessageTask(context, emailArray, true)
        dialog.cancel()
        val chooser: Intent = Intent.createChooser(message, "Request Help…")
        // The chooser is started, and the dialog popped, only when some app can handle the intent;
        // otherwise the dialog stays open with nothing started.
        if (chooser.resolveActivity(context.getPackageManager()) != null) {
            startActivity(chooser)
            onBackPressed()
        }
    }

    @Subscribe
    fun onEvent(event: RequestReloadEvent) {
        // Re-registers with a null list, then re-downloads the current document on the IO
        // dispatcher; the interaction is read inside the coroutine, so a null interaction makes
        // the download step do nothing.
        DRMManager.getInstance().registerProducts(null) { _ ->
            GlobalScope.launch(Dispatchers.IO) {
                val current = interaction
                if (current != null) {
                    DownloadManager2.getInstance().downloadProduct(current.id, true)
                }
            }
        }
    }

    private fun onManifestDownloadFinished() {
        val interaction = this.interaction
        // Skips all UI work if the fragment is detached, has no context or has no interaction, so
        // the spinner then stays up.
        if (!this.isDetached() && getContext() != null && interaction != null) {
            val documentId = interaction.id
            val blocked = DRMManager.getInstance().isProductBlocked(documentId)
            // Set before the branch, so any shown result, success or not, makes onDestroy post to
            // the interaction.
            launch_success_notification = true
            if (blocked) {
                var selectedSubscription: Subscription2? = null
                for (u in otLibrary.getInstance().getSubscriptions().items) {
                    if (u is Subscription2) {
                        val subscription = u
                        val expiration = subscription.expireSubscriptionSelections()
                        // Picks the first subscription whose content type is 2, whose
                        // expireSubscriptionSelections time is earlier than a newly constructed
                        // DateTimeValue, and which contains this document.
                        if (subscription.contentType() == 2 && expiration.epochSeconds() < DateTimeValue().epochSeconds() && subscription.Contains(documentId)) {
                            selectedSubscription = subscription
                            break
                        }
                    }
                }
                if (selectedSubscription != null) {
                    val subscription: Subscription2 = selectedSubscription
                    var docTitle = ""
                    val title = otLibrary.getInstance().getDocument(documentId)
                    if (title != null && title.GetTitle() != null) {
                        docTitle = title.GetTitle()
                    }
                    status_message.setText(getString(R.string.subscription_select_volumes))
                    // The button text is built from the document title and the subscription name,
                    // and either is empty when missing.
                    action_button.setText(String.format(getString(R.string.subscription_access_expired), docTitle, subscription.GetName() ?: ""))
                    action_button.setOnClickListener {
                        onSubscriptionVolumeClicked(this, subscription, it)
                    }
                    status = Status.NeedsVolumeReselection
                }
                // Reached when no matching subscription was found, so a blocked document with no
                // expired selection offers a purchase restore instead.
                if (status !== Status.NeedsVolumeReselection) {
                    status_message.setText(getString(R.string.drm_restore))
                    action_button.setText(getString(R.string.store_restore_purchases))
                    action_button.setOnClickListener { registerInAppPurchases() }
                    status = Status.NeedsRegisterInAppPurchases
                }
            } else {
                status_message.setText(getString(R.string.drm_problem_resolved))
                action_button.setText(getString(R.string.close))
                action_button.setOnClickListener { onBackPressed() }
                status = Status.Success
            }
            action_button.setVisibility(0)
            progress.setVisibility(8)
        }
    }

    private fun onInAppPurchasesRegistered() {
        val interaction = this.interaction
        if (status === Status.PendingRegisterInAppPurchases && !isDetached() && getContext() != null && interaction != null) {
            val id = interaction.id
            // The interaction is updated only when the id is positive, its order is still 1 and
            // the product is no longer blocked; a query processor that failed sets order 3, one
            // that didn't sets 2, and with no processor an entry status of 2 sets 6.
            if (id > 0 && interaction.order == 1 && !DRMManager.getInstance().isProductBlocked(id)) {
                val entry: DrmInfo? = DRMManager.getInstance().findProductEntry(id)
                if (entry != null) {
                    val operation: QueryProcessor? = entry.processor
                    if (operation != null) {
                        if (operation.failed) {
                            interaction.order = 3
                            interaction.postNotification()
                        } else {
                            interaction.order = 2
                            interaction.postNotification()
                        }
                    } else if (entry.status == 2) {
                        interaction.order = 6
                        interaction.postNotification()
                    }
                }
            }
            // Posted whether or not the order changed, so the UI always leaves the pending state
            // with a success or failure screen.
            this.mainHandler.post { handleRegistrationResult(interaction, this) }
        }
    }

    private fun handleRegistrationResult(interaction: NotificationPoster) {
        // Queries the block again instead of trusting the order set above, so the screen matches
        // DRMManager's current answer.
        val blocked = DRMManager.getInstance().isProductBlocked(interaction.id)
        if (!blocked) {
            status_message.setText(getString(R.string.drm_problem_resolved))
            action_button.setText(getString(R.string.close))
            action_button.setOnClickListener { onBackPressed() }
            status = Status.Success
        } else {
            val document = otLibrary.getInstance().getDocument(interaction.id)
            var message: CharSequence?
            if (document != null) {
                // Example: with a known title, drm_restore_unable is formatted with it; an unknown
                // document falls back to the untitled message.
                message = TextString.format(getString(R.string.drm_restore_unable), document.GetTitle()).value
            } else {
                message = getString(R.string.drm_restore_unable_no_title)
            }
            status_message.setText(message)
            action_button.setText(getString(R.string.drm_contact_support))
            action_button.setOnClickListener {
                GlobalScope.launch(Dispatchers.Main) {
                    this@DRMDialogFragment.sendSupportEmail()
                }
            }
            status = Status.Failure
        }
        action_button.setVisibility(0)
        progress.setVisibility(8)
    }

    /**
     * Reached when no interaction was captured, e.g. the fragment was recreated after the shared
     * slot was cleared; the only action offered is contacting support.
     */
    private fun showUnknownError() {
        this.progress.setVisibility(8)
        this.error_message.setText(getString(R.string.unknown_error))
        this.status_message.setText(getString(R.string.drm_restore_unable_no_title))
        this.action_button.setVisibility(0)
        this.action_button.setText(getString(R.string.drm_contact_support))
        this.action_button.setOnClickListener {
            GlobalScope.launch(Dispatchers.Main) {
                this@DRMDialogFragment.sendSupportEmail()
            }
        }
        this.status = Status.Failure
    }

    companion object {

        /**
         * A single shared slot: each show() overwrites it, so if show() runs twice before
         * onCreate, only the last interaction is picked up.
         */
        var currentInteraction: NotificationPoster? = null

        /** The registration lookup's answer, on the main thread. */
        @JvmStatic
        fun dismissDialog(fragment: DRMDialogFragment) {
            fragment.onManifestDownloadFinished()
        }

        /** Opens the subscription's volume picker so the expired selections can be chosen again. */
        @JvmStatic
        fun onSubscriptionVolumeClicked(fragment: DRMDialogFragment, subscription: Subscription2, view: View?) {
            // The volume screen is opened with the subscription's billing_id column.
            LibraryLauncher.launchLibrary(fragment.getActivity(), LibraryScreenRoutes.SubscriptionVolumeScreen.withArgs(subscription.getInt64AtColumnNamed("billing_id")))
        }

        /** The in-app purchase registration's answer, on the main thread. */
        @JvmStatic
        fun handleRegistrationResult(interaction: NotificationPoster, fragment: DRMDialogFragment) {
            fragment.handleRegistrationResult(interaction)
        }

        fun show(activity: Activity, interaction: NotificationPoster) {
            currentInteraction = interaction
            val argBundle = Bundle()
            // DialogActivity receives the container id under FragmentTargetContainers.TargetKey,
            // and the fragment is named only by class, so the interaction travels through
            // currentInteraction rather than the bundle.
            argBundle.putInt(FragmentTargetContainers.TargetKey, R.id.dialog_fragment_container)
            DialogActivity.launch(activity, DRMDialogFragment::class.java, argBundle)
        }
    }
}
