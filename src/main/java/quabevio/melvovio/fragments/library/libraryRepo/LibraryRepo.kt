package quabevio.melvovio.fragments.library.libraryRepo

import android.content.Context

import androidx.annotation.WorkerThread

import quabevio.melvovio.R
import quabevio.melvovio.audio.util.AudioUtil
import quabevio.melvovio.audio.util.LastAudioProduct
import quabevio.melvovio.fragments.library.models.AllLibraryStorageData
import quabevio.melvovio.fragments.library.models.ExpirationStateEnum2
import quabevio.melvovio.fragments.library.models.LibraryFilter
import quabevio.melvovio.fragments.library.models.LibraryFilterType
import quabevio.melvovio.fragments.library.models.RawLibraryOffloadStorageData
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionUtil

import core.otBook.library.otLibrary
import core.otFoundation.logging.otLogger

import unnamed.DocumentProduct
import unnamed.DbSetupTask
import unnamed.DownloadManager2
import unnamed.AudioPositionRecord
import unnamed.ContentBookFilter
import unnamed.ProductIdReader
import unnamed.RecentTextLocation
import unnamed.SpineItem
import unnamed.SqliteDataContext
import unnamed.TypedArrayArgs

/**
 * Stateless entry point for library queries. Methods marked WorkerThread reach the core library or
 * storage and must run off the main thread.
 */
object LibraryRepo {
    /**
     * The auto-download setting's toggle work (toggleAutoDownloadDocsPreferenceWork) under the name
     * the library view model calls.
     */
    fun deleteUserDocIdKeysIfShouldntBeVisible(newValue: Boolean) =
        quabevio.melvovio.fragments.library.viewModels.toggleAutoDownloadDocsPreferenceWork(newValue)

    /**
     * Please only call this method from a Dispatchers.IO context
     */
    @WorkerThread
    fun clearCoreLibraryCache() {
        otLibrary.getInstance().clearCaches()
    }

    /**
     * get the current audio doc playing.  This may or may not be in the library
     */
    fun currentlyOpenedAudio(): DocumentProduct? {
        return  DocumentProduct.findById( LastAudioProduct.getInstance().product )
    }

    /**
     * get the current doc open in the [textEngineId] text engine
     */
    fun currentlyOpenedDocument(textEngineId:Int):DocumentProduct?{
        // Null when the text engine has no web view data or no document loaded yet.
        return BibleWebViewRepo.getWebViewDataForWindowId(textEngineId)?.value?.verseLocationWebViewData?.doc
    }

    /**
     * Please only call this method from a Dispatchers.IO context
     */
    @WorkerThread
    fun fetchAllInstalledProductIds(): List<Long> {
        return otLibrary.getInstance().getAvailableDocumentIds().map { it as Long }
    }

    /**
     * Please only call this method from a Dispatchers.IO context
     */
    @WorkerThread
    fun fetchFilteredDocuments(
        filter: LibraryFilter,
        sort: Int
    ): Iterable<DocumentProduct> {
        return filter.fetchDocuments(sort)
    }

    /**
     * Please only call this method from a Dispatchers.IO context
     */
    @WorkerThread
    fun fetchLibraryStorageData(context: Context): AllLibraryStorageData {
        return LibraryStorageRepo.getAllStorageData(context)
    }


    /**
     * Please only call this method from a Dispatchers.IO context
     */
    @WorkerThread
    fun fetchRawLibraryOffloadStorageData(context: Context): RawLibraryOffloadStorageData {
        return LibraryOffloadStorageRepo.getOffloadStorageData(context)
    }

    @WorkerThread
    fun fetchSubscriptionState(doc: DocumentProduct): ExpirationStateEnum2 {
        return when {
            // Expired is checked first, so an expired subscription is never reported as nearly
            // expired.
            SubscriptionUtil.isSubscriptionExpired(doc) -> ExpirationStateEnum2.Expired
            SubscriptionUtil.isNearlyExpired(doc.GetObjectId()) -> ExpirationStateEnum2.NearlyExpired
            else -> ExpirationStateEnum2.None
        }
    }

