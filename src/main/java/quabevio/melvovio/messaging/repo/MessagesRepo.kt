/*
 * Builds and registers this install's device record for the messaging service, and exposes
 * messaging settings and messages as flows. createDevice gathers device metadata, up to three
 * recently read Bibles from the reading history, first-run choices, a consent-gated Firebase token
 * and the store country. getOrCreateDevice and updateDevice hand that record to MessagesManager,
 * storing it as current under its deviceLock when none exists. Badge and enable settings live in
 * the default SharedPreferences and are watched through listener-backed flows. Messages are held
 * in a companion StateFlow that badgeCount counts and getMessage searches.
 */
package quabevio.melvovio.messaging.repo

import android.content.SharedPreferences
import android.os.Build

import androidx.preference.PreferenceManager

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.TimesRanTracker
import quabevio.melvovio.common.atomic
import quabevio.melvovio.consent.firebase.FirebaseTokenPersister
import quabevio.melvovio.fragments.library.util.CoreListCreator
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import quabevio.melvovio.iap.GooglePlayBillingManager

import com.google.firebase.messaging.FirebaseMessaging

import core.otBook.library.otLibrary
import core.otFoundation.application.otApplication
import core.otFoundation.application.otNotificationCenter
import core.otFoundation.device.otDevice
import core.otFoundation.settings.MelvoVioAccountManager

import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull

import unnamed.KeyedStore
import unnamed.ConsentDatabase
import unnamed.MessageChannelManager
import unnamed.InstallIdHolder
import unnamed.SettingsManager
import unnamed.MessagesManager
import unnamed.ResponseRouter
import unnamed.HistoryEvent
import unnamed.JsonArrayValue
import unnamed.ItemList
import unnamed.JsonObjectWrapper
import unnamed.Message2
import unnamed.HistoryEventManager
import unnamed.AppDataRecord
import unnamed.ValueCallback2
import unnamed.TextString

class MessagesRepo : IMessagesRepo {

    /**
     * Suspends until the billing country code is known, because the final lookup waits for the
     * first non-null, non-empty value. The stored Firebase token is sent only when
     * trustConsentState is true; otherwise the token field is empty and push_enabled is false.
     */
    private suspend fun createDevice(trustConsentState: Boolean): InstallIdHolder {
        val historyManager = HistoryEventManager.getInstance()
        // Takes the 300 newest history rows with source_engine 1 and a positive book, chapter and
        // verse. It ranks products by the summed age of their rows above the oldest of those 300,
        // so newer and more frequent reading weighs more. Example: rows at 100, 150 and 200 for
        // product A and at 180 for B, with 100 the oldest, give A 0+50+100=150 and B 80.
        val sql = String.format(
            "        WITH recent(id, ts) AS              (SELECT rowid, %2\$s               FROM %1\$s              WHERE %4\$s = 1 AND %5\$s > 0 AND %6\$s > 0 AND %7\$s > 0              ORDER BY %2\$s DESC LIMIT 300)                  SELECT %3\$s, sum(%2\$s-(SELECT min(ts) FROM recent)) as weight         FROM %1\$s, recent USING(id)         GROUP BY %3\$s         ORDER BY weight DESC     ",
            HistoryEvent.TableName().value, "timestamp", "productId", "source_engine", "book", "chapter", "verse"
        )
        val preferredBibles = ItemList(Long::class.javaObjectType)
        val dataAccess = historyManager.GetManagedDataContext().dataAccess
        if (dataAccess != null) {
            val cursor = dataAccess.rawQuery(sql)
            try {
                // Rows arrive best-ranked first, so the kept Bibles stay in weight order; rows
                // whose document is missing or is not a Bible are skipped.
                while (cursor != null && cursor.moveToNext()) {
                    val productId = cursor.getLong(0)
                    val document = otLibrary.Instance().getDocument(productId)
                    if (document != null && document.isBible()) {
                        preferredBibles.add(productId)
                    }
                    // at most three preferred bibles are reported
                    if (preferredBibles.items.size == 3) {
                        break
                    }
                }
            } finally {
                // Disposed in finally so the cursor is released even if a document lookup throws.
                cursor?.Dispose()
            }
        }
        val productList = CoreListCreator.createCoreListLong(FirstRunUtil.getProducts())
        val interestList = CoreListCreator.createCoreListString(FirstRunUtil.getInterests())
        val deviceId = otDevice.Instance().GetDeviceId()
        val device = InstallIdHolder()
        device.installId = deviceId
        val properties = JsonObjectWrapper()
        device.metadata = properties
        device.programs = JsonObjectWrapper()
        device.funnels = KeyedStore(Boolean::class.javaObjectType)
        device.channels = KeyedStore(Boolean::class.javaObjectType)
        val buildId = otApplication.Instance().GetBuildIdentifier().value
        val firebaseToken = if (trustConsentState) FirebaseTokenPersister.token else ""
        properties.PutLong(MelvoVioAccountManager.Instance().getCustomerId(), "customer_id")
        properties.putString("bundle_id", QuabeVioApplication.getInstance().packageName)
        // Drops the last two characters of the build identifier; an identifier of 8 characters
        // yields its first 6.
        properties.putString("app_version", buildId.substring(0, buildId.length - 2))
        otDevice.Instance().GetAltInstallId()
        properties.putString("device", Build.MODEL)
        properties.putString("os_name", "android")
        properties.putString("os_version", Build.VERSION.RELEASE)
        properties.putString("timezone", TimeZone.getDefault().id)
        properties.putString("locale", Locale.getDefault().language + "_" + Locale.getDefault().country)
        properties.PutLong(TimesRanTracker.get(), "app_use_count")
        properties.PutLong(otApplication.Instance().GetTotalTimeInApp(), "total_time_seconds")
        properties.putString("preferred_bibles", TextString.joinLongs(preferredBibles))
        val selectedProducts = JsonArrayValue()
        for (productId in productList.items) {
            selectedProducts.array.put(productId as Long)
        }
        device.metadata.PutArray("first_run_selected", selectedProducts)
        // first_run_interests is added only when there is at least one interest, whereas
        // first_run_selected is always present, possibly as an empty array.
        if (interestList.items.size > 0) {
            val selectedInterests = JsonArrayValue()
            for (interest in interestList.items) {
                selectedInterests.addString(interest as String)
            }
            device.metadata.PutArray("first_run_interests", selectedInterests)
        }
        val platformId = otDevice.Instance().GetPlatformId()
        device.metadata.putString("platform_id", platformId)
        device.metadata.putString("firebase_token", firebaseToken)
        device.metadata.PutBool("push_enabled", trustConsentState)
        val votdEnabled = SettingsManager.getInstance().getBoolean(1352, false)
        device.metadata.PutBool("votd_enabled", votdEnabled)
        val storefrontCode = GooglePlayBillingManager.countryCode.filterNotNull().filter { it.isNotEmpty() }.first()
        // A code of unknown is left out of the metadata rather than sent.
        if (storefrontCode != "unknown") {
            device.metadata.putString("storefront_code", storefrontCode)
        }
        return device
    }

