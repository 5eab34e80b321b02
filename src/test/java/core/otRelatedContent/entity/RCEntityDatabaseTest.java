package core.otRelatedContent.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.otBook.location.otVerseLocation;
import quabevio.melvovio.QuabeVioApplication;
import unnamed.AppServices;
import unnamed.FileDirectory;
import unnamed.FileEntry;
import unnamed.KeyedStore;
import unnamed.ObjectArray;
import unnamed.QueryResult2;

/**
 * An entity database with two people, each tied to a verse range, installed in the settings folder:
 * the look-up screen finds a person by a plural of the name, and the related content of a passage
 * lists only the person whose range it meets.
 */
@RunWith(RobolectricTestRunner.class)
public class RCEntityDatabaseTest {
    private static long addEntity(RCEntityDatabase db, String identifier, String title, long from, long to) {
        KeyedStore entity = new KeyedStore(Object.class);
        entity.putValue("identifier", identifier);
        entity.putValue("title", title);
        entity.putValue("entity_type_id", 1L);
        long entityId = db.Insert(RCEntity.TableName(), entity);
        KeyedStore range = new KeyedStore(Object.class);
        range.putValue(RCVerseRange.START_COLUMN_NAME, from);
        range.putValue(RCVerseRange.END_COLUMN_NAME, to);
        long rangeId = db.Insert(RCVerseRange.TableName(), range);
        assertTrue(db.AssociateEntities(new RCEntity(entityId, db), new RCVerseRange(rangeId, db)));
        return entityId;
    }

    @Test
    public void entitiesAreFoundByNameAndByTheVersesTheyMeet() {
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded();
        File file = new File(((FileDirectory) AppServices.getSettings()).file, "otEntityDatabase.sqlite");
        RCEntityDatabase seed = new RCEntityDatabase(new FileEntry(file));
        assertTrue(seed.Open(2));
        // Exodus 3:1-10 and Genesis 12:1-5, as the verse keys the database keeps.
        long exodus1 = new otVerseLocation(2, 3, 1).GetHash();
        long exodus10 = new otVerseLocation(2, 3, 10).GetHash();
        long moses = addEntity(seed, "moses", "Moses", exodus1, exodus10);
        long abram = addEntity(seed, "abram", "Abram", new otVerseLocation(1, 12, 1).GetHash(),
                new otVerseLocation(1, 12, 5).GetHash());
        seed.Close();

        RCEntityDatabase entities = RCEntityDatabase.Instance();
        ObjectArray found = entities.FindEntities("Abrams");
        assertEquals(1, found.Length());
        assertEquals(abram, ((RCEntity) found.elements[0]).GetObjectId());
        assertEquals("abram", ((RCEntity) found.elements[0]).GetIdentifier());

        QueryResult2 inPassage = entities.GetEntitiesFromVerseRange(new otVerseLocation(2, 3, 5), new otVerseLocation(2, 4, 1), -1);
        assertEquals(1, inPassage.items.size());
        assertEquals(moses, ((RCEntity) inPassage.items.get(0)).GetObjectId());
    }
}
