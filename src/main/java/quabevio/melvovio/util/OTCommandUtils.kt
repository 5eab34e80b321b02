/*
 * Interprets support command strings typed by a user and carries out the matching maintenance
 * action, usually confirming it with a Toast. executeCommand is the single entry point. It first
 * handles deep links, the crash trigger and diagnostics, each of which ends the call at once. It
 * then walks one long if/else chain of fixed codes, some matched exactly and some by prefix or
 * ignoring case. Commands with an argument split the string on single spaces and read the second
 * token. Some actions change persistent settings and restart the main activity from a background
 * thread, while others hand work to AsyncTask or coroutines and return before that work finishes.
 */
package quabevio.melvovio.util

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.util.Log
import android.widget.Toast

import androidx.datastore.preferences.core.edit
import androidx.preference.PreferenceManager

import quabevio.melvovio.R
import quabevio.melvovio.UXControl.util.DrawerStoreSetting
import quabevio.melvovio.activities.QuabeVioMainActivity
import quabevio.melvovio.audio.dash.util.license.LicenseUtil
import quabevio.melvovio.consent.firebase.FirebaseTokenPersister
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.dataStore.quabeVioDataStore
import quabevio.melvovio.fragments.library.libraryRepo.LibraryPreferences
import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemDataGSON
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionMarketingToggle
import quabevio.melvovio.fragments.urltest.OTURLTestSetting

import com.melvovio.bible.util.FileSystemUtil

import core.otBook.library.drm.DRMManager
import core.otBook.library.otLibrary
import core.otFoundation.datasource.otIDataSourceIterator
import core.otFoundation.device.otDevice
import core.otFoundation.tasks.otTask
import core.otRelatedContent.config.RCUserQueryProvider

import java.io.File
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.AnnotationManager
import unnamed.AppServices
import unnamed.BoundCallback
import unnamed.DailyReadingManager
import unnamed.LocationQueryHandler
import unnamed.MessageChannelManager
import unnamed.QueryProcessor
import unnamed.SettingsManager
import unnamed.StackLogger
import unnamed.StoredSetting
import unnamed.SubscriptionInfo
import unnamed.concatStrings

object OTCommandUtils {

