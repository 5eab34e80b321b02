/*
 * Builds a support email for the app and, optionally, a zip of diagnostic files to attach to it.
 * startBuildMessageTask gathers the user's three answers, device, account and storage details into
 * a text body on the IO dispatcher, then hands that body to saveDiagnostics. saveDiagnostics zips
 * selected folders under the local app folder, the current customer folder and the core log, then
 * adds a tree listing of everything it walked and the body. When core data is readable, it first
 * extends the body with a per-item library report. The result is a send Intent that carries the
 * body and, when an archive was made, a content URI for it.
 */
package quabevio.melvovio.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import quabevio.melvovio.logging.CoreLogger

import com.melvovio.bible.util.FileSystemUtil

import core.otBook.library.otLibrary
import core.otFoundation.device.otDevice
import core.otFoundation.settings.MelvoVioAccountManager

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.AppServices
import unnamed.CollectionComponent
import unnamed.DailyTaskManager
import unnamed.Directory
import unnamed.DocumentFileRecord
import unnamed.DocumentProduct
import unnamed.FileDirectory
import unnamed.ItemList
import unnamed.ManifestLoader
import unnamed.ObjectList
import unnamed.ResourceHolder

object SupportEmailUtil {

    private val TAG = "SupportEmailUtil"
    /**
     * The same file name is used both where the archive is written and where an earlier copy is
     * deleted before a new build.
     */
    private val DIAGNOSTIC_ARCHIVE = "diagnostics.zip"

    /**
     * Adds one block per visible library item to the given text: title, id, version, whether an
     * update is pending, indexed components for collections, and every file with its timestamps.
     */
    private suspend fun createSupportInformation(supportInformation: String): String {
        // Suspends until the daily check reports which product ids have updates, so this must run
        // inside a coroutine.
        val updateProductIds = fetchUpdateIds()

        val builder: StringBuilder = StringBuilder(supportInformation).append("\n")
        val otlib = otLibrary.getInstance()
        val libraryItems = ArrayList<DocumentProduct>()
        for (document in otlib.getAllDocuments().items) {
            if (document is DocumentProduct && document.isVisibleInLibrary()) {
                libraryItems.add(document)
            }
        }

        for (docProduct in libraryItems) {
            // log library info
            val docContent = docProduct.getContent()
            val version = docContent?.getDefaultId() ?: 0L
            // SimpleDateFormat treats the Long as epoch milliseconds, and the pattern has two
            // spaces between date and time; a version of 0 prints no date at all.
            val formattedVerionDate = if (version != 0L) SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(version) else ""

            // ids with a pending update are not up to date
            val isUpToDate = updateProductIds.binarySearch(docProduct.GetObjectId()) < 0
            builder.append("LIBRARY ITEM").append("\n").append("\tTitle: ").append(docProduct.GetTitle())
                .append("\n").append("\tProduct Id: ").append(docProduct.GetObjectId())
                .append("\n").append("\tVersion: ").append(version).apply {
                    if (formattedVerionDate != "") {
                        append("  (").append(formattedVerionDate).append(")")
                    }
                }
                .append("\n").append("\tup-to-date: ").append(isUpToDate)

            // For document types 3 and 4 the product is also looked up as a collection, and its
            // components are listed under "Indexed components".
            if (docProduct.getDocumentType() == 3 || docProduct.getDocumentType() == 4) {
                val collection = otLibrary.getInstance().getCollection(docProduct.GetObjectId())
                builder.append("\n\tIndexed components:")
                for (componentObject in collection.componentList.items) {
                    val collectionComponent = componentObject as CollectionComponent

                    // Components whose product id is not found in the library return null and are
                    // left out of the list.
                    val componentProduct = otLibrary.getInstance().getDocument(collectionComponent.getInt64AtColumnNamed("component_product_id"))

                    if (componentProduct != null) {
                        val volName = collectionComponent.getStringAtColumnNamed("volume_name")
                        val buildTimestamp: Long
                        val docFile = componentProduct.getFirstFile()
                        // The build timestamp comes from the component's first file, or 0 when it
                        // has none.
                        buildTimestamp = if (docFile != null) {
                            docFile.getInt64AtColumnNamed("build_timestamp")
                        } else {
                            0
                        }
                        val order = collectionComponent.getInt64AtColumnNamed("component_order")
                        val defaultComponent = collectionComponent.getDefaultVolume()

                        builder.append("\n\t\t ")
                            .append(collectionComponent.getInt64AtColumnNamed("component_product_id"))
                            .append(" ('$volName', timestamp $buildTimestamp, order $order, default $defaultComponent)")
                    }
                }
            }

            builder.append("\n").append("\tFiles:").append("\n")

            for (objectFileRecord in docProduct.getFiles().items) {
                // The cast is nullable, so a null record still prints; each missing value is
                // written as the text "null".
                val fileRecord = objectFileRecord as DocumentFileRecord?

                builder.append("\t\tFilename: ").append(fileRecord?.getFileHandle()?.GetName())
                    .append("\n").append("\t\tBuild Timestamp: ").append(fileRecord?.getInt64AtColumnNamed("build_timestamp"))
                    .append("\n").append("\t\tServer Timestamp: ").append(fileRecord?.getInt64AtColumnNamed("server_timestamp"))
                    .append("\n")
            }

            builder.append("\n")
        }

        // report when there are no library items
        if (libraryItems.size == 0) {
            // With no items, the result is the incoming text, a newline, and this marker.
            builder.append("NO LIBRARY ITEMS FOUND")
        }

        return builder.toString()
    }

