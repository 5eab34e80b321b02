/*
 * Tracks a first-run flow's state and decides which chosen products still need registering or
 * downloading. Chosen and rejected product ids, interests, tutorial flags and counters live in
 * default SharedPreferences, and the completion flag lives in a DataStore. Timers, purchases and
 * the chosen tutorial are held only in memory for the life of the process. The download path runs
 * checkDownloads, then findProductsToRegisterAndDownload, then
 * networkConnectedRegisterAndDownload, and optionally onProductsRegistered after validation. A
 * coroutine Mutex is held from the start of that path until every branch releases it, so only one
 * check runs at a time.
 */
package quabevio.melvovio.fragments.updatedfirstrun.util

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.preference.PreferenceManager
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.dataStore.getQuabeVioDataStore
import quabevio.melvovio.firstRun.models.IFirstRunInterest
import quabevio.melvovio.fragments.main.repo.MainViewFirstLaunchRepo
import quabevio.melvovio.relatedcontent.EntityDbDownloadCallback
import quabevio.melvovio.util.RegisterEmail
import quabevio.melvovio.views.tutorials.data.FirstRunTutorialEnum
import core.otBook.library.otLibrary
import core.otRelatedContent.entity.RCEntityDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import unnamed.CountedQueryResult
import unnamed.DocumentDownloadTask
import unnamed.ParameterArray
import unnamed.LocalizedEntry
import unnamed.LocalizedItem
import unnamed.PrivacyManager
import unnamed.PrivacyService
import unnamed.ItemList as ProductListBuilder
import unnamed.ProductRegistrar
import unnamed.DownloadManager2 as ResourceDownloadManager
import java.util.Date
import java.util.LinkedHashSet

/**
 * The private constructor leaves the companion object as the only entry point, so every member
 * here is process-wide shared state.
 */
