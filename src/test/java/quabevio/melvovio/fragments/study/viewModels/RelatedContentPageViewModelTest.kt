/*
 * Each test registers a query for the RESOURCE_GUIDE window type in RelatedContentQueryRepo and
 * then builds RelatedContentPageViewModel, which reads the query when it is created. The People
 * test seeds a real entity database file in the settings folder and resets the RCEntityDatabase
 * singleton by reflection before and after. The other two tests use stub queries and sections.
 * They collect the page's content flow on Dispatchers.IO into blocking queues, because the test
 * thread blocks in poll. Each test cleans up in finally: the database file and the singleton, or
 * the collector and the page.
 */
package quabevio.melvovio.fragments.study.viewModels

import android.database.sqlite.SQLiteDatabase
import core.otBook.location.otVerseLocation
import core.otFoundation.application.otNotificationCenter
import core.otRelatedContent.entity.RCEntity
import core.otRelatedContent.entity.RCEntityDatabase
import core.otRelatedContent.items.IRCItem
import core.otRelatedContent.query.IRCQuery
import core.otRelatedContent.query.RCBibleInfoQueryLocation
import core.otRelatedContent.query.RCUserConfigQuery
import core.otRelatedContent.results.IRCSection
import core.otRelatedContent.results.RCEntitySection
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quabevio.melvovio.QuabeVioApplication
import unnamed.DefaultVersification
import unnamed.AppServices
import unnamed.CancellationToken
import unnamed.FileDirectory
import unnamed.LazyValue
import unnamed.MultiCallback
import unnamed.ObjectArray

/**
 * The study page of a verse: its People section lists the person whose verse range the verse
 * meets, from the installed entity database, and not the person of another passage. A section's
 * "more" loads all its items into a new map and leaves the map shown before as it was. A load that
 * a newer one overtook sends nothing.
 */
@RunWith(RobolectricTestRunner::class)
class RelatedContentPageViewModelTest {
    /**
     * Three rows are inserted per person: the entity, its verse range (stored as GetHash values),
     * and the link between them. last_insert_rowid is read straight after each insert to get the
     * ids for the link row.
     */
    private fun SQLiteDatabase.person(identifier: String, title: String, from: otVerseLocation, to: otVerseLocation) {
        execSQL("INSERT INTO entities (identifier, title, entity_type_id) VALUES (?, ?, 1)", arrayOf(identifier, title))
        val entity = compileStatement("SELECT last_insert_rowid()").simpleQueryForLong()
        execSQL("INSERT INTO verse_ranges (start, end) VALUES (?, ?)", arrayOf(from.GetHash(), to.GetHash()))
        val range = compileStatement("SELECT last_insert_rowid()").simpleQueryForLong()
        execSQL("INSERT INTO entity_verse_ranges (entity_id, verse_range_id) VALUES (?, ?)", arrayOf(entity, range))
    }

    @Test
    fun thePeopleSectionListsThePersonOfTheVerse() = runBlocking {
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded()
        // Tables as in RCEntityDatabaseTest (verse_ranges is a plain table: no rtree module here).
        // The settings folder outlives a test in this JVM, so the file is made afresh and removed.
        val file = File((AppServices.getSettings() as FileDirectory).file, "otEntityDatabase.sqlite")
        // The file is deleted first so that rows left from an earlier test in this JVM cannot add
        // people.
        file.delete()
        // the engine's entity database is one instance for the process: opened afresh on this file, and again after
        val instance = RCEntityDatabase::class.java.getDeclaredField("sInstance").apply { isAccessible = true }
        instance.set(null, LazyValue(MultiCallback(11)))
        val seed = SQLiteDatabase.openOrCreateDatabase(file, null)
        seed.execSQL("CREATE TABLE entities (identifier TEXT, title TEXT, caption TEXT, entity_type_id INTEGER)")
        seed.execSQL("CREATE TABLE verse_ranges (start INTEGER, end INTEGER)")
        seed.execSQL("CREATE TABLE entity_verse_ranges (entity_id INTEGER, verse_range_id INTEGER)")
        // Moses covers Exodus 3:1 to 3:10, which includes 3:5. Abram covers Genesis 12:1 to 12:5,
        // which does not.
        seed.person("moses", "Moses", otVerseLocation(2, 3, 1), otVerseLocation(2, 3, 10))
        seed.person("abram", "Abram", otVerseLocation(1, 12, 1), otVerseLocation(1, 12, 5))
        seed.version = 1
        seed.close()

        // The reader hands the page its query for Exodus 3:5, as a drill-in does.
        val query = RCUserConfigQuery()
        // The start and end are the same verse, so the query covers Exodus 3:5 alone.
        query.SetLocation(RCBibleInfoQueryLocation(DefaultVersification.getDefaultFormatter(), otVerseLocation(2, 3, 5), otVerseLocation(2, 3, 5)))
        RelatedContentQueryRepo.addQuery(query, RelatedContentQueryWindowType.RESOURCE_GUIDE)
        // The query must be registered before the page is built, because the page takes it from
        // the repository for this window type.
        val page = RelatedContentPageViewModel(true, "", RelatedContentQueryWindowType.RESOURCE_GUIDE)

        try {
            val sections = withTimeout(30000) {
                // The content starts out null or without entity sections, so the wait is for the
                // first map that holds an RCEntitySection.
                page.resourceGuideViewStateFlow.value.content.first { map -> map != null && map.keys.any { it is RCEntitySection } }
            }!!
            // The plural title is taken for entity type 1, the entity_type_id that person()
            // writes.
            val people = sections.entries.first { (it.key as? RCEntitySection)?.GetTitle() == RCEntity.GetPluralTitle(1) }.value
            assertEquals(listOf("Moses"), people.map { (it as RCEntity).GetTitle() })
        } finally {
            file.delete()
            instance.set(null, LazyValue(MultiCallback(11)))
        }
    }

