/*
 * Loads verse text for one verse range from several bible products and keeps the list of compared
 * bibles in DataStore. loadContentForBibles starts one coroutine per bible, each going through
 * loadCachedContentForProduct, which points copies of the range at that product and checks the
 * shared contentCache before calling getVerseContent. loadOrInitializeBiblesList reads the saved
 * JSON list, reconciles it with the library's eligible bibles (or builds it from favorites when
 * nothing is saved), renumbers order, loads each document and writes back only on change. Within
 * this class only clearCache removes cache entries.
 */
package quabevio.melvovio.fragments.compareBibles.repo

import android.content.Context
import androidx.datastore.preferences.core.edit
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.dataStore.getQuabeVioDataStore
import quabevio.melvovio.fragments.compareBibles.data.CompareBibleData
import quabevio.melvovio.fragments.compareBibles.data.toCompareBibleDataList
import quabevio.melvovio.fragments.compareBibles.data.toJsonString
import core.otBook.library.otLibrary
import core.otBook.location.otVerseLocation
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import unnamed.DocumentProduct
import unnamed.ReaderSettings
import unnamed.SelectedFragment
import unnamed.TextString
import unnamed.XmlStringBuilder

/**
 * Repository responsible for Compare Bibles content loading and DataStore persistence.
 */
class CompareBiblesRepo {

    /**
     * Cache for verse content.
     *
     * Key: Triple(productId, start location JSON, end location JSON)
     * Value: Formatted verse text
     */
    private val contentCache = ConcurrentHashMap<Triple<Long, String, String>, String>()

    /**
     * Loads the content of every bible on [Dispatchers.IO], with at most
     * [LOAD_PARALLELISM] loads running at the same time.
     */
    suspend fun loadContentForBibles(
        bibles: List<CompareBibleData>,
        start: otVerseLocation,
        end: otVerseLocation
    ): Map<Long, String> {
        // An empty input returns at once, without creating a scope or a semaphore.
        if (bibles.isEmpty()) return emptyMap()

        // The semaphore is created per call, so the limit of LOAD_PARALLELISM holds within one
        // call, not across calls running at the same time.
        val semaphore = Semaphore(LOAD_PARALLELISM)

        // Under supervisorScope a failing child does not cancel its siblings, but awaitAll still
        // rethrows the first failure, so no map is returned in that case.
        return supervisorScope {
            val deferredContent =
                bibles.map { bible ->
                    async(Dispatchers.IO) {
                        // Every coroutine is launched at once; the permit makes at most four of
                        // them run the load while the rest wait.
                        semaphore.withPermit {
                            bible.productId to
                                loadCachedContentForProduct(
                                    productId = bible.productId,
                                    start = start,
                                    end = end
                                )
                        }
                    }
                }

            // A productId that appears twice keeps the later pair: for ids 5, 7, 5 the map has two
            // entries and id 5 holds the third load's text.
            deferredContent.awaitAll().toMap()
        }
    }

    /** Clears all cached verse content. */
    fun clearCache() {
        // Every later lookup misses and reloads its text through getVerseContent.
        contentCache.clear()
    }

    /**
     * Returns "" when cloneVerseLocation yields null for either end; SetProductId is applied to
     * the results of cloneVerseLocation, not to the caller's locations.
     */
    fun loadCachedContentForProduct(
        productId: Long,
        start: otVerseLocation,
        end: otVerseLocation
    ): String {
        // cloneVerseLocation first sets the source location's own product id; this apply then
        // replaces it with productId.
        val productStart = cloneVerseLocation(start)?.apply { SetProductId(productId) } ?: return ""
        val productEnd = cloneVerseLocation(end)?.apply { SetProductId(productId) } ?: return ""

        return getVerseContentCached(productId, productStart, productEnd)
    }

    fun buildShareText(
        context: Context,
        verseTitle: String,
        enabledBibles: List<CompareBibleData>,
        contentByProductId: Map<Long, String>
    ): String = buildString {
        // verseTitle fills the first placeholder of the text_comparison format string.
        append(String.format(context.getString(R.string.text_comparison), verseTitle))
        append("\n\n")

        // A bible missing from the map or mapped to empty text is skipped entirely, title
        // included.
        enabledBibles.forEachIndexed { index, bible ->
            val content = contentByProductId[bible.productId] ?: return@forEachIndexed
            if (content.isEmpty()) return@forEachIndexed

            // The title line is written only when the bible's document is set and returns a title.
            bible.otDoc?.GetTitle()?.let {
                append(it)
                append("\n")
            }
            append(content)

            // The separator follows each appended bible except the one at the list's last index.
            if (index != enabledBibles.lastIndex) append("\n\n")
        }
    }