    /**
     * Turns the callback-based daily check into a suspend call that resumes once with the update
     * ids copied into a LongArray.
     */
    private suspend fun fetchUpdateIds(): LongArray = suspendCoroutine { continuation ->
        DailyTaskManager.getInstance().runDailyCheck(true, {obj: Any? -> run {
            val updates = (obj as ObjectList<*>)
            val result = LongArray(updates.Length())
            for (i in 0 until updates.Length()) {
                // Each element must be a Long; any other type throws ClassCastException here.
                result[i] = (updates.get(i.toLong()) as Long)
            }
            continuation.resume(result)

        }})
    }

    /**
     * Returns one "|  " per level, e.g. indent 2 gives "|  |  ", which draws the tree guides in
     * listing.txt.
     */
    private fun getIndentString(indent: Int): String {
        val builder = StringBuilder()
        for (i in 0 until indent) {
            builder.append("|  ")
        }
        return builder.toString()
    }

    /**
     * A missing (nobody signed in) or empty account username becomes "No username found" so the body
     * never shows a blank value.
     */
    internal fun createUsernameString(): String {
        val usernameString = MelvoVioAccountManager.getInstance().getUsername()
        if (usernameString.isNullOrEmpty()) {
            return "No username found"
        } else {
            return usernameString.toString()
        }
    }

    /**
     * Scans the settings folder for subfolders whose names contain customer_ followed by digits
     * and returns the digits, one per line. For example, folders customer_12, customer_7 and cache
     * give "12\n7\n", in listFiles order.
     */
    internal fun getPreviousCustomerIdsAsString(): String {
        val customerIdPattern = Regex("customer_(\\d+)")
        val builder = StringBuilder()
        val customerFolders = ItemList(Directory::class.java)
        for (dir in (AppServices.getSettings() as FileDirectory).file.listFiles()) {
            if (dir.isDirectory) {
                customerFolders.add(FileDirectory(dir))
            }
        }
        for (folder in customerFolders.items) {
            // find matches anywhere in the name, so a folder such as old_customer_42 also yields
            // 42.
            val match = customerIdPattern.find((folder as Directory).GetName()) ?: continue
            if (match.groups.size <= 1) {
                continue
            }
            val currentId = match.groups[1] ?: continue
            builder.append(currentId.value);
            builder.append('\n');
        }

        // An empty result becomes "None found", so the email never has a blank section.
        if (builder.isEmpty()) {
            builder.append("None found");
        }

        return builder.toString();
    }

    /**
     * Adds one tree line for a folder, e.g. indent 1 and name config give "|  +--config/".
     */
    private fun printDirectory(file: File, indent: Int, sb: StringBuilder) {
        sb.append(getIndentString(indent))
        sb.append("+--")
        sb.append(file.name)
        sb.append("/")
        sb.append("\n")
    }

    private fun printFile(file: File, indent: Int, sb: StringBuilder) {
        sb.append(getIndentString(indent))
        sb.append("+--")
        sb.append(file.name)
        sb.append("\n")
    }

