package quabevio.melvovio.fragments.annotations.viewModels

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.UserTagsTable

/**
 * A tag made on the tag editor is listed on the tags screen; renamed on the editor it is listed under its new
 * name, and deleted from the tags screen it is gone.
 */
@RunWith(RobolectricTestRunner::class)
class TagCreationOrEditViewModelTest {

    private fun listed(name: String): UserTagsTable? {
        val tags = TagSelectionViewModel()
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            tags.tagSelectionStateModel.value.tags.firstOrNull { it.getStringAtColumnNamed("name")?.value == name }?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun tagIsMadeRenamedAndDeleted() {
        val maker = TagCreationOrEditViewModel(-1L).tagCreationOrEditStateModel.value
        maker.updateTagName("Shepherd psalms 4417")
        maker.onConfirmChanges()
        val made = listed("Shepherd psalms 4417")!!

        val editor = TagCreationOrEditViewModel(made.GetObjectId()).tagCreationOrEditStateModel.value
        assertEquals("Shepherd psalms 4417", editor.tagName)
        editor.updateTagName("Psalms of David 4417")
        editor.onConfirmChanges()
        val renamed = listed("Psalms of David 4417")!!
        assertEquals(made.GetObjectId(), renamed.GetObjectId())

        TagSelectionViewModel().tagSelectionStateModel.value.deleteTag(renamed)
        assertFalse(TagSelectionViewModel().tagSelectionStateModel.value.tags.any { it.GetObjectId() == made.GetObjectId() })
    }
}
