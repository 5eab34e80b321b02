/*
 * The helper and each test act on the current value of the category editor's state: they set a
 * name, then confirm, cancel or delete, and check the result through CategoryRepo and
 * AnnotationsRepo. Passing -1L as the category id opens a new category, and its id is read from
 * the state after confirming.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationCreationEnum
import quabevio.melvovio.fragments.annotations.repo.AnnotationsRepo
import quabevio.melvovio.fragments.annotations.repo.CategoryRepo

/**
 * A category opened again on the category editor is renamed there; the editor's delete removes it with the
 * notes in it. A new
 * category that the editor leaves without saving is not kept.
 */
@RunWith(RobolectricTestRunner::class)
class CategoryCreationOrEditViewModelTest {

    private fun make(name: String): Long {
        val created = CategoryCreationOrEditViewModel(1L, -1L).categoryStateModel.value
        created.updateCategoryName(name)
        created.onConfirmChanges()
        return created.category.otCategory.GetObjectId()
    }

    @Test
    fun categoryIsRenamedAndDeleted() {
        val id = make("Prayer journal 5521")

        val editor = CategoryCreationOrEditViewModel(1L, id).categoryStateModel.value
        assertEquals("Prayer journal 5521", editor.categoryName)
        editor.updateCategoryName("Answered prayers 5521")
        editor.onConfirmChanges()
        // The name is read from the stored column, so the rename must have been written to the
        // store, not just held in the editor's state.
        assertEquals("Answered prayers 5521", CategoryRepo.getCategory(id)!!.otCategory.getStringAtColumnNamed("name")?.value)

        // Passing the category id as the second argument files this note in the category. Deleting
        // the category must therefore also remove the note.
        val note = AnnotationsRepo.getOrCreateAnnotationItemForOtAnnotationId(0L, id, 0L, AnnotationCreationEnum.JUST_TEXT, 0L)
        // The delete runs from a new view model opened on the same id.
        CategoryCreationOrEditViewModel(1L, id).categoryStateModel.value.onDeleteCategory()
        assertNull(CategoryRepo.getCategory(id))
        assertNull(AnnotationsRepo.getAnnotationItemForOtAnnotationId(note.otAnnotation.GetObjectId()))
    }

    @Test
    fun newCategoryLeftUnsavedIsNotKept() {
        val created = CategoryCreationOrEditViewModel(1L, -1L).categoryStateModel.value
        created.updateCategoryName("Draft 5522")
        created.onCancelChanges()
        // The new category already has an object id in memory, but after the cancel the repo must
        // not find it.
        assertNull(CategoryRepo.getCategory(created.category.otCategory.GetObjectId()))
    }
}
