package core.otBook.annotations;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.otBook.util.otBookLocation;
import core.otFoundation.util.otArray;
import quabevio.melvovio.QuabeVioApplication;

/**
 * A note laid over Psalm 23:1-3 of a Bible (as the verse range popup does) is stored, and the text
 * engine's look-up of each verse's notes finds it on the verses it covers and only there.
 */
@RunWith(RobolectricTestRunner.class)
public class otAnnotationContextManagerTest {
    @Test
    public void aNoteOverAVerseRangeIsStoredAndFoundOnItsVerses() {
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded();
        otAnnotationContextManager manager = otAnnotationContextManager.Instance();
        otBookLocation start = otBookLocation.CreateBcvLocation(19, 23, 1);
        start.SetDocId(77L);
        otBookLocation end = otBookLocation.CreateBcvLocation(19, 23, 3);
        end.SetDocId(77L);

        long id = manager.AddNoteAt(start, end, true).getObjectId();

        otArray<otManagedAnnotation> onVerse2 = manager.GetAnnotationsForBCVLocation(
                otManagedAnnotation.ANNOTATIONS_NOTE_TYPE_ID, 19, 23, 2);
        assertEquals(1, onVerse2.Length());
        assertEquals(id, onVerse2.GetAt(0).getObjectId());
        assertEquals(0, manager.GetAnnotationsForBCVLocation(
                otManagedAnnotation.ANNOTATIONS_NOTE_TYPE_ID, 19, 23, 4).Length());
        assertEquals(0, manager.GetAnnotationsForBCVLocation(
                otManagedAnnotation.ANNOTATIONS_HIGHLIGHT_TYPE_ID, 19, 23, 2).Length());

        // The note editor opens the stored note by its id.
        otManagedAnnotation stored = manager.createExistingManagedAnnotationHavingId(id);
        assertEquals(otManagedAnnotation.ANNOTATIONS_NOTE_TYPE_ID, stored.GetAnnotationTypeId());
        assertEquals(77L, stored.GetDocId());
        assertEquals(3L, stored.GetVerseEnd());
    }
}