    /**
     * Writes diagnostics.zip into the current storage root and returns that File. It returns the
     * same File even when an IOException or NullPointerException was caught and only logged, so
     * the archive may be incomplete.
     */
    internal suspend fun saveDiagnostics(canFetchCoreInfo: Boolean, supportInformation: String): File {
        val fsUtil = FileSystemUtil.getInstance()

        val destinationPath = fsUtil.getCurrentRootPath()
        val destination = File(destinationPath, DIAGNOSTIC_ARCHIVE)

        val internalStoragePath = (AppServices.getApplicationData().GetLocalFolder() as FileDirectory).file.path
        val coreLogFile = CoreLogger.getFile()
        val coreLogDir = coreLogFile.parentFile

        try {
            // FileOutputStream replaces any existing archive at this path.
            val zosCompressed = ZipOutputStream(FileOutputStream(destination))
            try {
            val readingPlansFolder = File(internalStoragePath)
            val documentsFolder = File((AppServices.getUserData() as FileDirectory).file.path)
            // Only the currently signed-in customer's folder is archived, not folders from earlier
            // customer ids.
            val otCustomersPath = ManifestLoader.folderNameFor(MelvoVioAccountManager.getInstance().getCustomerId());
            val customerFolder  = File(documentsFolder, otCustomersPath);

            val listing = StringBuilder()

            val configFolder = File(readingPlansFolder, "config")
            writeFileToZip(zosCompressed, configFolder, 0, readingPlansFolder, listing)

            val managedDataFolder = File(readingPlansFolder, "managed_data")
            writeFileToZip(zosCompressed, managedDataFolder, 0, readingPlansFolder, listing)

            val readingPlansSubFolder = File(readingPlansFolder, "readingplans")
            writeFileToZip(zosCompressed, readingPlansSubFolder, 0, readingPlansFolder, listing)

            val featuresFolder = File(readingPlansFolder, "features")
            writeFileToZip(zosCompressed, featuresFolder, 0, readingPlansFolder, listing)

            // The customer folder sits under the user-data folder, not under the root passed here;
            // URI.relativize returns the file URI unchanged when it is not under root, so these
            // entries are named by their absolute paths.
            writeFileToZip(zosCompressed, customerFolder, 0, readingPlansFolder, listing)

            if (coreLogFile.exists() && coreLogDir != null && coreLogDir.exists()) {
                // The log's own folder is used as root, so its entry name is just the log file
                // name.
                writeFileToZip(zosCompressed, coreLogFile, 0, coreLogDir, listing)
            }

            // The listing is written after every folder has been walked, so it covers everything
            // the calls above visited.
            writeStringToZip(zosCompressed, listing.toString(), "listing.txt")

            if (!canFetchCoreInfo) {
                writeStringToZip(zosCompressed, supportInformation, "email_content.txt")
            } else {
                // Only reached when core data is readable; it suspends for the daily update check
                // before the body is written.
                val coreInfo = createSupportInformation(supportInformation)
                writeStringToZip(zosCompressed, coreInfo, "email_content.txt")
            }

            } finally {
                // close writes the zip's central directory, and without it the archive cannot be
                // read; the finally block runs this even when a write throws.
                zosCompressed.close()
            }
        } catch (e: IOException) {
            CrashlyticsDelegate.log("Can fetch core info: $canFetchCoreInfo")
            CrashlyticsDelegate.logException(e)
            Log.e(TAG, "Error creating diagnostic archive")
        } catch (e: NullPointerException) {
            CrashlyticsDelegate.log("Can fetch core info: $canFetchCoreInfo")
            CrashlyticsDelegate.logException(e)
            Log.e(TAG, "Error creating diagnostic archive")
        }

        return destination
    }

    /**
     * Recursively adds a file or folder to the zip and adds a line for each one to listing.
     * Folders get listing lines but no zip entries of their own, so empty folders appear only in
     * the listing.
     */
    private fun writeFileToZip(zos: ZipOutputStream, file: File, indent: Int, root: File, listing: StringBuilder) {
        if (file.isDirectory) {
            printDirectory(file, indent, listing)
            // listFiles returns null for a folder that cannot be read, and the walk stops there.
            val subFiles = file.listFiles() ?: return
            for (subFile in subFiles) {
                writeFileToZip(zos, subFile, indent + 1, root, listing)
            }
        } else {
            if (file.exists()) {
                try {
                    val buffer = ByteArray(1024)
                    // Entry names are paths relative to root, e.g. root /a and file
                    // /a/config/x.json give config/x.json.
                    val zipPath = root.toURI().relativize(file.toURI()).path
                    printFile(file, indent, listing)

                    zos.putNextEntry(ZipEntry(zipPath))

                    val fis = FileInputStream(file)
                    while (true) {
                        val length = fis.read(buffer)
                        // read returns -1 at end of file, which ends the copy loop.
                        if (length <= 0) {
                            break
                        }
                        zos.write(buffer, 0, length)
                    }
                    fis.close()
                    zos.closeEntry()
                } catch (e: IOException) {
                    // An I/O error skips this one file and the walk goes on with the rest.
                    Log.e(TAG, "Error writing file to diagnostic archive", e)
                }
            } else {
                Log.e(TAG, "Diagnostics File Does Not Exist: ${file.path}")
            }
        }
    }

