/*
 * Each test creates notes through the annotation repo and reads them back, either through an
 * overview view model or straight from the repo's id query. The overview's state flow is awaited
 * with first inside a ten-second timeout, so a state that never arrives fails the test instead of
 * hanging it.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationCreationEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel
import quabevio.melvovio.fragments.annotations.repo.AnnotationsRepo
import unnamed.AnnotationManager

/**
 * Notes made and titled through the annotation repo are listed by the notes overview with their
 * titles; typing in the overview's search box narrows the list to the matching note.
 */
@RunWith(RobolectricTestRunner::class)
class AnnotationsOverviewViewModelTest {

    /**
     * Creates a plain-text note with every id argument zero, sets its title and returns the note's
     * object id. The tests use that id to pick the note out of lists that may also hold other
     * notes.
     */
    private fun newNote(title: String): Long {
        val item = AnnotationsRepo.getOrCreateAnnotationItemForOtAnnotationId(0L, 0L, 0L, AnnotationCreationEnum.JUST_TEXT, 0L)
        AnnotationsRepo.updateAnnotationTitle(item.otAnnotation, title)
        return item.otAnnotation.GetObjectId()
    }

    /**
     * Maps each listed note's id to its short description. An item whose value is null maps to
     * null, which then fails the title checks.
     */
    private fun titles(state: AnnotationOverviewStateModel): Map<Long, String?> =
        state.annotations.associate { it.annotationId to it.annotationItem.value?.shortDescription }

    @Test
    fun savedNotesAreListedAndSearchNarrowsThem() = runBlocking {
        val psalm = newNote("Quiet waters by Psalm 23")
        val errand = newNote("Errands for Thursday")

        val overview = AnnotationsOverviewViewModel(null, null, AnnotationTypeEnum.NOTES.coreEnumInt, -1L)
        overview.reloadDataWorkerThreadWrapper()
        val listed = withTimeout(10000) {
            // The check uses containsAll rather than equality, because notes made by other tests
            // in the same store may also be listed.
            overview.annotationOverviewModel.first { state -> !state.loading && state.annotations.map { it.annotationId }.containsAll(listOf(psalm, errand)) }
        }
        assertEquals("Quiet waters by Psalm 23", titles(listed)[psalm])
        assertEquals("Errands for Thursday", titles(listed)[errand])

        // The update is called on the state object, which carries the action. The lower-case query
        // has to match a capitalised title, so matching is expected to ignore case.
        listed.updateSearchText("quiet waters")
        val found = withTimeout(10000) {
            // Exactly one hit must remain, because "Errands for Thursday" lacks the searched
            // words.
            overview.annotationOverviewModel.first { it.searchText == "quiet waters" && !it.loading && it.annotations.size == 1 }
        }
        assertEquals(mapOf(psalm to "Quiet waters by Psalm 23"), titles(found))
    }

    @Test
    fun verseOrderDescendingListsNotesWithoutAVerseLast() {
        val loose = newNote("Errands for Friday")
        val onVerse = newNote("Genesis 1:6")
        AnnotationManager.getInstance().getAnnotation(onVerse)!!.run { putInt64AtColumnNamed("book_begin", 1L); Save() }
        val ids = AnnotationsRepo.loadAnnotationIds(AnnotationTypeEnum.NOTES.coreEnumInt, 8L, null, null, null)
        // This passes only if onVerse is present and comes before loose. With onVerse at 0 and
        // loose at 1, 0 in 0 until 1 holds. If either note is missing, indexOf gives -1 and the
        // check fails. The list itself is the failure message.
        assertTrue(ids.toString(), ids.indexOf(onVerse) in 0 until ids.indexOf(loose))
    }
}