    /**
     * Shows a long Toast with the outcome of a product info fetch for otBookId. Only an explicit
     * true counts as success, so both false and null produce the failure message.
     */
    fun showFetchResult(
        context: Context,
        otBookId: Int,
        otSuccess: Boolean?,
    ) {
        if (otSuccess == true) {
            Toast.makeText(context, "Fetched info for $otBookId", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(context, "Failed to fetch info for $otBookId", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Builds a comma-separated list of the unique IDs of the library's subscriptions, for example
     * "7,9" for two subscriptions with IDs 7 and 9, or "None" if nothing was appended.
     */
    private fun getSubscriptionIdsAsString(): String {
        val buffer = StringBuilder()
        val subscriptions = otLibrary.getInstance().getSubscriptions()
        val array = subscriptions.items
        // Loops over the indices of items but reads each entry through subscriptions.get, casting
        // it to SubscriptionInfo. A non-SubscriptionInfo entry would make the cast throw
        // ClassCastException.
        for(i in array.indices){
            val info = subscriptions.get(i.toLong()) as SubscriptionInfo
            buffer.append(info.GetUniqueId())

            // Adds a separator after every entry except the last, so the list has no trailing
            // comma.
            if(i < array.size - 1){
                buffer.append(",")
            }
        }

        if(buffer.isEmpty()){
            return "None"
        }

        return buffer.toString()
    }

    /**
     * Runs one support command and returns true when the command was recognised, including
     * recognised commands whose arguments were rejected. It returns false only for unknown
     * commands, after showing the invalid-command Toast. Commands that parse a number with toInt
     * (CL6725, CH8320, NH6289, FM4762) throw NumberFormatException to the caller on a non-numeric
     * argument, and the crash command always throws. Several branches start threads, an AsyncTask
     * or coroutines, so true can come back before their work is done.
     */
    fun executeCommand(context: Context, command: String): Boolean {
        // The lowercased prefix check makes the scheme case-insensitive. The whole command is
        // forwarded to the main activity, and FLAG_ACTIVITY_CLEAR_TOP brings an existing instance
        // to the front instead of stacking a new one.
        if (command.lowercase(Locale.getDefault()).startsWith("melvovio://")) {
            val intent = Intent(context, QuabeVioMainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("execute_help_command", true)
            intent.putExtra("help_command", command)
            context.startActivity(intent)

            return true
        } else if (command.lowercase(Locale.getDefault()).startsWith("crash")) {
            throw NullPointerException()
        } else if (command.equals("diag", ignoreCase = true)) {
            //Show Diagnostic Info
            StackLogger.getInstance()
                .logCallerMessage("----------------------------------------------------------------------------------------------------------------")
            // Writes identifiers and the Firebase token to the StackLogger between two separator
            // lines; nothing is shown on screen.
            StackLogger.getInstance().logCallerMessage(
                "Device ID : " + otDevice.Instance().GetUniqueId()
            )
            StackLogger.getInstance().logCallerMessage(
                "Install ID : " + otDevice.Instance().GetDeviceInstallId()
            )
            StackLogger.getInstance().logCallerMessage(
                "AltInstall ID : " + otDevice.Instance().GetAltInstallId()
            )
            StackLogger.getInstance().logCallerMessage(
                "FireBase Token : " + FirebaseTokenPersister.getToken()
            )
            StackLogger.getInstance()
                .logCallerMessage("----------------------------------------------------------------------------------------------------------------")
            return true;
        }

        // This second chain is reached only when none of the three checks above matched, because
        // each of those branches returns or throws.
        if (command == "CA6459") {
            //Audio cache cleared
            val audioFolder: String = concatStrings(
                FileSystemUtil.getInstance().getCurrentRootPath(), "/readingplans/audio"
            )
            // Deletes the reading-plans audio folder under the current root path only if it
            // exists. The Toast is shown in both cases.
            val folder = File(audioFolder)
            if (folder.exists()) {
                FileSystemUtil.getInstance().deleteDirectory(folder)
            }
            Toast.makeText(
                context,
                context.getString(R.string.support_command_audio_cache_removed),
                Toast.LENGTH_LONG
            ).show()
        } else if (command == "FP1245") {
            // The Toast is shown before the licenses are removed, so it appears even if
            // removeLicenses fails.
            Toast.makeText(
                context,
                context.getString(R.string.support_command_removing_audio_keys),
                Toast.LENGTH_LONG
            ).show()
            LicenseUtil.removeLicenses()
        } else if (command == "WF3577") {
            // Reads the current drawer marketing flag and stores its inverse. The Toast reports
            // the new state.
            val drawerMarketingActive = DrawerStoreSetting.shouldShowDrawerMarketing(context)
            val stateToActivate = !drawerMarketingActive

            DrawerStoreSetting.setDrawerMarketing(
                context,
                stateToActivate
            )

            Toast.makeText(
                context,
                if (stateToActivate)
                    "Enabled store preview"
                else
                    "Disabled store preview",
                Toast.LENGTH_LONG
            )
                .show()
        } else if (command.startsWith("CL6725")) {
            // Splitting on a single space keeps empty tokens, and dropLastWhile removes only
            // trailing ones. "CL6725 42 " yields ["CL6725","42"] and passes the size check, but
            // "CL6725  42" yields three tokens and does nothing, with no Toast.
            val cmdValues =
                command.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            // Only exactly one argument is accepted. Other counts fall through silently and still
            // return true.
            if (cmdValues.size == 2) {
                val bookId = cmdValues[1].toInt()
                AnnotationManager.getInstance().deleteProductAnnotations(bookId.toLong())

                Toast.makeText(
                    context,
                    context.getString(R.string.support_command_clear_locations),
                    Toast.LENGTH_LONG
                ).show()
            }
        } else if (command == "LL1434") {
            AnnotationManager.getInstance().repairLocationRows()
            Toast.makeText(
                context,
                context.getString(R.string.support_command_clear_long_locations),
                Toast.LENGTH_LONG
            ).show()
        } else if (command == "DS0852") {
            // Resets the last scanned version to 0 and confirms with a Toast.
            DailyReadingManager.getInstance().setLastScannedVersion(0)
            Toast.makeText(
                context,
                context.getString(R.string.support_command_rescan_daily_reading_templates),
                Toast.LENGTH_LONG
            ).show()
        } else if (command.equals("JHFH43", ignoreCase = true)) {
            //Retweak Daily Reading Templates
            val manager: DailyReadingManager = DailyReadingManager.getInstance()
            // Marks the plans as needing an update before syncing, so syncTemplateAssignments runs
            // with the flag already set.
            manager.setPlansNeedUpdating(true)
            manager.syncTemplateAssignments()
            Toast.makeText(context, "Template Scan Complete", Toast.LENGTH_LONG).show()
        } else if (command == "DB7041") {
            //Daily Reading - Run builder Step
            val manager: DailyReadingManager = DailyReadingManager.getInstance()
            // scanningXml stays true only while the iterator walks the reading plans folder. The
            // manager is registered as a listener just for the duration of FindFilesInPath.
            manager.scanningXml = true
            val basePath = AppServices.getReadingPlansFolder()
            val iter: otIDataSourceIterator? = otIDataSourceIterator.CreateInstance()
            // If no iterator can be created, no files are scanned, but the version is still set
            // and the Toast still reports success.
            if (iter != null) {
                iter.AddListener(manager)
                iter.FindFilesInPath(basePath)
                iter.RemoveListener(manager)
            }
            manager.setLastScannedVersion(4) //Builder step
            manager.scanningXml = false
            Toast.makeText(context, "Template Builder Ran", Toast.LENGTH_LONG).show()
        } else if (command.startsWith("ER3564")) {
            val cmdValues =
                command.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            if (cmdValues.size == 2) {
                // Only records the folder name in the data store, using a blocking write. The
                // Toast asks the user to restart for the erase to happen.
                QuabeVioDataStore.setSupportCommandFolderToDeleteBlocking(
                    context,
                    cmdValues[1]
                )

                Toast.makeText(
                    context,
                    "Restart to erase " + cmdValues[1], Toast.LENGTH_LONG
                ).show()
            } else {
                Toast.makeText(
                    context,
                    context.getString(R.string.support_command_error_invalid_arguments),
                    Toast.LENGTH_LONG
                ).show()
            }
        } else if (command.startsWith("CH8320")) {
            //Display count of bad long highlights that were detected
            val cmdValues =
                command.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            // Passes false as the second argument of deleteAnnotationsInRange and shows the
            // returned number between two string resources.
            if (cmdValues.size == 2) {
                val bookId = cmdValues[1].toInt()
                val n = AnnotationManager.getInstance()
                    .deleteAnnotationsInRange(bookId, false)
                Toast.makeText(
                    context,
                    context.getString(R.string.support_command_template_builder_removed) + " " + n + context.getString(
                        R.string.support_command_count_bad_long_highlights_bad_highlights
                    ), Toast.LENGTH_LONG
                ).show()
            } else {
                Toast.makeText(
                    context,
                    context.getString(R.string.support_command_error_invalid_arguments),
                    Toast.LENGTH_LONG
                ).show()
            }
        } else if (command.startsWith("NH6289")) {
            //Delete count of bad long highlights that were detected
            val cmdValues =
                command.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            // Same parsing as the branch above, but passes true to deleteAnnotationsInRange. This
            // message puts spaces on both sides of the number.
            if (cmdValues.size == 2) {
                val bookId = cmdValues[1].toInt()
                val n = AnnotationManager.getInstance()
                    .deleteAnnotationsInRange(bookId, true)
                Toast.makeText(
                    context,
                    context.getString(R.string.support_command_count_bad_long_hightlights_counted) + " " + n + " " + context.getString(
                        R.string.support_command_count_bad_long_highlights_bad_highlights
                    ), Toast.LENGTH_LONG
                ).show()
            } else {
                Toast.makeText(
                    context,
                    context.getString(R.string.support_command_error_invalid_arguments),
                    Toast.LENGTH_LONG
                ).show()
            }
        } else if (command == "TN9508") {
            //Toggle the "testMessages" setting, creating it as disabled if missing
            MessageChannelManager.getInstance()
            MessageChannelManager.getInstance()
            // The setting is created with false if it does not exist yet, so the first toggle
            // turns it on. It is read back after storing so the Toast reflects what was actually
            // persisted.
            var testMessages = StoredSetting.find("testMessages")
            if (testMessages == null) {
                testMessages = StoredSetting.store("testMessages", false)
            }
            val enableTestMessages = !(testMessages?.getBooleanValue() ?: false)
            StoredSetting.store("testMessages", enableTestMessages)

            MessageChannelManager.getInstance()
            var current = StoredSetting.find("testMessages")
            if (current == null) {
                current = StoredSetting.store("testMessages", false)
            }
            if (current?.getBooleanValue() == true) {
                Toast.makeText(
                    context,
                    context.getString(R.string.support_command_test_notifications_enabled),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                Toast.makeText(
                    context,
                    context.getString(R.string.support_command_test_notifications_disabled),
                    Toast.LENGTH_LONG
                ).show()
            }
        } else if (command == "LC3057") {
            //Clean library
            Toast.makeText(
                context,
                context.getString(R.string.support_commands_clean_library),
                Toast.LENGTH_LONG
            ).show()
        } else if (command == "RA8166") {
            //Register all installed products
            val productIds = otLibrary.getInstance().getAvailableDocumentIds()
            // Registers every available document ID with the DRM manager in one call, with null as
            // the second argument.
            DRMManager.getInstance().registerProducts(productIds, null)
            Toast.makeText(
                context,
                context.getString(R.string.support_command_register_installed_resources),
                Toast.LENGTH_LONG
            ).show()
        } else if (command == "LD2175") {

            //Toggle Display of Library Delete
            val visible = SettingsManager.getInstance().getBoolean(
                1317,
                false
            )
            // Flips the boolean stored under key 1317, which defaults to false when unset, and
            // passes false as the third argument.
            SettingsManager.getInstance().setBoolean(
                1317,
                !visible, false
            )
            Toast.makeText(
                context,
                context.getString(R.string.support_command_toggle_library_delete),
                Toast.LENGTH_LONG
            ).show()
        } else if (command == "DAU8670") {
            //Disable Annotation Updater
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            // Both this branch and DAU8671 write the same preference key with opposite values,
            // using apply, which queues the write asynchronously.
            if (preferences == null) return true
            val editor = preferences.edit()
            editor.putBoolean("AnnotationUpdaterDisabled", true)
            editor.apply()
            Toast.makeText(
                context,
                context.getString(R.string.support_command_restarting_app_so_changes_will_take_effect),
                Toast.LENGTH_SHORT
            ).show()
            // The restart runs on a new thread that sleeps 2000 ms, so executeCommand returns at
            // once and the short Toast is shown first. Exceptions in the thread, including an
            // interrupted sleep, are only printed.
            object : Thread() {
                override fun run() {
                    try {
                        sleep(2000)
                        val restart = Intent(context, QuabeVioMainActivity::class.java)
                        restart.putExtra("reinit-annotations-reboot", true)
                        context.startActivity(restart)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }.start()
        } else if (command == "DAU8671") {
            //Enable Annotation Updater
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            if (preferences == null) return true
            val editor = preferences.edit()
            editor.putBoolean("AnnotationUpdaterDisabled", false)
            editor.apply()
            Toast.makeText(
                context,
                context.getString(R.string.support_command_restarting_app_so_changes_will_take_effect),
                Toast.LENGTH_SHORT
            ).show()
            object : Thread() {
                override fun run() {
                    try {
                        sleep(2000)
                        val restart = Intent(context, QuabeVioMainActivity::class.java)
                        restart.putExtra("reinit-annotations-reboot", true)
                        context.startActivity(restart)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }.start()
        } else if (command == "PD4295") {
            //Rescan library contents
            object : AsyncTask<Void?, Void?, Void?>() {
                /**
                 * The dialog is created in onPreExecute, which AsyncTask runs on the main thread
                 * before doInBackground, so the !! accesses in onPostExecute find it set.
                 */
                private var mDialog: ProgressDialog? = null
                override fun onPreExecute() {
                    mDialog = ProgressDialog(context)
                    mDialog!!.isIndeterminate = true
                    // The dialog cannot be cancelled, so it blocks the UI until both rescans in
                    // doInBackground finish and onPostExecute dismisses it.
                    mDialog!!.setCancelable(false)
                    mDialog!!.setMessage(context.getString(R.string.text_view_loading))
                    mDialog!!.show()
                }

                override fun doInBackground(vararg voids: Void?): Void? {
                    otLibrary.getInstance().rescanLocalFiles()
                    RCUserQueryProvider.Instance().RescanSections()
                    return null
                }

                override fun onPostExecute(aVoid: Void?) {
                    mDialog!!.dismiss()
                    Toast.makeText(
                        context,
                        context.getString(R.string.support_command_library_rescan),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }.execute()
        } else if (command == "SM9264") {
            //Toggle subscription marketing
            val wasActive = SubscriptionMarketingToggle.getMarketingActive()
            // Toggles marketing and initialises the subscription feed only when switching from off
            // to on. The Toast shows the new state.
            SubscriptionMarketingToggle.setMarketingActive(!wasActive)
            val state = if (!wasActive) "ON" else "OFF"

            if (!wasActive) SubscriptionFeedParser.initializeFeed()
            Toast.makeText(context, "Subscriptions %s".format(state), Toast.LENGTH_LONG).show()
        } else if (command == "LS9823") {
            val list = getSubscriptionIdsAsString()
            Toast.makeText(context, "Subscription IDs: %s".format(list), Toast.LENGTH_LONG).show()
            // The same ID list is also logged at info level under the tag "LS9823".
            Log.i("LS9823", list)
        } else if (command.equals("LOGFLURRY", ignoreCase = true)) {
            //Logs events to Flurry for testing
            val activity: Activity =
                ActivityManager.Instance().GetAsQuabeVioMainActivity()
            // Unlike the DAU commands, this writes to the main activity's own private preferences,
            // not the default ones, and uses commit, which writes synchronously before the restart
            // thread starts.
            val preferences: SharedPreferences? = activity.getPreferences(Context.MODE_PRIVATE)
            if (preferences == null) return true
            val editor = preferences.edit()
            editor.putBoolean("LOGFLURRYEVENTS", true)
            editor.commit()
            Toast.makeText(
                context,
                context.getString(R.string.support_command_restarting_app_so_changes_will_take_effect),
                Toast.LENGTH_SHORT
            ).show()
            object : Thread() {
                override fun run() {
                    try {
                        sleep(2000)
                        val restart = Intent(context, QuabeVioMainActivity::class.java)
                        restart.putExtra("reinit-annotations-reboot", true)
                        context.startActivity(restart)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }.start()
        } else if (command.equals("UL2865", ignoreCase = true)) {
            //Update Library Contents
            otLibrary.getInstance().startSync(true, null)
            // Starts a library sync, passing true and a null second argument, then purges stale
            // store info. The Toast is shown right away, without waiting for the sync.
            QueryProcessor.purgeStaleStoreInfo(true)
            Toast.makeText(context, "Updating Library Contents", Toast.LENGTH_LONG).show()
        } else if (command.equals("DF6847", ignoreCase = true)) {
            //Toggle fullscreen ads

            val fullscreenAdsDisabled = SettingsManager.getInstance().getBoolean(
                1369, false
            )
            // Flips the boolean under key 1369, default false. The message reads "disabled" when
            // the old value was false, so a first use on an unset key reports "Fullscreen ads
            // disabled".
            SettingsManager.getInstance().setBoolean(
                1369, !fullscreenAdsDisabled, false
            )

            Toast.makeText(
                context,
                "Fullscreen ads " + if (!fullscreenAdsDisabled) "disabled" else "enabled",
                Toast.LENGTH_LONG
            ).show()
            return true
        } else if (command.startsWith("FM4762")) {
            //Fetch product info
            val parts =
                command.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // A bare "FM4762" is rejected with a message. Any extra tokens after the second are
            // ignored.
            if (parts.size == 1) {
                Toast.makeText(context, "Product ID required", Toast.LENGTH_LONG).show()
                return true
            }

            if (parts.size >= 2) {
                val contentId = parts[1].toInt()

                // An ID of 0 is treated the same as a missing ID.
                if (contentId == 0) {
                    Toast.makeText(
                        context,
                        "Product ID required",
                        Toast.LENGTH_LONG
                    ).show()
                    return true
                }

                Toast.makeText(
                    context,
                    "Fetching $contentId",
                    Toast.LENGTH_LONG
                ).show()

                // The handler is created before the lookup so both paths report through it:
                // LocationQueryHandler receives it for fetchable products, and otherwise it is
                // invoked directly with false.
                val handler = BoundCallback(context, contentId, 1)

                val info = otLibrary.getInstance().getDocument(contentId.toLong())

                // A product is queried only if the library has a document for this ID and its
                // product info says it is fetchable.
                if (info != null && info.getProductInfo().isFetchable()) {
                    val location = contentId.toLong()
                    otTask.Run(LocationQueryHandler(location, handler, 6))
                } else {
                    handler(false)
                }
            }
            return true
        } else if (command.equals("NF6841", ignoreCase = true)) {
            // The edit runs on an IO coroutine in a new MainScope, so executeCommand returns true
            // before the value is stored. The Toast is posted to the main thread from inside the
            // edit block.
            MainScope().launch(Dispatchers.IO) {
                context.quabeVioDataStore.edit {
                    // enabled holds the old value, defaulting to false. An old value of true is
                    // therefore reported as "Disabled" after it has been flipped to false.
                    val enabled = it[QuabeVioDataStore.ANNOTATION_OT_COMMAND_HIDE_GRAYED_OUT_TOOLBAR] ?: false
                    it[QuabeVioDataStore.ANNOTATION_OT_COMMAND_HIDE_GRAYED_OUT_TOOLBAR] = !enabled

                    withContext(Dispatchers.Main) {
                        Toast.makeText(context,
                            if (enabled) {
                                "Note Format Bar Disabled"
                            } else {
                                "Note Format Bar Enabled"
                            },
                            Toast.LENGTH_LONG).show()
                    }
                }
            }
        } else if (command.equals("OU1387", ignoreCase = true)) {
            // toggle returns the value that the Toast prints after flipping the setting.
            val enabled = OTURLTestSetting.toggle(context)
            Toast.makeText(
                context,
                "Toggled OT URL Testing UI: %s".format(enabled), Toast.LENGTH_LONG
            ).show()
            return true
        } else if (command.equals("NM1285", ignoreCase = true)) {
            MainScope().launch(Dispatchers.IO) {
                context.quabeVioDataStore.edit {
                    // Same toggle pattern as NF6841, applied to WATCHDOG_ENABLED. The message
                    // again describes the new state derived from the old value.
                    val enabled = it[QuabeVioDataStore.WATCHDOG_ENABLED] ?: false
                    it[QuabeVioDataStore.WATCHDOG_ENABLED] = !enabled

                    withContext(Dispatchers.Main) {
                        Toast.makeText(context,
                            if (enabled) {
                                "Watchdog Disabled"
                            } else {
                                "Watchdog Enabled"
                            },
                            Toast.LENGTH_LONG).show()
                    }
                }
            }
        } else if (command.startsWith("BU8764")) {
            val parts = command.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            // A bare "BU8764" replaces the stored upsell items with an empty list, which resets
            // every book set.
            if (parts.size == 1) {
                LibraryPreferences.LIBRARY_BOOK_SET_UPSELL_ITEMS.setUpsellItems(
                    context,
                    ArrayList()
                )
                Toast.makeText(context, "Resetting all book set upsells", Toast.LENGTH_LONG)
                    .show()
            } else {
                // The cast relies on getUpsellItemsData returning a mutable list, because matching
                // items are changed in place and then written back.
                val upsellItems = LibraryPreferences.LIBRARY_BOOK_SET_UPSELL_ITEMS.getUpsellItemsData(context) as MutableList<UpsellItemDataGSON>
                val sb = StringBuilder()
                // The loop also visits the command token itself, whose toLong fails and is
                // silently skipped along with any other non-numeric token. For "BU8764 12 34",
                // items with otBookSetId 12 and 34 have their four upsell sets cleared, and the
                // Toast reads "Resetting: 12, 34, ".
                for (bookId in parts) {
                    try {
                        val id = bookId.toLong()
                        for (item in upsellItems) {
                            if (item.otBookSetId == id) {
                                item.allUpsells = setOf()
                                item.upgradeTabUpsellsSeen = setOf()
                                item.notificationItemBadgeUpsellsSeen = setOf()
                                item.notificationItemVisibleUpsellsSeen = setOf()
                                sb.append(id).append(", ")
                            }
                        }
                    } catch (nfe: NumberFormatException) {
                    }
                }
                // The whole list is written back even if no ID matched, in which case it is saved
                // unchanged.
                LibraryPreferences.LIBRARY_BOOK_SET_UPSELL_ITEMS.setUpsellItems(
                    context,
                    upsellItems
                )
                Toast.makeText(context, "Resetting: $sb", Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(
                context, context.getString(R.string.support_command_invalid_command),
                Toast.LENGTH_LONG
            ).show()
            return false
        }

        // Reached by every matched branch that did not return earlier, including those that
        // rejected their arguments or only started asynchronous work.
        return true
    }
}