class FirstRunUtil private constructor() {
    companion object {
        const val NET_PRODUCT_ID: Long = 16750
        /**
         * Captured once when the companion is first touched, so the application instance must
         * already exist by then; every preference and DataStore call below uses it.
         */
        private val context = QuabeVioApplication.getInstance()
        /**
         * Filled by callers at startup and read by shouldRunFirstRun; it stays null until set and
         * is not persisted.
         */
        private var startupLibraryDocumentIdsValue: ArrayList<Long>? = null
        private var firstRunLoginStartTimeValue = Date()
        /**
         * In-memory only; both firstRunPurchases and getFirstRunPurchases hand out this same
         * mutable list, so a change made through one is seen through the other.
         */
        private val firstRunPurchasesValue: MutableList<Long> = mutableListOf()

        /**
         * Set when the companion loads and overwritten through firstRunStartTime;
         * durationFromStart measures from it.
         */
        private var firstRunStartTimeValue = Date()

        private var firstRunSuspendTimeValue = Date()
        /**
         * Read by checkDownloads to skip the cellular dialog; nothing in this class sets it to
         * true, so callers must set it through alreadyShowedDataDownloadDialog.
         */
        private var alreadyShowedDataDownloadDialogValue = false

        /**
         * Defaults to the base tutorial until chooseAppropriateFirstRunTutorial picks another one.
         */
        private var firstRunTutorialEnumValue = FirstRunTutorialEnum.BaseTutorial

        /**
         * Returns a pair whose first list needs validation (registration) and whose second list
         * can be downloaded directly. For example, if the chosen products are [A, B], A is in the
         * library, B is not, B is neither owned nor registered in this process, and the entity
         * database is installed, the result is ([B], []).
         */
        fun findProductsToRegisterAndDownload(downloadMinifiedProducts: Boolean = false): Pair<List<Long>, List<Long>> {
            val productsToRegister = mutableListOf<Long>()
            // Ids of documents already in the local library; the loop below force-unwraps it, so a
            // null table throws.
            val products =
                otLibrary.getInstance().availableDocumentIdsAsHashTable // The current downloaded resources
            // Only chosen products missing from the library are candidates; installed ones are
            // skipped.
            for (product in getProducts()) {
                if (!products!!.contains(
                        product
                    )
                ) { //product is not downloaded yet
                    productsToRegister.add(product)
                }
            }

            //check rc db
            if (RCEntityDatabase.GetInstalledFile() == null) {
                // The related-content entity database joins the candidates whenever no installed
                // file is found, even if it was never chosen.
                productsToRegister.add(ENTITY_DATABASE_ID)
            }
            val productsToDownload = mutableListOf<Long>()
            val productsToValidate = mutableListOf<Long>()
            // Each candidate ends up in at most one list: owned or already-registered ones may go
            // to download, and all others go to validation.
            for (productId in productsToRegister) {

                // Owned or already registered products only need to be downloaded.
                val product = otLibrary.getInstance().getDocument(productId)
                // productsSuccessfullyRegistered is filled by onProductsRegistered, so a product
                // validated earlier in this process is not sent to validation again.
                if ((product != null && product.isOwned) || productsSuccessfullyRegistered.contains(
                        productId
                    )
                ) {
                    val downloadStatus = ResourceDownloadManager.getInstance().getDownloadStatus(productId)

                    // Only this exact status value from the download manager adds the id; an owned
                    // product with any other status lands in neither list.
                    if (downloadStatus == 1) {
                        productsToDownload.add(productId)
                    }
                } else {
                    productsToValidate.add(productId)
                }
            }
            // Without the flag the minified scan below is skipped and the two lists are returned
            // as built.
            if (!downloadMinifiedProducts) {
                return Pair(productsToValidate, productsToDownload)
            }
            //find minified fallback resources to download and link and add them to download
            for (product in otLibrary.getInstance().availableDocumentIdsAsHashTable) {
                // Every installed document whose product info is flagged force-auto-update is
                // added for download, whether or not it was chosen.
                if (isResourceMinified(product)) {
                    productsToDownload.add(product)
                }
            }
            return Pair(productsToValidate, productsToDownload)
        }

        /**
         * The four package checks below compare case-insensitively and return false for a null
         * context.
         */
        private fun isEsv(context: Context?): Boolean {
            if (context == null) return false
            val appPackage = context.packageName
            return ESV_PACKAGE_NAME.equals(appPackage, ignoreCase = true)
        }

        private fun isFree(context: Context?): Boolean {
            if (context == null) return false
            val appPackage = context.packageName
            return FREE_PACKAGE_NAME.equals(appPackage, ignoreCase = true)
        }

        /**
         * Both the NIV and the NIV-plus package count as NIV here.
         */
        private fun isNiv(context: Context?): Boolean {
            if (context == null) return false
            val appPackage = context.packageName
            return NIV_PACKAGE_NAME.equals(
                appPackage,
                ignoreCase = true
            ) || NIVPLUS_PACKAGE_NAME.equals(appPackage, ignoreCase = true)
        }

        private fun isNkjv(context: Context?): Boolean {
            if (context == null) return false
            val appPackage = context.packageName
            return NKJV_PACKAGE_NAME.equals(appPackage, ignoreCase = true)
        }

        /**
         * Counts library documents flagged as Bibles and returns as soon as a second one is seen;
         * ids with no document are skipped.
         */
        fun multipleBiblesInstalled(): Boolean {
            var count = 0
            for (product in otLibrary.getInstance().availableDocumentIdsAsHashTable) {
                val productInLibrary = otLibrary.getInstance().getDocument(product)
                if (productInLibrary != null) {
                    if (productInLibrary.isBible) {
                        count++
                    }
                }
                // The early return means large libraries are not fully scanned once two Bibles are
                // found.
                if (count >= 2) return true
            }
            return false
        }

        /**
         * Each of the three paths calls callback.onDownloading and then releaseMutex, but the
         * registration path does so only once ProductRegistrar answers.
         */
        fun networkConnectedRegisterAndDownload(
            sourceData: String,
            productsToRegister: List<Long>,
            productsToDownload: List<Long>,
            callback: EntityDbDownloadCallback,
            releaseMutex: () -> Unit
        ) {
            // Products needing validation take precedence; productsToDownload is carried along and
            // downloaded together with the registered ones.
            if (!productsToRegister.isEmpty()) {
                val productsList = ProductListBuilder(Long::class.javaPrimitiveType)
                for (product in productsToRegister) {
                    productsList.add(product)
                }

                // The answer is force-unwrapped, so a null registration result throws inside the
                // callback before the lock is released.
                ProductRegistrar.getInstance().validateProducts(productsList, sourceData) { registered ->
                    onProductsRegistered(productsList, productsToDownload, callback, releaseMutex, registered!!)
                }
            } else {
                // With nothing to register, the direct downloads are queued without a round trip
                // to the registrar.
                if (!productsToDownload.isEmpty()) {
                    networkConnectedRegisterAndDownloadHandleProductsToDownload(
                        productsToDownload,
                        callback,
                        releaseMutex
                    )
                } else {
                    // Both lists are empty: the callback still reports downloading and the lock is
                    // freed, so callers always get one callback per run.
                    callback.onDownloading()
                    releaseMutex()
                }
            }
        }

        /**
         * The registration answer of networkConnectedRegisterAndDownload: the registered products
         * (Bibles already in the library excepted) and productsToDownload are downloaded, then the
         * lock is released.
         */
        fun onProductsRegistered(
            productsList: ProductListBuilder<*>,
            productsToDownload: List<Long>,
            callback: EntityDbDownloadCallback,
            releaseMutex: () -> Unit,
            registered: Iterable<*>
        ) {
            // Bibles returned by the registration are not downloaded again
            val productsRegisteredToDownload = registered.map { it as Long }.filter { productId ->
                val productInLibrary = otLibrary.getInstance().getDocument(productId!!)
                // A registered id stays out of the download list only when the library already
                // holds a document with this product kind; ids without a document are downloaded.
                !(productInLibrary != null && productInLibrary.productKind == 2)
            }
            // Every returned id is recorded, including those filtered out above, so later calls to
            // findProductsToRegisterAndDownload treat them as registered.
            productsSuccessfullyRegistered.addAll(registered.map { it as Long })
            // The same builder that was sent for validation is reused, so its old contents must be
            // cleared first.
            productsList.Clear()
            for (product in productsRegisteredToDownload) {
                productsList.add(product)
            }
            for (product in productsToDownload) {
                productsList.add(product)
            }
            // The download order is the newly registered products first, then the products that
            // needed no registration.
            ResourceDownloadManager.getInstance().downloadProducts(productsList, true)
            callback.onDownloading()
            // releaseMutex is reached exactly once here, so checkDownloadsLock is always released.
            releaseMutex()
        }

        /**
         * Used when nothing needs validation: it queues the ids, reports downloading and releases
         * the lock, in that order.
         */
        private fun networkConnectedRegisterAndDownloadHandleProductsToDownload(
            productsToDownload: List<Long>,
            callback: EntityDbDownloadCallback,
            releaseMutex: () -> Unit
        ) {
            val productsList = ProductListBuilder(Long::class.javaPrimitiveType)
            for (product in productsToDownload) {
                productsList.add(product)
            }
            ResourceDownloadManager.getInstance().downloadProducts(productsList, true)
            callback.onDownloading()
            releaseMutex()
        }

        /**
         * Wi-Fi always allows downloading; otherwise a network must be connected and the user must
         * have allowed mobile data.
         */
        fun CanDownloadNow(context: Context): Boolean {
            return if (QuabeVioApplication.getInstance().wifiConnected()) {
                true
            } else QuabeVioApplication.getInstance().networkConnected() && canUseMobileData(
                context
            )
        }

        /**
         * Compares package names exactly (case-sensitive), unlike the private helpers above; the
         * free package counts as having both NIV and NKJV.
         */
        fun appHasNiv(context: Context): Boolean {
            val packageName = context.packageName
            return packageName == NIVPLUS_PACKAGE_NAME || packageName == NIV_PACKAGE_NAME || packageName == FREE_PACKAGE_NAME
        }

        fun appHasNkjv(context: Context): Boolean {
            val packageName = context.packageName
            return packageName == NKJV_PACKAGE_NAME || packageName == FREE_PACKAGE_NAME
        }

        fun appIsFree(context: Context): Boolean {
            // True for the free, ESV, NIV, NIV-plus and NKJV packages and for the two extra
            // package names listed; any other package, such as the AMP, MSG or NLT names, gives
            // false.
            return when (context.packageName) {
                FREE_PACKAGE_NAME, ESV_PACKAGE_NAME -> true
                NIVPLUS_PACKAGE_NAME, NKJV_PACKAGE_NAME, NIV_PACKAGE_NAME -> true
                "beta.quabevio.melvovio", "dev.quabevio.melvovio" -> true
                else -> false
            }
        }

        /**
         * Returns false at once when no products are chosen; otherwise any minified installed
         * document counts, chosen or not.
         */
        fun areAnyChosenProductsMinified(): Boolean {
            if (!getProducts().isEmpty()) {
                for (productId in otLibrary.getInstance().availableDocumentIdsAsHashTable!!) {
                    if (isResourceMinified(productId)) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * The same key is written by setCanUseMobileData; a missing value means mobile data is not
         * allowed.
         */
        fun canUseMobileData(context: Context): Boolean {
            return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("CAN_USE_MOBILE_DATA", false)
        }

        /**
         * Must be called from a coroutine; the work runs on the IO dispatcher and waits on
         * checkDownloadsLock if another check is still running.
         */
        suspend fun checkDownloads(
            sourceData: String,
            context: Context,
            callback: EntityDbDownloadCallback,
            forceShowDownloadOverCellularDialogIfNeeded: Boolean,
            downloadMinified: Boolean = false,
        ) {
            withContext(Dispatchers.IO) {
                // Passed down the registration path so that the lock is released by whichever
                // branch finishes last, including the asynchronous registration callback.
                val downloadReleaseMutex = { checkDownloadsLock.unlock() }
                // Taken before the lists are computed, so two overlapping checks cannot both queue
                // the same products.
                checkDownloadsLock.lock()
                // value holds the ids needing validation and value2 the ids to download directly.
                val (value, value2) = findProductsToRegisterAndDownload(downloadMinified)
                // Nothing to do: report it and release the lock immediately, as every terminal
                // branch below also does.
                if (value.isEmpty() && value2.isEmpty()) {
                    callback.onAlreadyDownloaded()
                    checkDownloadsLock.unlock()
                } else {
                    // Wi-Fi, or mobile data with permission, lets the work start at once.
                    if (CanDownloadNow(context)) {
                        networkConnectedRegisterAndDownload(
                            sourceData,
                            value,
                            value2,
                            callback,
                            downloadReleaseMutex
                        )
                    } else {
                        // With no network at all there is nothing to ask the user, so the check
                        // ends here.
                        if (!QuabeVioApplication.getInstance().networkConnected()) {
                            callback.onNoConnection()
                            checkDownloadsLock.unlock()
                        } else {
                            // On a metered connection, the check ends quietly when the dialog was
                            // already shown and the caller did not force it; otherwise the user is
                            // asked.
                            if (canUseMobileData(context) || (!forceShowDownloadOverCellularDialogIfNeeded && alreadyShowedDataDownloadDialog)) {
                                callback.onNoConnection()
                                checkDownloadsLock.unlock()
                            } else {
                                // The lock stays held while the dialog is open and is released
                                // only after the user answers.
                                DownloadEntityDBDialog.showDataDownloadDialog(context) { downloadOverCellularValue ->
                                    if (downloadOverCellularValue) {
                                        networkConnectedRegisterAndDownload(
                                            sourceData,
                                            value,
                                            value2,
                                            callback,
                                            downloadReleaseMutex
                                        )
                                    } else {
                                        callback.onNoConnection()
                                        checkDownloadsLock.unlock()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        fun checkDownloadsJavaCompat(
            sourceData: String,
            context: Context,
            callback: EntityDbDownloadCallback,
            forceShowDownloadOverCellularDialogIfNeeded: Boolean,
            downloadMinified: Boolean,
        ) {
            // Starts the suspend check from Java on a fresh main-thread scope and returns at once;
            // completion is reported only through the callback.
            MainScope().launch {
                checkDownloads(
                    sourceData,
                    context,
                    callback,
                    forceShowDownloadOverCellularDialogIfNeeded,
                    downloadMinified
                )
            }
        }

        /**
         * Retries registering a stored email against the chosen products; the stored value stays
         * in place until a registration is accepted.
         */
        fun checkEmailRetry() {
            val retryEmail = PreferenceManager.getDefaultSharedPreferences(
                context
            )
                .getString(RETRY_EMAIL, RETRY_EMAIL)!!
            // The key itself is the default value, so reading back the key name means that no
            // email is stored.
            val emailIsStored: Boolean =
                !retryEmail.equals(RETRY_EMAIL, ignoreCase = true)
            if (emailIsStored) {
                // Called synchronously on the calling thread with the current chosen product list.
                val emailAccepted = RegisterEmail.RegisterEmail(retryEmail, getProducts())
                if (emailAccepted) {
                    resetEmailRetry()
                }
            }
        }

        /**
         * Only the pastoral and bible_study groups (studying tutorial) and the bible_reading and
         * book_reading groups (reading tutorial) count; any other group is ignored, and with no
         * match the base tutorial is kept.
         */
        fun chooseAppropriateFirstRunTutorial(newInterests: List<IFirstRunInterest>) {
            var highestPriority = -1

            // Picks the tutorial of the interest with the lowest priority index among the
            // reading and studying groups.
            var interestToUse: FirstRunTutorialEnum = FirstRunTutorialEnum.BaseTutorial
            // Example: interests with priorities 5 (bible_study) and then 2 (book_reading) pick
            // the reading tutorial, because 2 < 5 replaces the earlier choice.
            for (interest in newInterests) {
                when (interest.parsedInterest.group?.lowercase()) {
                    "pastoral", "bible_study" -> if (highestPriority == -1 || interest.parsedInterest.priority != null && interest.parsedInterest.priority!!
                            .toInt() < highestPriority
                    ) {
                        // A matching interest with a null priority still wins while
                        // highestPriority is -1, but leaves it at -1, so the next matching
                        // interest replaces it.
                        interest.parsedInterest.priority?.let { highestPriority = it.toInt() }
                        interestToUse = FirstRunTutorialEnum.StudyingTheBibleTutorial
                    }
                    "bible_reading", "book_reading" -> if (highestPriority == -1 || interest.parsedInterest.priority != null && interest.parsedInterest.priority!!
                            .toInt() < highestPriority
                    ) {
                        interest.parsedInterest.priority?.let { highestPriority = it.toInt() }
                        interestToUse = FirstRunTutorialEnum.ReadingTheBibleTutorial
                    }
                }
            }
            // Stored in memory only; it is lost when the process ends.
            firstRunTutorialEnum = interestToUse
        }

        /**
         * Only checkDownloads reads this flag, and nothing in this class writes it, so callers
         * must set it after showing the dialog.
         */
        var alreadyShowedDataDownloadDialog: Boolean
            get() = alreadyShowedDataDownloadDialogValue
            set(value) {
                alreadyShowedDataDownloadDialogValue = value
            }

        fun getCurrentDownloadingProduct(): Long {
            // Returns the first running download of the download queue that is also a chosen
            // product, in the queue's order, or -1 when there is none.
            val downloadQueue = ResourceDownloadManager.getInstance().downloadQueue
            // The running items are copied under the queue's lock and then iterated outside it, so
            // the lock is not held during the nested search.
            val running = synchronized(downloadQueue.lock) { downloadQueue.running.items.toList() }
            for (downloadProgress in running) {
                for (productId in getProducts()) {
                    if ((downloadProgress as? DocumentDownloadTask)?.item?.id == productId) {
                        return productId
                    }
                }
            }
            return -1L
        }

        /**
         * Whole seconds between now and firstRunStartTime, truncated; for example, 90,500 ms gives
         * 90.
         */
        val durationFromStart: Long
            get() = Math.abs(Date().time - firstRunStartTime.time) / 1000

        private var firstRunBiblesToggledValue: Int = 0

        var firstRunBiblesToggled: Int
            get() = firstRunBiblesToggledValue
            set(value) {
                firstRunBiblesToggledValue = value
            }

        var firstRunLoginStartTime: Date
            get() = firstRunLoginStartTimeValue
            set(value) {
                firstRunLoginStartTimeValue = value
            }

        /** The same list, under the property name the Bible chooser uses. */
        val firstRunPurchases: MutableList<Long>
            /**
             * Same backing list as getFirstRunPurchases; the JvmName keeps the Java getter from
             * clashing with that function.
             */
            @JvmName("firstRunPurchasesList") get() = firstRunPurchasesValue

        fun getFirstRunPurchases(): MutableList<Long> {
            return firstRunPurchasesValue
        }

        /**
         * Counts first-run starts persisted across launches; it is 0 until the first write.
         */
        fun getFirstRunStartCount(): Int {
            return PreferenceManager.getDefaultSharedPreferences(
                context
            )
                .getInt(FIRST_RUN_START_COUNT, 0)
        }

        /**
         * Uses commit, so the new count is on disk when this returns and
         * incrementFirstRunStartCount reads a settled value.
         */
        fun setFirstRunStartCount(newVal: Int) {
            val pref = PreferenceManager.getDefaultSharedPreferences(context).edit()
            pref.putInt(FIRST_RUN_START_COUNT, newVal)
            pref.commit()
        }

        /**
         * A read-then-write that is not atomic; two concurrent callers can both write the same
         * value.
         */
        fun incrementFirstRunStartCount() {
            setFirstRunStartCount(getFirstRunStartCount() + 1)
        }

        var firstRunStartTime: Date
            get() = firstRunStartTimeValue
            set(value) {
                firstRunStartTimeValue = value
            }

        var firstRunSuspendTime: Date
            get() = firstRunSuspendTimeValue
            set(value) {
                firstRunSuspendTimeValue = value
            }

        private var firstRunSuspendedValue = false

        var firstRunSuspended: Boolean
            get() = firstRunSuspendedValue
            set(value) {
                firstRunSuspendedValue = value
            }

        var firstRunTutorialEnum: FirstRunTutorialEnum
            get() = firstRunTutorialEnumValue
            set(value) {
                firstRunTutorialEnumValue = value
            }

        /**
         * Read under preferencLock so that it cannot interleave with storeInterestGroups; a
         * missing key yields an empty set.
         */
        fun getInterestGroups(): Set<String> {
            synchronized(preferencLock) {
                return PreferenceManager.getDefaultSharedPreferences(context)
                    .getStringSet(FIRST_RUN_INTERESTS_GROUPS, emptySet())
                    ?: emptySet()
            }
        }

        /**
         * The stored value is a string set, so the list order is not the order in which the
         * interests were stored.
         */
        fun getInterests(): List<String> {
            synchronized(preferencLock) {
                return PreferenceManager.getDefaultSharedPreferences(context)
                    .getStringSet(FIRST_RUN_INTERESTS, emptySet())?.toList() ?: listOf()
            }

        }

        /**
         * Seconds since firstRunLoginStartTime, computed the same way as durationFromStart.
         */
        val loginDuration: Long
            get() = Math.abs(Date().time - firstRunLoginStartTime.time) / 1000

        @get:JvmName("newFirstRunCompletedValue")
        val newFirstRunCompleted: Boolean
            get() = getNewFirstRunCompleted()

        /**
         * Blocks the calling thread until the DataStore emits its first value; an absent key reads
         * as false.
         */
        fun getNewFirstRunCompleted(): Boolean {
            // Calling this on the main thread stalls the UI until the DataStore read completes.
            return runBlocking {
                async {
                    getQuabeVioDataStore(context)
                        .data.map { preferences ->
                            preferences[QuabeVioDataStore.FIRST_RUN_COMPLETED] ?: false
                        }.first()
                }.await()
            }
        }

        /**
         * Parses the comma-joined ids written by storeNotProducts; for example, "16633,17562"
         * gives [16633, 17562].
         */
        fun getNotProducts(): List<Long> {
            val notProducts: MutableList<Long> = mutableListOf()

            synchronized(preferencLock) {
                var productsString = PreferenceManager.getDefaultSharedPreferences(
                    context
                )
                    .getString(FIRST_RUN_COMPLETED_NOT_PRODUCTS, FIRST_RUN_COMPLETED_NOT_PRODUCTS)
                // A null or absent value falls back to the key name, which the check below treats
                // as no ids being stored.
                if (productsString == null) {
                    productsString = FIRST_RUN_COMPLETED_NOT_PRODUCTS
                }
                // An empty string, which storeNotProducts writes for an empty array, also yields
                // an empty list.
                if ((!productsString.isEmpty()
                            && !productsString.equals(FIRST_RUN_COMPLETED_NOT_PRODUCTS, ignoreCase = true))
                ) {
                    // Trailing empty pieces are dropped, but any non-numeric piece makes toLong
                    // throw NumberFormatException.
                    val tmpProducts = productsString.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (productString in tmpProducts) {
                        notProducts.add(productString.toLong())
                    }
                }
                return notProducts
            }
        }

        /**
         * Same format and sentinel rules as getNotProducts, applied to the chosen-products key
         * that storeProducts writes.
         */
        @JvmStatic fun getProducts(): List<Long> {
            val products: MutableList<Long> = mutableListOf()

            synchronized(preferencLock) {
                var productsString = PreferenceManager.getDefaultSharedPreferences(
                    context
                )
                    .getString(FIRST_RUN_COMPLETED_PRODUCTS, FIRST_RUN_COMPLETED_PRODUCTS)
                if (productsString == null) {
                    productsString = FIRST_RUN_COMPLETED_PRODUCTS
                }
                if ((!productsString.isEmpty()
                            && !productsString.equals(FIRST_RUN_COMPLETED_PRODUCTS, ignoreCase = true))
                ) {
                    val tmpProducts = productsString.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (productString in tmpProducts) {
                        // Boxes each parsed id; a malformed entry throws NumberFormatException
                        // while the lock is held.
                        products.add(java.lang.Long.valueOf(productString))
                    }
                }
                return products
            }
        }

        val shouldRecheckFirstRunBiblesWithNetworkNow: Boolean
            get() = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(SHOULD_RECHECK_FIRT_RUN_BIBLES_WITH_NETWORK_NOW, false)

        /**
         * Uses apply, so the write is asynchronous, unlike most setters here, which commit
         * synchronously.
         */
        fun setShouldRecheckFirstRunBiblesWithNetworkNow(recheck: Boolean) {
            val pref = PreferenceManager.getDefaultSharedPreferences(context).edit()
            pref.putBoolean(SHOULD_RECHECK_FIRT_RUN_BIBLES_WITH_NETWORK_NOW, recheck)
            pref.apply()
        }

        val shouldRunSubTutorial: Boolean
            get() = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(SHOULD_RUN_SUB_TUTORIAL, false)

        /**
         * The sub-tutorial flag is read back through shouldRunSubTutorial and shouldDoSubTutorial.
         */
        fun setShouldRunSubTutorial(status: Boolean) {
            val pref = PreferenceManager.getDefaultSharedPreferences(context).edit()
            pref.putBoolean(SHOULD_RUN_SUB_TUTORIAL, status)
            pref.commit()
        }

        /**
         * JvmStatic exposes this to Java as static getters and setters; the value is in memory
         * only.
         */
        @JvmStatic var startupLibraryDocumentIds: ArrayList<Long>?
            get() = startupLibraryDocumentIdsValue
            set(value) {
                startupLibraryDocumentIdsValue = value
            }

        /**
         * Seconds since firstRunSuspendTime, using the same absolute-difference rule as the other
         * durations.
         */
        val suspendDuration: Long
            get() = Math.abs(Date().time - firstRunSuspendTime.time) / 1000

        /**
         * When no tutorial flag is stored, it defaults to the first-run completion flag, so a
         * completed first run counts as a completed tutorial.
         */
        fun getTutorialCompleted(): Boolean {
            return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(TUTORIAL_COMPLETED, getNewFirstRunCompleted())
        }

        fun setTutorialCompletedStatus(status: Boolean) {
            val pref = PreferenceManager.getDefaultSharedPreferences(context).edit()
            pref.putBoolean(TUTORIAL_COMPLETED, status)
            pref.commit()
        }

        fun getTutorialShowOnlySplash(): Boolean {
            return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(TUTORIAL_SHOW_ONLY_SPLASH, false)
        }

        /**
         * edit() is checked for null before it is used, and the write then commits synchronously.
         */
        fun setShowOnlyTutorialSplash(status: Boolean) {
            val pref = PreferenceManager.getDefaultSharedPreferences(context).edit()
            if (pref != null) {
                pref.putBoolean(TUTORIAL_SHOW_ONLY_SPLASH, status)
                pref.commit()
            }
        }

        /**
         * True when any installed document id is among the chosen products; getProducts is re-read
         * on every iteration, under the preference lock each time.
         */
        fun isChosenProductInstalled(): Boolean {
            if (!getProducts().isEmpty()) {
                for (productId in otLibrary.getInstance().availableDocumentIdsAsHashTable!!) {
                    if (getProducts().contains(productId)) {
                        return true
                    }
                }
            }
            return false
        }

        val isEsvApplication: Boolean
            get() = isEsv(context)

        /**
         * Membership in a fixed set of eight product ids.
         */
        fun isFirstRunFirstOptionProduct(productId: Long): Boolean {
            return productId == 16663L || productId == 16648L || productId == 16633L || productId == 17562L || productId == 16615L || productId == 16703L || productId == 16583L || productId == 27783L
        }

        @JvmStatic val isFreeApplication: Boolean
            get() = isFree(context)

        /**
         * A linear scan of the installed ids; for a missing id it returns false only after
         * visiting all of them.
         */
        fun isInstalled(productId: Long): Boolean {
            for (tempId in otLibrary.getInstance().availableDocumentIdsAsHashTable) {
                if (tempId == productId) {
                    return true
                }
            }
            return false
        }

        @JvmStatic val isNivApplication: Boolean
            get() = isNiv(context)
        @JvmStatic val isNkjvApplication: Boolean
            get() = isNkjv(context)

        /**
         * A missing document, content or product info anywhere in the chain counts as not
         * minified.
         */
        fun isResourceMinified(productId: Long): Boolean {
            val product = otLibrary.getInstance().getDocument(productId) ?: return false
            val content = product.content ?: return false
            val productInfo = content.productInfo ?: return false
            // Minified here means that the product info is flagged for forced auto update.
            return productInfo.isForceAutoUpdate
        }

        /**
         * Maps the product id to a Human Readable String representation, this is for UI representations
         *
         * @param productId the product id to map to a string rep.
         * @return a String representation.
         */
        fun mapProductToHumanReadableString(productId: Long): String {
            if (productId == 16633L) {
                return "NKJV"
            } else if (productId == 17562L) {
                return "NIV"
            } else if (productId == 16615L) {
                return "KJV"
            } else if (productId == 27783L) {
                return "KJV Audio"
            } else if (productId == 16583L) {
                return "ESV"
            } else if (productId == 16703L) {
                return "NLT"
            } else if (productId == 41107L) {
                return "CSB"
            }
            // Ids not listed above, including some in isFirstRunFirstOptionProduct, map to an
            // empty string.
            return ""
        }

        /**
         * Runs the removals on an IO coroutine in GlobalScope, so the work is not tied to any
         * caller's lifecycle; the runnable always follows on the main thread.
         */
        fun removeNotProducts(runnable: Runnable) {
            GlobalScope.launch(Dispatchers.IO) {
                // With no chosen products, rejected products are removed only while more than one
                // Bible stays installed.
                if (getProducts().isEmpty()) {
                    for (i in getNotProducts().indices) {
                        val tempProduct = getNotProducts()[i]

                        // Make sure the user is not trying to delete their only Bible
                        if (multipleBiblesInstalled()) {
                            // multipleBiblesInstalled is re-checked for each item, since each
                            // removal changes the library, so the last Bible is kept.
                            val product = otLibrary.getInstance().getDocument(tempProduct)
                            otLibrary.getInstance().removeDocument(product)
                        }
                    }
                } else {
                    // When products were chosen, every rejected id is removed without the Bible
                    // count check.
                    for (tempProduct in getNotProducts()) {
                        val product = otLibrary.getInstance().getDocument(tempProduct)
                        otLibrary.getInstance().removeDocument(product)
                    }
                }

                //switch to main thread
                launch(Dispatchers.Main) {
                    // Launched as a child of the IO coroutine on the main dispatcher, after all
                    // removals above have been issued.
                    runnable.run()
                }
            }
        }

        /**
         * Removing the key makes checkEmailRetry read the sentinel default, so no further retries
         * happen.
         */
        fun resetEmailRetry() {
            val pref = PreferenceManager.getDefaultSharedPreferences(context).edit()
            pref.remove(RETRY_EMAIL)
            pref.commit()
        }

        /**
         * Takes its own context rather than the application one; commit makes the setting visible
         * to CanDownloadNow at once.
         */
        fun setCanUseMobileData(context: Context, canUse: Boolean) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("CAN_USE_MOBILE_DATA", canUse).commit()
        }

        /**
         * Returns before the flag is written, so getNewFirstRunCompleted called right after may
         * still read false.
         */
        fun setNewFirstRunCompleted() {
            // read only for its side effect
            MainViewFirstLaunchRepo.getNextFirstLaunchAction()
            //persist the completion flag
            MainScope().launch {
                // The DataStore write runs on a new main-thread scope and its result is not
                // awaited.
                getQuabeVioDataStore(context).edit { preferences ->
                    preferences[QuabeVioDataStore.FIRST_RUN_COMPLETED] = true
                }
            }
        }

        fun shouldDoSubTutorial(): Boolean {
            return shouldRunSubTutorial
        }

        /**
         * The tutorial is due whenever getTutorialCompleted is false, which includes the case of
         * no stored flag and an incomplete first run.
         */
        fun shouldDoTutorial(): Boolean {
            return !getTutorialCompleted()
        }

        /**
         * True only when the app is the free, NKJV or NIV (or NIV-plus) build, the startup library
         * lacks at least one of the two listed ids, and the DataStore completion flag is unset.
         */
        fun shouldRunFirstRun(): Boolean {
            val supportsMultipleBibles = isFreeApplication || isNkjvApplication || isNivApplication
            var alreadyHasKeyBPresent = false
            // A null startup list counts as neither id being present, so the first run is not
            // skipped on that basis.
            if (startupLibraryDocumentIds != null) {
                alreadyHasKeyBPresent = (startupLibraryDocumentIds!!
                    .contains(16633L) && startupLibraryDocumentIds!!
                    .contains(17562L))
            }
            // getNewFirstRunCompleted blocks, and is evaluated only when the first two conditions
            // already hold.
            return if (supportsMultipleBibles && !alreadyHasKeyBPresent && !getNewFirstRunCompleted()) {
                true
            } else false
        }

        /**
         * Without a privacy configuration the screens are never requested; otherwise a missing
         * stored piece anywhere returns true.
         */
        fun shouldRunPrivacyScreens(): Boolean {
            val manager = PrivacyManager.getInstance()
            // The Query and loops below read manager.config again rather than this local value.
            val config = manager.config ?: return false

            //check if I got sets, if there is no sets, then there is nothing anyway
            val sets =
                manager.Query("Sets",
                    String.format("%1\$s = ?", "Version"),
                    ParameterArray(
                        Any::class.java,
                        arrayOf<Any>(config.version)
                    )
                )
            // No stored sets for the configured version means nothing has been recorded yet, so
            // the screens must run.
            if (sets == null || (sets as CountedQueryResult).count == 0) {
                return true
            }

            //loop through all the categories that the service is suppose to have
            val groups = manager.config.groups
            // Each configured group is cast to LocalizedEntry; an element of any other type throws
            // ClassCastException.
            for (group in groups) {
                group as LocalizedEntry
                val t = group.title
                // A group without a matching stored category means the screens must run.
                val i = manager.findCategory(group.sortOrder, t)
                if (i == null) {
                    return true
                }

                //check if I can find the service for this category
                val references = group.references
                for (ref in references) {
                    ref as LocalizedItem
                    val s: PrivacyService? = manager.findService(ref.id, ref.name)
                    // The safe call treats a null service the same way as a service without any
                    // response.
                    if (s?.findLatestResponse() == null) {
                        //a missing service or response means the screens must be shown
                        return true
                    }
                }
            }
            return false
        }

        /**
         * The first run takes precedence: the update screens are requested only when the full
         * first run is not due.
         */
        fun shouldRunPrivacyUpdate(): Boolean {
            return if (!shouldRunFirstRun() && shouldRunPrivacyScreens()) {
                true
            } else false
        }

        /**
         * Written under preferencLock and committed before the lock is released, so
         * getInterestGroups never sees a half-finished write.
         */
        fun storeInterestGroups(newInterestsGroups: Set<String>) {
            synchronized(preferencLock) {
                val pref = PreferenceManager.getDefaultSharedPreferences(context).edit()
                pref.putStringSet(FIRST_RUN_INTERESTS_GROUPS, newInterestsGroups)
                pref.commit()
            }
        }

        fun storeInterests(newInterests: Set<String>) {
            synchronized(preferencLock) {
                val pref = PreferenceManager.getDefaultSharedPreferences(context).edit()
                // toSet copies the incoming set, so later changes to the caller's set do not reach
                // the stored value.
                pref.putStringSet(FIRST_RUN_INTERESTS, newInterests.toSet())
                pref.commit()
            }
        }

        /**
         * Writes the ids comma-joined with no trailing comma, for example [1, 2, 3] as "1,2,3"; an
         * empty array stores an empty string, which getNotProducts reads as no ids.
         */
        fun storeNotProducts(notProducts: Array<Long>) {
            val sb = StringBuilder()
            val pref = PreferenceManager.getDefaultSharedPreferences(context).edit()
            var index = 0
            for (productId in notProducts) {
                sb.append(productId)
                if (++index < notProducts.size) {
                    sb.append(",")
                }
            }
            pref.putString(FIRST_RUN_COMPLETED_NOT_PRODUCTS, sb.toString())
            pref.commit()
        }

        /**
         * Boxes a primitive array from Java into the Array overload, so both forms store the same
         * string.
         */
        @JvmStatic fun storeProducts(products: LongArray) = storeProducts(products.toTypedArray())

        /**
         * Uses the same format as storeNotProducts, but under preferencLock so that getProducts
         * reads either the old or the new string.
         */
        @JvmStatic fun storeProducts(products: Array<Long>) {
            synchronized(preferencLock) {
                val sb = StringBuilder()
                val pref = PreferenceManager.getDefaultSharedPreferences(context).edit()
                var index = 0
                for (productId in products) {
                    sb.append(productId)
                    if (++index < products.size) {
                        sb.append(",")
                    }
                }
                pref.putString(FIRST_RUN_COMPLETED_PRODUCTS, sb.toString())
                pref.commit()
            }
        }

        /**
         * Guards reads and writes of the product and interest keys; it is a plain monitor,
         * separate from the coroutine Mutex used by checkDownloads.
         */
        private val preferencLock = Any()
        private val FIRST_RUN_COMPLETED = "COMPLETED_FIRST_RUN"
        private val FIRST_RUN_COMPLETED_PRODUCTS = "FIRST_RUN_COMPLETED_PRODUCTS"
        private val FIRST_RUN_COMPLETED_NOT_PRODUCTS = "FIRST_RUN_COMPLETED_NOT_PRODUCTS"
        private val FIRST_RUN_INTERESTS = "FIRST_RUN_INTERESTS"
        private val FIRST_RUN_INTERESTS_GROUPS = "FIRST_RUN_INTERESTS_GROUPS"
        private val FIRST_RUN_INTERESTS_INCLUDE_SUBS = "FIRST_RUN_INTERESTS_INCLUDE_SUBS"
        /**
         * Read as a boolean by getTutorialCompleted, so it must stay a boolean key.
         */
        private val TUTORIAL_COMPLETED = "COMPLETED_TUTORIAL" //leave as boolean
        private val SHOULD_RUN_SUB_TUTORIAL = "SHOULD_RUN_SUB_TUTORIAL" //leave as boolean
        private val FIRST_RUN_START_COUNT = "FIRST_RUN_START_COUNT"
        private val TUTORIAL_SHOW_ONLY_SPLASH = "TUTORIAL_SHOW_ONLY_SPLASH"
        private val SHOULD_RECHECK_FIRT_RUN_BIBLES_WITH_NETWORK_NOW =
            "SHOULD_RECHECK_FIRT_RUN_BIBLES_WITH_NETWORK_NOW"
        /**
         * Doubles as the default value in checkEmailRetry, where reading the key back means that
         * no email is stored.
         */
        private const val RETRY_EMAIL = "RETRY_EMAIL"

        /**
         * Holds the same string as FREE_PACKAGE_NAME.
         */
        const val BASE_PACKAGE = "quabevio.melvovio"

        // Products registered successfully during this process
        private val productsSuccessfullyRegistered: MutableSet<Long> = LinkedHashSet()

        // Serializes runs of checkDownloads
        private val checkDownloadsLock = Mutex()

        // The product id of the related content entity database.
        const val ENTITY_DATABASE_ID = 17530L

        // Package names of the branded apps
        const val ESV_PACKAGE_NAME = "esv.quabevio.melvovio"
        const val NIV_PACKAGE_NAME = "niv.quabevio.melvovio"
        const val NKJV_PACKAGE_NAME = "nkjv.quabevio.melvovio"
        /**
         * The free package name is counted as having both NIV and NKJV by appHasNiv and
         * appHasNkjv.
         */
        const val FREE_PACKAGE_NAME = "quabevio.melvovio"
        const val AMP_PACKAGE_NAME = "amp.quabevio.melvovio"
        const val NIVPLUS_PACKAGE_NAME = "nivplus.quabevio.melvovio"
        const val MSG_PACKAGE_NAME = "msg.quabevio.melvovio"
        const val NLT_PACKAGE_NAME = "nlt.quabevio.melvovio"
        private const val RESULT_DOWNLOADED = 1
        private const val RESULT_WIFI = 2
        private const val RESULT_DATA = 3
        private const val RESULT_NO_CONNECTION = 4
    }
}