    /**
     * Emits the current device at once if there is one. Otherwise it builds a new one, with
     * consent counted as granted only for state 2. The new record is stored as current under
     * deviceLock before the network update, so later callers reuse it, and it is emitted when the
     * update's callback fires. awaitClose keeps the flow open until the collector cancels.
     */
    internal fun getOrCreateDevice(trustConsentState: Int): Flow<InstallIdHolder> = callbackFlow {
        var device = MessagesManager.getInstance().getCurrentDevice() as InstallIdHolder?
        if (device != null) {
            trySend(device)
        } else {
            device = createDevice(trustConsentState == 2)
            val manager = MessagesManager.getInstance()
            val newDevice = device
            val callback = ValueCallback2 { _: Any? -> trySend(device) }
            synchronized(manager.deviceLock) {
                manager.currentDevice = newDevice
            }
            manager.updateDevice(newDevice, ResponseRouter(4, callback))
        }
        awaitClose()
    }

    /**
     * Rebuilds the device record on every call. When no current device exists, the new record
     * becomes current under deviceLock and is sent with a router that has no callback; otherwise
     * it is sent with no router and the stored current device is left as it was.
     */
    internal suspend fun updateDevice(trustConsentState: Int) {
        val device = createDevice(trustConsentState == 2)
        if (MessagesManager.getInstance().getCurrentDevice() == null) {
            val manager = MessagesManager.getInstance()
            synchronized(manager.deviceLock) {
                manager.currentDevice = device
            }
            manager.updateDevice(device, ResponseRouter(4, null))
        } else {
            MessagesManager.getInstance().updateDevice(device, null)
        }
    }

    /**
     * Starts with 0. While badging is enabled, it emits the size of the shared messages list
     * whenever that differs from the last emitted size; sizes 0, 2, 2, 3 give 0, 2, 3.
     * collectLatest cancels the inner collection when the setting changes, and nothing is emitted
     * while badging is disabled, so the last count stands.
     */
    override val badgeCount: Flow<Int> get() = callbackFlow {
        trySend(0)
        var previousUnread by atomic(0)
        // The launched job is a child of the producer's context, so it runs on the IO dispatcher
        // and is cancelled when the flow closes.
        CoroutineScope(coroutineContext).launch(Dispatchers.IO) {
            badgingEnabled.collectLatest { enabled ->
                if (!enabled) {
                    return@collectLatest
                }
                messages.collect { list ->
                    val count = list.size
                    if (count != previousUnread) {
                        previousUnread = count
                        trySend(count)
                    }
                }
            }
        }
        awaitClose()
    }

