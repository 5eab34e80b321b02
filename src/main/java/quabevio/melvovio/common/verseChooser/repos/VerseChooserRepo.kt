/*
 * Provides the verse chooser with its data and display settings. It picks a navigation root for a
 * product: an audio TOC or data source, a verse-data source, or the lexicon TOC. It resolves the
 * current book, chapter and verse into nodes under a parent, either from the saved audio position
 * or from a window's history event. Display options are read as flows mapped from a
 * SettingsCoreData StateFlow and written back through SettingsManager. Several lookups move to
 * Dispatchers.IO, while getReferenceFromAudioPlayer and isBible run on the caller's dispatcher.
 */
package quabevio.melvovio.common.verseChooser.repos

import quabevio.melvovio.audio.util.AudioUtil
import quabevio.melvovio.common.coreExtensions.getVerseLocation
import quabevio.melvovio.common.verseChooser.models.CurrentNavigationNodes
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.settings.repo.SettingsCoreData
import core.otBook.library.otLibrary
import core.otData.sql.Sqlite3
import core.otFoundation.exception.otArgumentNullException
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import unnamed.AudioPositionRecord
import unnamed.BookNode
import unnamed.DictionaryWordsBrowser
import unnamed.HistoryEvent
import unnamed.HistoryEventManager
import unnamed.LocatedTitledItem
import unnamed.PairCallback
import unnamed.SettingsManager
import unnamed.SpineRecord
import unnamed.SqliteStatement
import unnamed.StackLogger
import unnamed.VerseChooserDataSource
import unnamed.VerseChooserSource

class VerseChooserRepo : IVerseChooserRepo {

    /**
     * Casts each summary entry to LocatedTitledItem. Any throwable, such as a failed cast, is
     * logged with the product id and turns into an empty list, so callers doing firstOrNull just
     * see no match.
     */
    override suspend fun getChildrenFromNavigationNode(node: LocatedTitledItem, productId: Long): List<LocatedTitledItem> {
        return withContext(Dispatchers.IO) {
            try {
                node.summary.map { it as LocatedTitledItem }
            } catch (e: Throwable) {
                CrashlyticsDelegate.log("productId:$productId")
                    CrashlyticsDelegate.logException(e)
                listOf<LocatedTitledItem>()
            }
        }
    }

    override suspend fun getDocumentTitleForId(productId: Long): String {
        return withContext(Dispatchers.IO) {
            otLibrary.getInstance().getDocument(productId)?.GetTitle() ?: ""
        }
    }