    /**
     * Please only call this method from a Dispatchers.IO context
     */
    @WorkerThread
    fun getAllFilters(context: Context): List<LibraryFilter> {
        return LibraryFilter.allFilters(context)
    }

    /**
     * Please only call this method from a Dispatchers.IO context
     */
    @WorkerThread
    fun getAllSortsAsMap(context: Context) = linkedMapOf<Int, String>().apply {
        put(0, context.getString(R.string.title))
        put(1, context.getString(R.string.library_author))
        put(3, context.getString(R.string.recent))
    }


    /**
     * Please only call this method from a Dispatchers.IO context
     */
    @WorkerThread
    fun getAllSplitFilters(context: Context): List<LibraryFilter> {
        return LibraryFilter.allSplitFilters(context)
    }


    /**
     * Returns a percentage from 0 to 100, or null when the document type has no progress or the
     * needed location or data is missing.
     */
    fun getCompletionProgressForDocument(document: DocumentProduct): Double? {
        return when (document.documentType) {
            1 -> {
                val contentLocation = RecentTextLocation.findByObject(document)?.GetLocation()
                val content = document.content
                // only content books that are not commentaries have a reading progress
                if (!ContentBookFilter.isContentBook(document.GetObjectId())
                    || content == null
                    || content.hasFlag("commentary")
                ) {
                    return null
                }

                val wordLocation = contentLocation?.wordLocation
                val db = content.notes
                if (wordLocation == null || db == null) {
                    return null
                }

                // total words in the book
                val totalWords = db.database.Query<Long>(
                    String.format("SUM(%1\$s)", "word_count"),
                    "blocks",
                    SqliteDataContext.ScalarInt64
                )
                // Stays -1 unless the saved location belongs to this book's database and its block
                // exists.
                var wordsRead = -1L
                if (wordLocation.productId == ProductIdReader.readProductId(db.database)) {
                    // the saved location belongs to this book
                    if (db.getBlockById(wordLocation.spineItemId) == null) {
                        otLogger.Instance().LogWarning(
                            String.format(
                                "Failed to get block element for ID %d in product %d",
                                wordLocation.spineItemId,
                                wordLocation.productId
                            )
                        )
                    } else {
                        // Sums the words from the saved block onward, among blocks whose spine
                        // item has the same defaultTitle value as the saved block. Only the part
                        // of the saved block after wordOffset is counted. The result is the words
                        // still unread; for example, 1000 total with 250 remaining gives 75.0.
                        val sql = String.format(
                            "        SELECT SUM(CASE %1\$s.%3\$s WHEN %6\$d THEN word_count-%7\$d ELSE word_count END)         FROM %1\$s,%2\$s ON %2\$s.%3\$s = %4\$s         WHERE %1\$s.%3\$s >= %6\$d           AND %5\$s = (SELECT %5\$s FROM %2\$s,%1\$s ON %2\$s.%3\$s=%4\$s AND %1\$s.%3\$s=%6\$d)     ",
                            "blocks",
                            "spine_items",
                            "rowid",
                            "spine_item_id",
                            SpineItem.getDefaultTitle(),
                            wordLocation.spineItemId,
                            wordLocation.wordOffset
                        )

                        wordsRead = db.database.Query<Long>(
                            sql,
                            DbSetupTask(18)
                        )
                    }
                }

                // completion progress
                if (wordsRead < 0L) return null
                if (totalWords != 0L) (((totalWords - wordsRead).toDouble()) / totalWords.toDouble()) * 100
                else 0.0
            }
            // Type 2 is the audio type, matching isAudio.
            2 -> {
                // no last audio position
                val position = AudioPositionRecord.getPosition(document.GetObjectId()) ?: return null

                val audioFile = otLibrary.getInstance().openAudioFile(document.GetObjectId())
                    ?: return null

                val sql = String.format("SUM(%1\$s)", "Length")
                val filter = "id < ?"
                // Single bound argument for the "id < ?" filter.
                val out = Array(1) { _ -> position.trackId as Any }
                // The numerator is the summed Length of all tracks with a lower id than the
                // current track, plus the offset within the current track.
                val selectedAudioMillis = audioFile.Query<Long>(
                    sql,
                    "Tracks",
                    filter,
                    TypedArrayArgs(
                        Any::class.java,
                        out
                    ),
                    SqliteDataContext.ScalarInt64
                ) + position.trackOffset
                val totalAudioMillis = audioFile.audioTrackCount
                // A zero divisor returns 0.0 instead of producing Infinity or NaN.
                if (totalAudioMillis != 0L) (((selectedAudioMillis).toDouble()) / totalAudioMillis.toDouble()) * 100
                else 0.0
            }
            else -> null
        }
    }

