package quabevio.melvovio.fragments.annotations.viewModels

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationCreationEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum
import quabevio.melvovio.fragments.annotations.repo.AnnotationsRepo
import quabevio.melvovio.fragments.annotations.repo.TagRepo

/**
 * Tags made through the tag repo are offered by the tag list; a note created from a tag's list
 * carries that tag, and the notes overview filtered by the tag lists only the notes tagged with it
 * (not an untagged note, nor one with another tag).
 */
@RunWith(RobolectricTestRunner::class)
class TaggedNotesOverviewTest {

    @Test
    fun noteCreatedUnderATagIsListedUnderThatTagOnly() = runBlocking {
        TagRepo.createTag("Workplace")
        TagRepo.createTag("Prayer list")

        val tags = TagSelectionViewModel().tagSelectionStateModel.value.tags
            .filter { it.getStringAtColumnNamed("name")?.value in setOf("Workplace", "Prayer list") }
        assertEquals(listOf("Prayer list", "Workplace"), tags.map { it.getStringAtColumnNamed("name")?.value })
        val prayer = tags[0].GetObjectId()
        val work = tags[1].GetObjectId()

        AnnotationsRepo.getOrCreateAnnotationItemForOtAnnotationId(0L, 0L, 0L, AnnotationCreationEnum.JUST_TEXT, 0L)
        val prayerNote = AnnotationsRepo.getOrCreateAnnotationItemForOtAnnotationId(0L, 0L, prayer, AnnotationCreationEnum.JUST_TEXT, 0L)
        AnnotationsRepo.getOrCreateAnnotationItemForOtAnnotationId(0L, 0L, work, AnnotationCreationEnum.JUST_TEXT, 0L)

        val overview = AnnotationsOverviewViewModel(prayer, null, AnnotationTypeEnum.NOTES.coreEnumInt, -1L)
        overview.reloadDataWorkerThreadWrapper()
        val listed = withTimeout(10000) { overview.annotationOverviewModel.first { !it.loading && it.annotations.isNotEmpty() } }
        assertEquals(listOf(prayerNote.otAnnotation.GetObjectId()), listed.annotations.map { it.annotationId })
    }
}