    private class Item(private val title: String) : IRCItem {
        override fun GetTitle() = title
        override fun GetSubtitle() = ""
        override fun GetItemIdentifier() = title
    }

    /**
     * LoadData with a count returns that many items, named "Item 1" upward. LoadData without a
     * count returns 8.
     */
    private class Section(private val title: String = "Section") : IRCSection {
        private fun items(count: Int) = ObjectArray(IRCItem::class.java, *Array<Any>(count) { Item("Item ${it + 1}") })
        override fun GetTitle() = title
        override fun LoadData(count: Int, token: CancellationToken?) = items(count)
        override fun LoadData(token: CancellationToken?) = items(8)
    }

    @Test
    fun moreOfASectionLeavesTheMapShownBeforeAsItWas() = runBlocking {
        val section = Section()
        val query = object : IRCQuery {
            override fun GetSections(token: CancellationToken?) = ObjectArray(IRCSection::class.java, section)
            override fun GetTitle() = "Query"
            override fun GetSubtitle() = ""
            override fun GetItemIdentifier() = "query"
        }
        RelatedContentQueryRepo.addQuery(query, RelatedContentQueryWindowType.RESOURCE_GUIDE)
        val page = RelatedContentPageViewModel(true, "", RelatedContentQueryWindowType.RESOURCE_GUIDE)
        val maps = LinkedBlockingQueue<Map<IRCSection, List<IRCItem>>>()
        // A queue is used because the collector runs on another thread while the test thread
        // blocks waiting for maps.
        val collector = launch(Dispatchers.IO) { page.resourceGuideViewStateFlow.value.content.collect { if (it != null) maps.put(it) } }
        try {
            val shown = maps.poll(30, TimeUnit.SECONDS)!!
            // The first map holds 5 items, so the page's first load asks for 5.
            assertEquals(5, shown.getValue(section).size)
            page.loadSection(section)
            // Intermediate maps are skipped until one holds all 8 items.
            while (maps.poll(30, TimeUnit.SECONDS)!!.getValue(section).size != 8) continue
            // The map received first still holds 5 items, so the "more" load built a new map
            // rather than changing this one.
            assertEquals(5, shown.getValue(section).size)
        } finally {
            collector.cancel()
            // The collector is cancelled and the page cleared so that their work does not run on
            // into other tests.
            page.onCleared()
        }
    }

    @Test
    fun aLoadOvertakenByANewerLoadSendsNothing() = runBlocking {
        // The semaphore counts calls that reached GetSections. The latch holds those calls until
        // release.
        val started = Semaphore(0)
        val release = CountDownLatch(1)
        var changed = false
        val query = object : IRCQuery {
            override fun GetSections(token: CancellationToken?): ObjectArray {
                if (changed) return ObjectArray(IRCSection::class.java, Section("New"))
                started.release()
                release.await(30, TimeUnit.SECONDS)
                return ObjectArray(IRCSection::class.java, Section("Old"))
            }
            override fun GetTitle() = "Query"
            override fun GetSubtitle() = ""
            override fun GetItemIdentifier() = "query"
        }
        RelatedContentQueryRepo.addQuery(query, RelatedContentQueryWindowType.RESOURCE_GUIDE)
        val page = RelatedContentPageViewModel(true, "", RelatedContentQueryWindowType.RESOURCE_GUIDE)
        val titles = LinkedBlockingQueue<String>()
        val collector = launch(Dispatchers.IO) { page.resourceGuideViewStateFlow.value.content.collect { if (it != null) titles.put(it.keys.single().GetTitle()) } }
        try {
            // The page's first loads wait in GetSections while a configuration change starts a newer one.
            assertTrue(started.tryAcquire(2, 30, TimeUnit.SECONDS))
            // The flag is set before the notification so that the newer load returns "New" at once
            // instead of blocking.
            changed = true
            otNotificationCenter.Instance().PostNotification(null, "rc_config_changed")
            // "New" arrives while the older loads are still blocked in GetSections.
            assertEquals("New", titles.poll(30, TimeUnit.SECONDS))
            release.countDown()
            // Once the older loads are released, nothing arrives for 5 seconds, so their "Old"
            // results are never sent.
            assertNull(titles.poll(5, TimeUnit.SECONDS))
        } finally {
            collector.cancel()
            page.onCleared()
        }
    }
}