    /**
     * Please only call this method from a Dispatchers.IO context
     */
    @WorkerThread
    fun getFilterByFilterType(
        context: Context, filterType: LibraryFilterType,
        objectId: Long
    ): LibraryFilter {
        // Falls back to the all-books filter when no filter exists for this type and object id.
        return LibraryFilter.withFilterType(context, filterType, objectId) ?:
            LibraryFilter.withAllBooks(context)
    }

    fun isAudio(otDocumentType: Int): Boolean {
        return when(otDocumentType) {
            2 -> true
            else -> false
        }
    }

    /**
     * Returns true if the document is a valid bible
     * That means, either the doc is native to bible doctype, or it is of type OT_AUDIO, and maps to a bible as the corresponding product in audiolibrary
     */
    fun isBible(document: DocumentProduct): Boolean {
        return if (isAudio(document.documentType)) {
            // An audio document is a Bible only when its audio book maps to a Bible product. It is
            // false when no audio book is found.
            AudioUtil.GetAudioBook(document.GetObjectId())?.asBibleProduct() != null
        } else {
            document.isBible
        }
    }

    // check that this doc, in the case of being audio, bible, or ebook/commentary, is the current main product open in the reader
    fun isCurrentlyOpen(document: DocumentProduct?): Boolean{
        // without a document nothing can be open
        document ?: return false

        // initialize these values - they might be null if an item hasn't been selected for it yet
        val currentlyOpenChapterDoc = currentlyOpenedDocument(1)
        val currentlyOpenDevotionalDoc = currentlyOpenedDocument(2)
        val currentlyOpenAudioDoc = currentlyOpenedAudio()

        // a text document is compared against both text engines; a part of a bookset is compared by its parent bookset
        if(!isAudio(document.documentType)) {
            var compareId = document.GetObjectId()
            if (document.productKind == 2 ||
                document.productKind == 1
            ) {
                compareId = document.getInt64AtColumnNamed("parent_bookset_id")
            }
            return (currentlyOpenChapterDoc != null && currentlyOpenChapterDoc.GetObjectId() == compareId) ||
                    (currentlyOpenDevotionalDoc != null && currentlyOpenDevotionalDoc.GetObjectId() == compareId)
        // in the case where this is the audio, attempt to compare the value to the audio doc
        }else{
            return currentlyOpenAudioDoc != null && currentlyOpenAudioDoc.GetObjectId() == document.GetObjectId()
        }
    }

    /**
     * Please only call this method from a Dispatchers.IO context
     */
    @WorkerThread
    fun isDownloaded(document: DocumentProduct): Boolean {
        return if (isAudio(document.documentType)) {
            val audioBook = AudioUtil.GetAudioBook(document.GetObjectId()) ?: return false
            // Bible-resource audio counts as downloaded without checking files. Other audio must
            // be fully downloaded.
            if (audioBook.isBibleResourceType) {
                true
            } else {
                AudioUtil.isEbookAudioFullyDownloaded(audioBook)
            }
        } else {
            document.isAvailable
        }
    }

    /**
     * Please only call this method from a Dispatchers.IO context
     */
    @WorkerThread
    fun isDownloading(productId: Long): Boolean {
        val downloadManager = DownloadManager2.getInstance()
        val downloadStatus = downloadManager.getDownloadStatus(productId)

        // Any status other than 1, 8 or 9 counts as downloading, including values not listed here.
        return downloadStatus != 1
                && downloadStatus != 8
                && downloadStatus != 9
    }
}