    suspend fun persistBibles(bibles: List<CompareBibleData>) {
        // The whole list is stored as one JSON string under COMPARE_BIBLES_DATA, replacing the
        // previous value.
        val quabeVioDataStore = QuabeVioApplication.getInstance().getQuabeVioDataStore()
        quabeVioDataStore.edit { value ->
            value[QuabeVioDataStore.COMPARE_BIBLES_DATA] = bibles.toJsonString()
        }
    }

    suspend fun loadOrInitializeBiblesList(): List<CompareBibleData> {
        val quabeVioDataStore = QuabeVioApplication.getInstance().getQuabeVioDataStore()
        // Only the first DataStore emission is read; orEmpty turns a null result into an empty
        // list.
        val saved: List<CompareBibleData> =
            quabeVioDataStore.data
                .map { prefs ->
                    (prefs[QuabeVioDataStore.COMPARE_BIBLES_DATA]).toCompareBibleDataList()
                }
                .firstOrNull()
                .orEmpty()

        // Build from scratch once, then reuse and sync.
        // This runs before the early return so OtDoc/title are always loaded.
        val downloadedBibles = getEligibleDownloadedBibles()
        val downloadedIds = downloadedBibles.map { it.GetObjectId() }.toSet()

        val downloadedById = downloadedBibles.associateBy { it.GetObjectId() }

        // An empty saved list starts from favorites; otherwise saved entries are reconciled with
        // what is downloaded.
        val synced =
            if (saved.isEmpty()) {
                buildInitialBiblesListFromFavorites(downloadedById, downloadedBibles)
            } else {
                syncSavedWithDownloaded(saved, downloadedIds, downloadedBibles)
            }
                .mapIndexed { i, bible ->
                    val stamped =
                        if (bible.order == i) {
                            bible
                        } else {
                            CompareBibleData(
                                productId = bible.productId,
                                enabled = bible.enabled,
                                order = i
                            ).apply { this.otDoc = bible.otDoc }
                        }
                    // loadOtDoc runs on every entry, whether reused or rebuilt.
                    stamped.apply { loadOtDoc() }
                }

        val persisted = synced.map { Triple(it.productId, it.enabled, it.order) }
        // Saved entries are sorted by order before comparing, so a stored list that differs only
        // in element order does not cause a write.
        val previouslySaved = saved.sortedBy { it.order }.map { Triple(it.productId, it.enabled, it.order) }
        // Writes when the count or any (id, enabled, order) differs; for example, a saved bible
        // that is no longer downloaded shrinks the list and triggers a write.
        if (synced.size != saved.size || persisted != previouslySaved) persistBibles(synced)

        return synced
    }

    /**
     * The lookup and the store are separate steps, so two concurrent misses on one key both load
     * the text and the later store wins.
     */
    fun getVerseContentCached(productId: Long, start: otVerseLocation, end: otVerseLocation): String {
        val key = cacheKey(productId, start, end)
        val cached = contentCache[key]
        if (cached != null) return cached

        // Cached text is always built with prependReference set to false.
        val content = getVerseContent(productId, start, end, prependReference = false)
        contentCache[key] = content
        return content
    }

    fun getVerseContent(
        productId: Long,
        start: otVerseLocation,
        end: otVerseLocation,
        prependReference: Boolean? = null
    ): String {
        // runCatching is inline, so each return "" inside it leaves getVerseContent directly; any
        // thrown exception is logged and also yields "".
        return runCatching {
            // Validity is checked against the start verse only.
            if (!isVerseValidForProduct(productId, start)) return ""

            // The range's text is read from this product: copies of the ends carry its id.
            val productStart = otVerseLocation.copyOf(start).apply { SetProductId(productId) }
            val productEnd = otVerseLocation.copyOf(end).apply { SetProductId(productId) }
            // A null or empty range text from getVerseRangeText means there is nothing to render.
            val xpath = XmlStringBuilder.getVerseRangeText(productStart, productEnd) ?: return ""
            if (xpath.isEmpty()) return ""

            // Markup is kept in the fragment; the verse reference option (italicNotes) is the
            // prepend-reference choice.
            val options = ReaderSettings.createWithoutOptions()
            // A null prependReference leaves the options' default untouched.
            if (prependReference != null) options.italicNotes = prependReference
            val request = SelectedFragment(
                productId,
                TextString(xpath).value,
                productStart,
                productEnd,
                options
            )

            // A null text from the request gives ""; a null plain-text conversion also gives "".
            val staple = request.toTextString().value ?: return ""
            (SelectedFragment.toPlainText(staple) ?: "").toString()
        }.getOrElse { th ->
            CrashlyticsDelegate.logException(th)
            ""
        }
    }