    /**
     * Checks run in order: audio first, then text content, then the verse-data versus lexicon
     * decision. A null document, missing content or missing audio book yields null rather than an
     * error.
     */
    override suspend fun getNodeForProductId(productId: Long, isGrid: Boolean): LocatedTitledItem? {
        return withContext(Dispatchers.IO) {
            val td = otLibrary.getInstance().getDocument(productId);


            // Audio version detector (document type 2)
            val audioBook = if (td == null || td.getDocumentType() != 2) {
                null
            }else{
                // A type 2 document with no audio book ends the whole lookup with null here; it
                // does not fall back to the text content below.
                AudioUtil.GetAudioBook(productId) ?: return@withContext null
            }
            if (audioBook != null) {
                // Bible audio is wrapped in a VerseChooserDataSource. Other audio uses its lazily
                // built TOC, which may itself be null.
                return@withContext if (audioBook.isBibleResourceType()) {
                    VerseChooserDataSource(audioBook);
                } else {
                    audioBook.tocSourceLazy.getValue() as LocatedTitledItem?
                }

            }

            if (td == null) {
                return@withContext null
            }
            val content = td.getContent() ?: return@withContext null

            // A lexicon counts only when it exists and its id is above zero. A failure while
            // building it is logged and treated as no lexicon.
            val hasLexicon = try{
                val lexicon = content.lexiconLazy.getValue() as LocatedTitledItem?

                lexicon != null && lexicon.getId() > 0;
            }catch (e: Throwable) {
                CrashlyticsDelegate.log("productId:$productId")
                CrashlyticsDelegate.logException(e);
                false
            }

            val hasVerseData: Boolean = content.HasVerseData()
            val createTocFromVerseData: Boolean = content.getProductInfo()?.isCreateTocFromVerseData ?: false


            // Examples: with verse data, a list view and a lexicon present, the lexicon TOC is
            // used. With verse data and no lexicon, or in grid mode, the verse source is used.
            // createTocFromVerseData forces the verse source even without verse data.
            if ((hasVerseData && isGrid) || (hasVerseData && !hasLexicon) || createTocFromVerseData)  {
                 StackLogger.getInstance()
                     .logCallerMessage(" ---------------------------------------------------")
                 StackLogger.getInstance()
                     .logCallerMessage(" Verse Data: " + createTocFromVerseData + " " + hasVerseData + " " + hasLexicon)
                 StackLogger.getInstance()
                     .logCallerMessage(" ---------------------------------------------------")
                val manager = content.getManager()

                // The verse source needs the spine named "main". If it is missing, the
                // otArgumentNullException propagates out of withContext to the caller.
                val spine = SpineRecord.findByName(manager, "main")
                val source = VerseChooserSource();
                if (spine == null) {
                    throw otArgumentNullException("spine");
                }
                source.db = manager;
                source.book = spine;
                manager.selectTrack(65);
                return@withContext source

            }else{

                StackLogger.getInstance().logCallerMessage(" ---------------------------------------------------")
                StackLogger.getInstance().logCallerMessage(" TOC Data: " + createTocFromVerseData + " " + hasVerseData + " " + hasLexicon)
                StackLogger.getInstance().logCallerMessage(" ---------------------------------------------------")

                // This returns getLexicon() directly, not the lexiconLazy value probed above.
                return@withContext content.getLexicon();
            }
        }
    }

    /**
     * Only Bible audio books with a saved position record produce a result. Everything else
     * returns null before any query runs.
     */
    override suspend fun getReferenceFromAudioPlayer(parentNode: LocatedTitledItem?, productId: Long): CurrentNavigationNodes? {
        data class REF(val book: Int, val chapter: Int, val verse: Int)

            val audioBook = AudioUtil.GetAudioBook(productId)
            if (audioBook == null || !audioBook.isBibleResourceType) {
                return null
            }

        val positionRecord = AudioPositionRecord.openByPersistentId(productId,otLibrary.getInstance() );

        if (positionRecord == null) {
            return null;
        }
        val track = positionRecord.getInt64AtColumnNamed("track");
        val timeOffset = positionRecord.getInt64AtColumnNamed("time_offset");
        // Matches verse rows whose span [Start, Start + Duration] contains the saved offset on the
        // saved track. For example, Start 120 and Duration 15 match offset 130, because 120 <= 130
        // and 135 >= 130. Locale.US keeps the formatted numbers in ASCII digits.
        val whereClause = String.format(
            Locale.US,
            "Track_Id = %d AND %s <= %d AND %s + %s >= %d",
            track, "Start", timeOffset, "Start", "Duration", timeOffset
        );

        val columns = arrayOf("Reference");
        // The select list is just the single Reference column.
        val query = String.format("%s", *columns);


        // Bridges the callback-based Query into the coroutine. The coroutine stays suspended until
        // the callback calls resume, and that must happen exactly once.
        val ref: REF = suspendCoroutine { continuation ->

            audioBook.Query(query, "Verses", whereClause, null, "Start", PairCallback(

                    fun(sender: Any?, cursor: Any?) {
                        var book: Int = 1;
                        var chapter: Int = 1;
                        var verse: Int = 1;

                        // Rows are ordered by Start, and each row overwrites the previous values,
                        // so the last matching row wins. With no rows or a null cursor, the result
                        // stays 1:1:1.
                        while (cursor != null) {
                            val statement = cursor as SqliteStatement;
                            val hasRow = statement.step();
                            if (!hasRow) break;

                            // Reference is encoded as book * 1000000 + chapter * 1000 + verse
                            val referenceEncoded: Long = Sqlite3.sqlite3_column_int64(statement.handle, 0);
                            // Worked example: 43003016 gives verse 16, chapter 3 (43003 % 1000)
                            // and book 43 (43 % 1000). Any part that comes out as zero is replaced
                            // by 1.
                            val verseItem: Int = (referenceEncoded % 1000).toInt();
                            verse = (if (verseItem > 0) verseItem else 1)

                            val chapterItem: Int = (referenceEncoded / 1000 % 1000).toInt();
                            chapter = (if (chapterItem > 0) chapterItem else 1)

                            val bookItem: Int = (referenceEncoded / 1000 / 1000 % 1000).toInt();
                            book = (if (bookItem > 0) bookItem else 1)
                        }



                        continuation.resume(REF(book,chapter,verse))
                    }
                )
            )
        }

        // Walks down the tree one level at a time, matching by verse location. A miss at any level
        // makes every later level null, and the method then returns null.
        val bookNode = parentNode
            ?.summary
            ?.map { it as LocatedTitledItem }
            ?.firstOrNull { it.getVerseLocation()?.book == ref.book }

        val chapterNode = bookNode
            ?.summary
            ?.map { it as LocatedTitledItem }
            ?.firstOrNull { it.getVerseLocation()?.chapter == ref.chapter };

        val verseNode = chapterNode
            ?.summary
            ?.map { it as LocatedTitledItem }
            ?.firstOrNull { it.getVerseLocation()?.verse == ref.verse };

        if (bookNode != null && chapterNode != null && verseNode != null) {
            return CurrentNavigationNodes(
                bookNode = bookNode,
                chapterNode = chapterNode,
                verseNode = verseNode
            )
        }

        return null
    }

