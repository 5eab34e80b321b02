/*
 * Shows one system notification for the core's file downloads, posted under id 1 so each new post
 * replaces the last. When its lifecycle owner is created, the notifier registers on the core
 * bridge for five download notification names, and it unregisters on destroy. HandleNotification
 * gets each event and passes it to the activity's UI thread, where processNotification picks a
 * branch by name. Start and progress post a progress notification, and failure posts a retry
 * message. A finished file or product cancels every notification once the download manager's queue
 * is empty; isDownloading follows these states.
 */
package quabevio.melvovio.util

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import quabevio.melvovio.R
import quabevio.melvovio.fragments.webstore.DownloadIndicator
import quabevio.melvovio.util.notification.NotificationInfo
import java.lang.ref.WeakReference
import unnamed.DownloadManager2
import unnamed.LibraryDownload
import unnamed.OTBaseObject
import unnamed.concatStrings

/**
 * The activity is held only weakly, so the notifier does not keep it alive; HandleNotification and
 * sendNotification return early once it has been collected.
 */
class DownloadNotifier(act: Activity) : OTBridgeableObject, LifecycleObserver {
    private val mNotificationManager: NotificationManager
    private val mBridge: OTBridgeObject
    private val mContentIntentPending: PendingIntent
    private val mAct: WeakReference<Activity>
    /**
     * Becomes true when a file starts, and false on a failure or when the queue drains; other
     * classes can read it but cannot set it.
     */
    var isDownloading = false
        private set