    fun getVerseTitle(start: otVerseLocation, end: otVerseLocation): String {
        // On failure, the start reference is returned if it was already resolved.
        var startTitle = ""
        return runCatching {
            // A range joins both references, built with false, around an em dash; a single verse
            // uses the reference built with true.
            if (!start.IsEqual(end)) {
                startTitle = start.getReferenceText(false).text
                String.format(
                    "%s — %s",
                    startTitle,
                    end.getReferenceText(false).text
                )
            } else {
                start.getReferenceText(true).text
            }
        }.getOrElse { th ->
            CrashlyticsDelegate.logException(th)
            // If the end reference throws, the resolved start reference is returned; if the start
            // reference throws, the result is "".
            startTitle
        }
    }

    private fun isVerseValidForProduct(
        productId: Long,
        start: otVerseLocation
    ): Boolean {
        val library = otLibrary.getInstance()
        // False when the library has no document for the id or the document has no content or
        // verse info.
        val doc = library.getDocument(productId) ?: return false
        val validator = doc.getContent()?.getVerseInfo() ?: return false
        return validator.containsVerse(start)
    }

    /**
     * Favorites come first in favorite order, then the remaining eligible bibles in library order;
     * a bible starts enabled only when nonstandard_verse_order is 0.
     */
    private fun buildInitialBiblesListFromFavorites(
        downloadedById: Map<Long, DocumentProduct>,
        downloadedBibles: List<DocumentProduct>
    ): List<CompareBibleData> {
        val orderedDocs = mutableListOf<DocumentProduct>()
        val added = mutableSetOf<Long>()

        val favorites = otLibrary.getInstance().getFavorites()
        // The loop index is a Long and stops before favorites.items.size.
        for (i in 0L until favorites.items.size) {
            // Only a null item reaches continue; a non-null item of another type fails the cast.
            val fav = favorites.getItem(i) as DocumentProduct? ?: continue
            val id = fav.GetObjectId()
            // Favorites that are not eligible downloaded bibles are left out.
            val doc = downloadedById[id] ?: continue
            orderedDocs.add(doc)
            // Recording the id keeps the second loop from adding the same bible twice.
            added.add(id)
        }

        for (doc in downloadedBibles) {
            val id = doc.GetObjectId()
            if (!added.contains(id)) orderedDocs.add(doc)
        }

        return orderedDocs
            .mapIndexed { i, doc ->
                CompareBibleData(
                    productId = doc.GetObjectId(),
                    enabled = doc.getInt64AtColumnNamed("nonstandard_verse_order") == 0L,
                    order = i
                ).apply { this.otDoc = doc }
            }
            .toMutableList()
    }

    /**
     * Keeps saved entries that are still downloaded, sorted by saved order, and appends newly
     * downloaded bibles after them.
     */
    private fun syncSavedWithDownloaded(
        saved: List<CompareBibleData>,
        downloadedIds: Set<Long>,
        downloadedBibles: List<DocumentProduct>
    ): List<CompareBibleData> {
        val synced = saved
            .filter { it.productId in downloadedIds }
            .sortedBy { it.order }
            .toMutableList()

        val synchedIds = synced.map { it.productId }.toSet()
        for (doc in downloadedBibles) {
            val id = doc.GetObjectId()
            if (id !in synchedIds) {
                // The current size is the next free position: with three kept entries, new bibles
                // get 3, then 4.
                val order = synced.size
                synced.add(
                    CompareBibleData(
                        productId = id,
                        enabled = doc.getInt64AtColumnNamed("nonstandard_verse_order") == 0L,
                        order = order
                    ).apply { this.otDoc = doc }
                )
            }
        }

        return synced
    }

    /**
     * Eligible means available, a bible, and nonstandard_verse_layout equal to 0.
     */
    private fun getEligibleDownloadedBibles(): List<DocumentProduct> {
        val library = otLibrary.getInstance()

        val downloaded = mutableListOf<DocumentProduct>()
        val all = library.getDocuments()
        for (i in 0 until all.items.size) {
            val staple = all.items[i] as DocumentProduct? ?: continue
            if (staple.isAvailable()) downloaded.add(staple)
        }

        val filtered = mutableListOf<DocumentProduct>()
        for (doc in downloaded) {
            if (doc.isBible() && doc.getInt64AtColumnNamed("nonstandard_verse_layout") == 0L) {
                filtered.add(doc)
            }
        }

        return filtered
    }

    /**
     * Keying on the locations' JSON text lets separate location objects with equal JSON share one
     * cache entry.
     */
    private fun cacheKey(
        productId: Long,
        start: otVerseLocation,
        end: otVerseLocation
    ): Triple<Long, String, String> = Triple(
        productId,
        start.AsJson().json.toString(),
        end.AsJson().json.toString()
    )

    /**
     * The copy keeps the source location's product id; a null from copyOf passes through as null.
     */
    private fun cloneVerseLocation(location: otVerseLocation): otVerseLocation? =
        otVerseLocation.copyOf(location)?.apply { SetProductId(location.productId) }

    companion object {
        private const val LOAD_PARALLELISM = 4
    }
}