    private fun writeStringToZip(zos: ZipOutputStream, contents: String, fileName: String) {
        try {
            val buffer = ByteArray(1024)

            // putNextEntry closes any entry that is still open, so this entry is finished by the
            // next putNextEntry or by the stream's close.
            zos.putNextEntry(ZipEntry(fileName))

            // The string is encoded with Kotlin's default UTF-8 before it is streamed in 1024-byte
            // chunks.
            val inputStream = ByteArrayInputStream(contents.toByteArray())
            while (true) {
                val length = inputStream.read(buffer)
                if (length <= 0) {
                    break
                }
                zos.write(buffer, 0, length)
            }
        } catch (e: IOException) {
            Log.e(TAG, "Error writing string to diagnostic archive", e)
        }
    }

    /**
     * Returns a dialog showing only the loading spinner layout; it cannot be cancelled, so back
     * presses and outside taps do not dismiss it.
     */
    fun createLoadingDialog(context: Context): AlertDialog {
        return AlertDialog.Builder(context).setCancelable(false)
                .setView(R.layout.loading_spinner)
            .create()
    }

    /**
     * Builds the support email Intent. messages must hold at least three entries, the answers
     * placed after the three help labels, or indexing throws. canFetchCoreData chooses between the
     * storage-error warning and the library details, and sendDiagnostics chooses whether an
     * archive is built and attached.
     */
    suspend fun startBuildMessageTask(context: Context, messages: Array<String>, canFetchCoreData: Boolean, sendDiagnostics: Boolean = true): Intent {
        val mailBody = StringBuilder()
        var diagnosticArchive: File? = null;

        // If the package lookup fails, the version line shows this fallback text instead.
        val appVersion: String? = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (nnfe: PackageManager.NameNotFoundException) {
            "couldn't get app version"
        }

        // All library and file work runs on the IO dispatcher, so callers on the main thread (such
        // as sendFeedbackEmail) do not block while the archive is written.
        withContext(Dispatchers.IO) {
            mailBody.append(context.getString(R.string.label_help_1)).append('\n').append(messages[0]).append('\n').append(context.getString(R.string.label_help_2)).append('\n').append(messages[1]).append('\n').append(context.getString(R.string.label_help_3)).append('\n').append(messages[2]).append('\n')
            mailBody.append("-----------Support Information-----------\n")
            if (!canFetchCoreData) {
                mailBody.append("!!!Storage Error Detected!!!").append('\n').append('\n')
            }

            mailBody.apply {
                append("Device ID\n")
                    .append(otDevice.Instance().GetUniqueId()).append('\n')
                    .append("Install ID\n")
                    .append(otDevice.Instance().GetDeviceInstallId()).append('\n')
                    .append("Alt Install ID\n")
                    .append(otDevice.Instance().GetAltInstallId()).append('\n')
                    .append("Device Model\n")
            }

            otDevice.Instance().ReadDeviceModel()
            val deviceModel = Build.MODEL
            mailBody.append(deviceModel).append('\n')
            mailBody.append("Device OS Version\n")
            otDevice.Instance().ReadOsRelease()
            val deviceVersion = Build.VERSION.RELEASE
            mailBody.append(deviceVersion).append('\n')

            mailBody.apply {
                append("Platform ID\n")
                    .append(otDevice.Instance().GetDevicePlatformId()).append('\n')
            }

            mailBody.apply {
                append("Current Customer ID:\n")
                    .append(MelvoVioAccountManager.getInstance().getCustomerId()).append('\n')
                    .append("Associated Customer IDs:\n")
                    .append(getPreviousCustomerIdsAsString())
                    .append("App version:\n")
                    .append("\t").append(appVersion).append('\n')
                    .append("Device info:\n")
                    .append("\tManufacturer:\n")
                    .append("\t\t").append(Build.MANUFACTURER).append('\n')
                    .append("\tModel:\n")
                    .append("\t\t").append(deviceModel).append('\n')
                    .append("\tProduct:\n")
                    .append("\t\t").append(Build.PRODUCT).append('\n')
                    .append("\tRelease Version:\n")
                    .append("\t\t").append(deviceVersion).append('\n')
                    .append("\tSDK Version:\n")
                    .append("\t\t").append(Build.VERSION.SDK_INT).append('\n')
                    .append("\tLocale:\n")
                    .append("\t\t").append(QuabeVioApplication.sSystemLanguage.language)
                    .append("\n\n")
                    .append("Core info:\n")
                    .append("\tCore commit:\n")
                    .append("\t\t").append(ResourceHolder().identifier)
                    .append("\n\n")
                    .append("Customer info:\n")
                    .append("\tUsername:\n")
                    .append("\t\t").append(createUsernameString())
                    .append("\n\n")
                    .append("Storage location:\n")
                    .append("\t\t").append(FileSystemUtil.getInstance().getCurrentRootPath()).append("\n")
            }

            // store whether the diagnostics are being stored on internal or external storage
            if (FileSystemUtil.getInstance().hasExternal()) {
                // This line only appears when external storage exists and has no trailing newline;
                // the library-size line below starts with its own newline.
                mailBody.append("\t\t")

                // Case-insensitive comparison of the current root with the external root decides
                // which label is printed.
                if (FileSystemUtil.getInstance().currentRootPath.equals(FileSystemUtil.getInstance().externalRootPath, ignoreCase = true)) {
                    mailBody.append("external storage")
                } else {
                    mailBody.append("internal storage")
                }
            }

            if (canFetchCoreData) {
                val otlib = otLibrary.getInstance()
                val libraryItems = ArrayList<DocumentProduct>()
                for (document in otlib.getAllDocuments().items) {
                    if (document is DocumentProduct && document.isVisibleInLibrary()) {
                        libraryItems.add(document)
                    }
                }
                mailBody.append("\n\tLibrary size: ").append(libraryItems.size).append("\n\n")
            }

            if (sendDiagnostics) {
                // delete any previous archive
                try {
                    // The earlier archive is looked up in the external cache folder; if that
                    // folder is null, File resolves the name against the working directory.
                    val oldArchive = File(context.externalCacheDir, DIAGNOSTIC_ARCHIVE)
                    if (oldArchive.exists()) {
                        oldArchive.delete()
                    }
                } catch (e: Exception) {
                    CrashlyticsDelegate.log("Can fetch core data: $canFetchCoreData")
                    CrashlyticsDelegate.logException(e)
                    e.printStackTrace()
                }

                try {
                    // The body gathered so far becomes email_content.txt, and with core data it is
                    // extended with the library report first.
                    diagnosticArchive = saveDiagnostics(canFetchCoreData, mailBody.toString())
                } catch (e: Exception) {
                    // saveDiagnostics handles IOException and NullPointerException itself, so this
                    // catch sees other failures; the error text and stack trace go into the email
                    // body only, not the archive.
                    mailBody.append("\n\n").append("ERROR: couldn't save diagnostics file").append("\n").append(e.message).append("\n").append(e.javaClass.name)
                    for (el in e.stackTrace) {
                        mailBody.append("\n").append(el.toString())
                    }
                    e.printStackTrace()
                }
            }
        }

        // The authority passed to FileProvider is the app's package name; with no archive there is
        // no URI and nothing is attached.
        val contentUri: Uri? = diagnosticArchive?.let {
            FileProvider.getUriForFile(context, context.packageName, it)
        }

        val emailIntent = Intent(Intent.ACTION_SEND)
        // The intent does not have a URI, so send a type instead
        emailIntent.type = "message/rfc822"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(context.getString(R.string.support_email)))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.support_email_subject))
        emailIntent.putExtra(Intent.EXTRA_TEXT, mailBody.toString())

        if (contentUri != null) {
            // EXTRA_STREAM is set only when an archive URI exists, so without diagnostics the mail
            // carries just the text body.
            emailIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
        }

        return emailIntent
    }

    /**
     * Builds the support email (with the diagnostics archive) off the main thread and opens the
     * mail chooser, as the settings' "Request Help" asks.
     */
    fun sendFeedbackEmail(activity: Activity) {
        MainScope().launch {
            // Three newlines fill the three answer slots, so the labels come out with blank
            // answers, and core data is always requested here.
            val msg = startBuildMessageTask(activity, arrayOf("\n", "\n", "\n"), true)
            val chooser = Intent.createChooser(msg, "Request Help\u2026")
            // When no installed app can handle the chooser, nothing opens and no error is shown.
            if (chooser.resolveActivity(activity.packageManager) != null) activity.startActivity(chooser)
        }
    }
}