    override suspend fun getReferenceFromWindow(
        parentNode: LocatedTitledItem?,
        windowId: Long,
        productId: Long
    ): CurrentNavigationNodes? {
        return withContext(Dispatchers.IO) {
            // Without a history event, the search falls back to book 43, chapter 1, verse 1.
            // Stored values are compared as Long.
            val historyEvent: HistoryEvent? = HistoryEventManager.getInstance().getEventForWindow(windowId)

            // Children come from getChildrenFromNavigationNode, so a cast failure looks like "not
            // found" here. A null parent or an unmatched book or chapter returns null early.
            val bookNode = parentNode?.let { it ->
                getChildrenFromNavigationNode(it, productId)
                    .firstOrNull { it.getVerseLocation()?.book?.toLong() == (historyEvent?.getInt64AtColumnNamed("book") ?: 43L) }
            } ?: return@withContext null

            val chapterNode = bookNode.let {
                getChildrenFromNavigationNode(it, productId).firstOrNull { it.getVerseLocation()?.chapter?.toLong() == (historyEvent?.getInt64AtColumnNamed("chapter") ?: 1L)}
            } ?: return@withContext null

            val verseNode = chapterNode.let {
                getChildrenFromNavigationNode(it, productId).firstOrNull { it.getVerseLocation()?.verse?.toLong() == (historyEvent?.getInt64AtColumnNamed("verse") ?: 1L) }
            }

            // bookNode and chapterNode are already non-null at this point, so only a missing verse
            // match reaches the null below.
            if (bookNode != null && chapterNode != null && verseNode != null) {
                return@withContext CurrentNavigationNodes(
                    bookNode = bookNode,
                    chapterNode = chapterNode,
                    verseNode = verseNode
                )
            }

            null
        }
    }

    override suspend fun getSearchFromDictionaryNode(
        node: BookNode,
        searchTerm: String
    ): List<LocatedTitledItem> {
        return withContext(Dispatchers.IO) {
            (node as DictionaryWordsBrowser).searchWords(searchTerm).map { it as LocatedTitledItem }
        }
    }

