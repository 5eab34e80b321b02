/*
 * The test creates "Sermons" through the category editor, adds one note inside it and one at the
 * root, and opens two overviews. One is opened on 1L, the same value the editor received as its
 * first argument. The other is opened on the new category's id. Each list is awaited until loading
 * ends and the expected note is present. The category's row on the root list must show one note.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationCreationEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum
import quabevio.melvovio.fragments.annotations.repo.AnnotationsRepo

/**
 * A category named on the category editor stands under the root category; a note created inside
 * it is counted on the category's row of the root list and listed when the category is opened,
 * while a note made at the root stays in the root list.
 */
@RunWith(RobolectricTestRunner::class)
class CategoryNotesOverviewTest {

    /**
     * Reloads the overview, then waits up to ten seconds for a settled state that lists noteId.
     * Waiting for a known note, rather than only for loading to end, avoids reading an earlier
     * list that lacks it.
     */
    private suspend fun settledList(overview: AnnotationsOverviewViewModel, noteId: Long) =
        withTimeout(10000) {
            overview.reloadDataWorkerThreadWrapper()
            overview.annotationOverviewModel.first { state -> !state.loading && state.annotations.any { it.annotationId == noteId } }
        }

    @Test
    fun noteMadeInACategoryIsListedThere() = runBlocking {
        val editor = CategoryCreationOrEditViewModel(1L, -1L)
        val created = editor.categoryStateModel.value
        created.updateCategoryName("Sermons")
        created.onConfirmChanges()
        val sermons = created.category.otCategory.GetObjectId()

        // The category id as the second argument puts this note inside Sermons. The next call
        // passes zero, which leaves its note at the root.
        val inSermons = AnnotationsRepo.getOrCreateAnnotationItemForOtAnnotationId(0L, sermons, 0L, AnnotationCreationEnum.JUST_TEXT, 0L)
        val atRoot = AnnotationsRepo.getOrCreateAnnotationItemForOtAnnotationId(0L, 0L, 0L, AnnotationCreationEnum.JUST_TEXT, 0L)

        val root = settledList(AnnotationsOverviewViewModel(null, null, AnnotationTypeEnum.NOTES.coreEnumInt, 1L), atRoot.otAnnotation.GetObjectId())
        assertFalse(root.annotations.any { it.annotationId == inSermons.otAnnotation.GetObjectId() })
        // Filtering by id and comparing with a one-pair list checks that Sermons appears exactly
        // once, with its name and a count of one visible note.
        assertEquals(listOf("Sermons" to 1), root.categories.filter { it.otCategory.GetObjectId() == sermons }
            .map { it.otCategory.getStringAtColumnNamed("name")?.value to it.numberOfVisibleAnnotations })

        val opened = settledList(AnnotationsOverviewViewModel(null, null, AnnotationTypeEnum.NOTES.coreEnumInt, sermons), inSermons.otAnnotation.GetObjectId())
        // The opened category must list only its own note, so the root note must not appear.
        assertEquals(listOf(inSermons.otAnnotation.GetObjectId()), opened.annotations.map { it.annotationId })
    }
}
