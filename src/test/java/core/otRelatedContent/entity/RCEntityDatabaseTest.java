package core.otRelatedContent.entity;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.database.sqlite.SQLiteDatabase;

import core.otBook.location.otVerseLocation;
import quabevio.melvovio.QuabeVioApplication;
import unnamed.AppServices;
import unnamed.FileDirectory;
import unnamed.LazyValue;
import unnamed.MultiCallback;
import unnamed.ObjectArray;
import unnamed.QueryResult2;

/**
 * An entity database with two people, each tied to a verse range, installed in the settings folder:
 * the look-up screen finds a person by a plural of the name, and the related content of a passage
 * lists only the person whose range it meets.
 */
@RunWith(RobolectricTestRunner.class)
public class RCEntityDatabaseTest {
    private static long addEntity(SQLiteDatabase db, String identifier, String title, long from, long to) {
        db.execSQL("INSERT INTO entities (identifier, title, entity_type_id) VALUES (?, ?, 1)", new Object[] {identifier, title});
        long entityId = db.compileStatement("SELECT last_insert_rowid()").simpleQueryForLong();
        db.execSQL("INSERT INTO verse_ranges (start, end) VALUES (?, ?)", new Object[] {from, to});
        long rangeId = db.compileStatement("SELECT last_insert_rowid()").simpleQueryForLong();
        db.execSQL("INSERT INTO entity_verse_ranges (entity_id, verse_range_id) VALUES (?, ?)", new Object[] {entityId, rangeId});
        return entityId;
    }

    @Test
    public void entitiesAreFoundByNameAndByTheVersesTheyMeet() {
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded();
        File file = new File(((FileDirectory) AppServices.getSettings()).file, "otEntityDatabase.sqlite");
        // The settings folder and the engine's entity database outlive a test in this JVM (a first run there
        // downloads the store's): the file is made afresh, opened afresh, and removed.
        file.delete();
        RCEntityDatabase.sInstance = new LazyValue(new MultiCallback(11));
        // The installed file's tables, as the engine's data model names them. On a device
        // verse_ranges is an R*Tree; Robolectric's SQLite has no rtree module, so here it is a plain
        // table with the same columns.
        SQLiteDatabase seed = SQLiteDatabase.openOrCreateDatabase(file, null);
        seed.execSQL("CREATE TABLE entities (identifier TEXT, title TEXT, caption TEXT, entity_type_id INTEGER)");
        seed.execSQL("CREATE TABLE verse_ranges (start INTEGER, end INTEGER)");
        seed.execSQL("CREATE TABLE entity_verse_ranges (entity_id INTEGER, verse_range_id INTEGER)");
        // Verse keys as the engine packs them (book << 16 | chapter << 8 | verse): Exodus 3:1-10
        // and Genesis 12:1-5.
        long moses = addEntity(seed, "moses", "Moses", new otVerseLocation(2, 3, 1).GetHash(),
                new otVerseLocation(2, 3, 10).GetHash());
        long abram = addEntity(seed, "abram", "Abram", new otVerseLocation(1, 12, 1).GetHash(),
                new otVerseLocation(1, 12, 5).GetHash());
        seed.setVersion(1);
        seed.close();

        try {
            RCEntityDatabase entities = RCEntityDatabase.Instance();
            ObjectArray found = entities.FindEntities("Abrams");
            assertEquals(1, found.Length());
            assertEquals(abram, ((RCEntity) found.elements[0]).GetObjectId());
            assertEquals("abram", ((RCEntity) found.elements[0]).GetIdentifier());

            QueryResult2 inPassage = entities.GetEntitiesFromVerseRange(new otVerseLocation(2, 3, 5), new otVerseLocation(2, 4, 1), -1);
            assertEquals(1, inPassage.items.size());
            assertEquals(moses, ((RCEntity) inPassage.items.get(0)).GetObjectId());
        } finally {
            file.delete();
            RCEntityDatabase.sInstance = new LazyValue(new MultiCallback(11));
        }
    }
}