    override val badgingEnabled: Flow<Boolean> get() = callbackFlow {
        // Emits the current setting, then each later change of it.
        val prefs = PreferenceManager.getDefaultSharedPreferences(QuabeVioApplication.getInstance())
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { changed, key ->
            if (key == TOGGLE_NOTIF_SHOW_BADGE) {
                trySend(changed.getBoolean(TOGGLE_NOTIF_SHOW_BADGE, false))
            }
        }
        // The listener is registered before the current value is read, so a change made in between
        // is still delivered.
        prefs.registerOnSharedPreferenceChangeListener(listener)
        trySend(prefs.getBoolean(TOGGLE_NOTIF_SHOW_BADGE, false))

        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    /**
     * Searches only the list held at the moment of collection. If no id matches, nothing is
     * emitted and the flow stays open until it is cancelled.
     */
    override fun getMessage(messageId: String): Flow<Message2> = callbackFlow {
        launch {
            // The message is looked up among the messages last fetched.
            messages.value.firstOrNull { it.getId().toString() == messageId }?.let { trySend(it) }
        }
        awaitClose {}
    }

    override val messagesEnabled: Flow<Boolean> get() = callbackFlow {
        run()
    }

    // NOTE: Used for java code only
    fun getMessagesEnabledJavaCompat(): Boolean {
        // Blocks the calling thread until the first value arrives; if the flow completes without
        // one, true is returned.
        return runBlocking {
            messagesEnabled.firstOrNull() ?: true
        }
    }

    /**
     * Emits the current consent state, then each change the consent database reports to its trust
     * listeners (TrustConsentStateFlow). Closing removes the listener.
     */
    override val trustConsentState: Flow<Int> get() = callbackFlow {
        run(this@MessagesRepo)
    }

    /**
     * Each consent state emitted reapplies Firebase auto init and rebuilds the device. The update
     * is launched in the outer coroutine's scope, not in the collectLatest block, so a newer
     * consent state does not cancel an update already under way.
     */
    fun initializeOrUpdateDevice() {
        MainScope().launch(Dispatchers.IO) {
            trustConsentState.collectLatest { trustConsentState ->
                setFirebaseMessagingAutoInitEnabled()
                launch {
                    updateDevice(trustConsentState)
                }
            }
        }
    }

    /**
     * Suspends while both flows stay active. A new consent state cancels the inner collection and
     * restarts it, and each enabled value reruns the refresh with the latest pair.
     */
    override suspend fun refreshMessages() {
        trustConsentState.collectLatest { ctx ->
            messagesEnabled.collectLatest { messages ->
                run(ctx, messages)
            }
        }
    }

    /**
     * Runs the registration again, on the IO dispatcher, each time the consent state changes.
     */
    override fun registerForSubscriptionReminderProgram(programId: Long, daysToReminder: Long) {
        MainScope().launch(Dispatchers.IO) {
            trustConsentState.collectLatest { trustConsentState ->
                run(trustConsentState, programId, daysToReminder)
            }
        }
    }

    /**
     * Writing TOGGLE_NOTIF_SHOW_BADGE fires the listener inside badgingEnabled, which restarts the
     * count in badgeCount. The value is also saved under enableBadging through AppDataRecord and
     * announced by a MessagingPreferenceChanged notification sent from MessageChannelManager's
     * instance.
     */
    override fun setBadgingEnabled(enabled: Boolean) {
        val BADGING_SETTING = "enableBadging"
        val prefs = PreferenceManager.getDefaultSharedPreferences(QuabeVioApplication.getInstance())
        prefs.edit().putBoolean(TOGGLE_NOTIF_SHOW_BADGE, enabled).apply()
        val fn = MessageChannelManager.getInstance()
        AppDataRecord.saveSetting(BADGING_SETTING, enabled)
        otNotificationCenter.Instance().PostNotification(fn, "MessagingPreferenceChanged")
    }

    override fun setFirebaseMessagingAutoInitEnabled() {
        try {
            val resultCode = ConsentDatabase.getInstance().getConsentState(FIREBASE)
            val svr = FirebaseMessaging.getInstance()
            // Consent states 2 and 0 enable Firebase auto init; any other state disables it.
            if (resultCode == 2 || resultCode == 0) {
                svr.isAutoInitEnabled = true
            } else {
                svr.isAutoInitEnabled = false
            }
        } catch (ignored: Throwable) {
            // consent or Firebase lookup failed; auto init stays unchanged
        }
    }

    override fun setMessagesEnabled(enabled: Boolean) {
        // This key has the same value as TOGGLE_ALL_NOTIFICATIONS.
        val MESSAGES_ENABLED = "toggle_all_notifications_key"
        val prefs = PreferenceManager.getDefaultSharedPreferences(QuabeVioApplication.getInstance())
        prefs.edit().putBoolean(MESSAGES_ENABLED, enabled).apply()
    }

    companion object {
        private const val FIREBASE = "firebase_messaging"
        const val TOGGLE_ALL_NOTIFICATIONS = "toggle_all_notifications_key"
        const val TOGGLE_NOTIF_SHOW_BADGE = "toggle_notif_show_badge_key"

        internal var lastMessagesRetrievalTime = -1L
        internal val cachedMessagesLock = Any()

        /**
         * Kept in the companion, so every instance shares one list; it starts empty.
         */
        internal val _messages = MutableStateFlow<List<Message2>>(emptyList())
        val messages: StateFlow<List<Message2>> = _messages.asStateFlow()
    }
}