    /**
     * Examples: a podcast in window 2 without a Bible flag gets false. A podcast in any other
     * window gets true. A non-podcast with verse data gets true. A Bible document or Bible audio
     * book always gets true.
     */
    override fun isAllowedGrid(productId: Long, windowId: Int): Boolean {
        val audioBook = AudioUtil.GetAudioBook(productId)
        var hasSpine = audioBook != null && audioBook.isBibleResourceType

        val document = otLibrary.getInstance().getDocument(productId)
        // product kind 3 is a podcast
        val isPodcast = document?.getProductKind() == 3;
        val documentHasVerseData = document?.HasVerseData() == true;

        if (document?.isBible == true) {
            hasSpine = true;
        }

        return hasSpine || (isPodcast && windowId != 2) || (documentHasVerseData && !isPodcast)
    }

    /**
     * Bible audio returns true without touching the document. Otherwise the document's isBible
     * flag decides, and a missing document means false.
     */
    override suspend fun isBible(productId: Long): Boolean {
        val audioBook = AudioUtil.GetAudioBook(productId)

        if (audioBook == null || !audioBook.isBibleResourceType) {
            val document = otLibrary.getInstance().getDocument(productId)
            return document?.isBible == true
        }else{
            return true
        }
    }

    override fun isCanonicalOrdering(settingsCoreData: StateFlow<SettingsCoreData>): Flow<Boolean> {
        // Emits a mapped value for each settings state the StateFlow emits.
        return settingsCoreData.map { it.tocCoreData.canonicalListOrdering }
    }

    override suspend fun isDictionary(productId: Long): Boolean {
        val document = otLibrary.getInstance().getDocument(productId)

        // A null document or null content, or a missing flag, all give false.
        return document?.getContent()?.hasFlag("dictionary") == true
    }

    /**
     * Style id 1240 reads the study Bible field, and every other id reads the general one. A
     * stored value other than GRID's id reads as list.
     */
    override fun isGrid(
        styleSettingId: Int,
        settingsCoreData: StateFlow<SettingsCoreData>
    ): Flow<Boolean> {
        // 1240 is the study Bible verse chooser style setting
        if (styleSettingId == 1240) {
            val isStudyBibleGrid = settingsCoreData.map {
                it.tocCoreData.studyBibleVerseChooserBrowse == VerseChooserStyleEnum.GRID.id
            }
            return isStudyBibleGrid
        }else{
            val isGrid = settingsCoreData.map {
                it.tocCoreData.verseChooserBrowse == VerseChooserStyleEnum.GRID.id
            }
            return isGrid
        }
    }

    override fun isGridCompact(settingsCoreData: StateFlow<SettingsCoreData>): Flow<Boolean> {
        return settingsCoreData.map { it.tocCoreData.verseChooserCompactGrid };
    }

    override fun isShaded(settingsCoreData: StateFlow<SettingsCoreData>): Flow<Boolean> {
        return settingsCoreData.map { it.tocCoreData.verseChooserShading };
    }

    override fun setIsCanonicalOrdering(newValue: Boolean) {
        // Writes the boolean straight to settings id 1244. No analytics event is logged here,
        // unlike the shading and display-mode setters.
        SettingsManager.getInstance().setBoolean(1244, newValue, true)
    }

    /**
     * Stores the enum id under the caller's style setting id, the same id isGrid uses to choose
     * which field it reads, and then logs an analytics event.
     */
    override suspend fun setIsGrid(styleSettingId: Int, isGrid: Boolean) {
        val vcse: VerseChooserStyleEnum = if (isGrid) VerseChooserStyleEnum.GRID else VerseChooserStyleEnum.LIST
        SettingsManager.getInstance()
            .setInt64(styleSettingId, true, vcse.id);
        AnalyticsDelegate.logEvent("go_to", "switch_display_mode");
    }

    override suspend fun setIsGridCompact(newValue: Boolean) {
        // Writes only the setting and logs no analytics event, unlike setIsShaded.
        SettingsManager.getInstance()
            .setBoolean(1330, newValue, true);
    }


    override suspend fun setIsShaded(newValue: Boolean) {
            SettingsManager.getInstance()
                .setBoolean(1329, newValue, true)
        AnalyticsDelegate.logEvent("go_to", "toggle_shading");
    }



}