    //Detect lifecycle events
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // The names here match those in unregisterForCoreNotifications, so every subscription made
        // on create is released on destroy.
        registerForCoreNotifications()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        unregisterForCoreNotifications()
    }

    private fun registerForCoreNotifications() {
        mBridge.RegisterForNotification("FileDownloadStarted")
        mBridge.RegisterForNotification("FileDownloadProgress")
        mBridge.RegisterForNotification("FileDownloadComplete")
        mBridge.RegisterForNotification("FileDownloadFailed")
        mBridge.RegisterForNotification("ProductDownloadFinished")
    }

    /**
     * Called by the bridge for each registered name; the handling is posted to the activity's UI
     * thread, and the event is dropped if the activity is gone.
     */
    override fun HandleNotification(sender: OTBaseObject, notificationName: String, notificationData: OTBaseObject) {
        val act: Activity = mAct.get() ?: return
        // The runnable passes this notifier as ptr so the static handler can use its private
        // members.
        val cleanup = Runnable { processNotification(notificationData, notificationName, this, act) }
        act.runOnUiThread(cleanup)
    }

    override fun getCoreBridge(): OTBridgeObject {
        return mBridge
    }

    private fun unregisterForCoreNotifications() {
        mBridge.UnregisterForNotification("FileDownloadStarted")
        mBridge.UnregisterForNotification("FileDownloadProgress")
        mBridge.UnregisterForNotification("FileDownloadComplete")
        mBridge.UnregisterForNotification("FileDownloadFailed")
        mBridge.UnregisterForNotification("ProductDownloadFinished")
    }

    /**
     * A download whose manifest name is readingPlanTemplate gets no start or progress
     * notification; a null manifest name is treated as not a template.
     */
    private fun isReadingTemplate(ld: LibraryDownload): Boolean {
        val mns = ld.getManifestName()?.value ?: ""
        return "readingPlanTemplate" == mns
    }

    /**
     * The channel is created on every call before posting. The badge number is the download
     * manager's current queue count, and tapping the notification opens DownloadIndicator through
     * the pending intent built in init.
     */
    private fun sendNotification(title: String?, text: String?,
                                 largeText: String?) {
        val act: Activity = mAct.get() ?: return
        val info = NotificationInfo(act, 1)
        val channel = NotificationChannel(info.channelID,
                info.channelName,
                NotificationManager.IMPORTANCE_LOW)
        channel.setDescription(info.channelDescription)
        val notificationManager = act.getSystemService(
                Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        val wi: DownloadManager2 = DownloadManager2.getInstance()
        val builder = NotificationCompat.Builder(act, info.channelID)
        builder.setSmallIcon(R.drawable.ic_stat_default)
        builder.setContentIntent(mContentIntentPending)
        builder.setContentTitle(title)
        builder.setContentText(text)
        // The ticker gets largeText, which only the start branch supplies; progress and failure
        // pass null.
        builder.setTicker(largeText)
        builder.setNumber(wi.getTotalQueued())
        builder.setAutoCancel(true)
        // Id 1 is fixed, so a start, progress or failure post replaces the previous download
        // notification instead of adding another.
        mNotificationManager.notify(1, builder.build())
    }

    private val mCurProductTitle = ""

    init {
        mBridge = OTBridgeObject(this)
        mAct = WeakReference(act)
        mNotificationManager = act.getApplication().getSystemService(
                Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationIntent = Intent(act, DownloadIndicator::class.java)
        // The same immutable pending intent, with request code 0, is reused for every notification
        // this instance posts.
        mContentIntentPending = PendingIntent.getActivity(
                act,
                0, notificationIntent,
                PendingIntent.FLAG_IMMUTABLE)
        // Each new notifier overwrites the shared instance, so Instance() returns the most
        // recently built one.
        sInstance = this
    }

    companion object {
        private var sInstance: DownloadNotifier? = null

        /** The notifier the main activity made (null before that). */
        @JvmStatic
        fun Instance(): DownloadNotifier? = sInstance

        /** A core download notification, on the UI thread: start/progress/failure notifications, and all cleared once nothing is queued. */
        @JvmStatic
        fun processNotification(pn: OTBaseObject, s: String, ptr: DownloadNotifier, act: Activity) {
            // The start, progress and failure branches act only when the payload is a
            // LibraryDownload; the two completion checks below run whatever the payload type.
            if (pn is LibraryDownload) {
                if (s.compareTo("FileDownloadStarted") == 0) {
                    val ld = pn
                    if (ptr.isReadingTemplate(ld)) {
                        return
                    }
                    val title = act.getString(R.string.downloading_in_progress) + ": " + ptr.mCurProductTitle
                    val text = ld.getPendingText().value
                    ptr.sendNotification(title, text, concatStrings(act.getString(R.string.downloading_in_progress), ptr.mCurProductTitle))
                    ptr.isDownloading = true
                } else if (s.compareTo("FileDownloadProgress") == 0) {
                    val ld = pn
                    if (ptr.isReadingTemplate(ld)) {
                        return
                    }
                    val title = act.getString(R.string.downloading_in_progress) + ": " + ptr.mCurProductTitle
                    val dls = ld.getPendingText()
                    val progress_text = ld.getStateText()
                    // Progress text joins the pending text and the state text with " - ", so
                    // pending "Genesis" and state "40%" give "Genesis - 40%".
                    ptr.sendNotification(title, dls.toString() + " - " + progress_text.toString(), null)
                } else if (s.compareTo("FileDownloadComplete") == 0) {
                    //Handled below once nothing is queued
                } else if (s.compareTo("FileDownloadFailed") == 0) {
                    // Unlike start and progress, a failure is not filtered for reading-plan
                    // templates.
                    val title = act.getString(R.string.download_failed)
                    val message = act.getString(R.string.please_try_again)
                    ptr.sendNotification(title, message, null)
                    ptr.isDownloading = false
                }
            }
            // ProductDownloadFinished and FileDownloadComplete follow the same rule. Only when the
            // queued count is 0 are all of the app's notifications cancelled and isDownloading
            // cleared; while items remain queued, the last progress notification stays.
            if (s.compareTo("ProductDownloadFinished") == 0) {
                val queued = DownloadManager2.getInstance().getTotalQueued()
                if (queued == 0) {
                    //Cancel all as the last item has downloaded.
                    val notificationManager = act.getApplication().getSystemService(
                            Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancelAll()
                    ptr.isDownloading = false
                }
            }
            if (s.compareTo("FileDownloadComplete") == 0) {
                val queued = DownloadManager2.getInstance().getTotalQueued()
                if (queued == 0) {
                    //Cancel all as the last item has downloaded.
                    val notificationManager = act.getApplication().getSystemService(
                            Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancelAll()
                    ptr.isDownloading = false
                }
            }
        }
    }

}
