/*
 * The test saves a highlighter through the editor's state value, edits it, then deletes it through
 * the selection view model, checking the result after each step. Lookups go through listed, which
 * polls a fresh selection view model until the named highlighter appears.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.fragments.annotations.repo.HighlighterRepo
import unnamed.HighlightEntity

/**
 * A highlighter made on the highlighter editor (a name and the underline style) is listed among the
 * highlighters; edited again, its new name and style are kept; deleted from the list, it is gone.
 */
@RunWith(RobolectricTestRunner::class)
class HighlighterCreationOrEditViewModelTest {

    private fun listed(name: String): HighlightEntity {
        val highlighters = HighlighterSelectionViewModel()
        // Runs up to 100 rounds: idle the main looper so queued work runs, search by exact name,
        // then sleep 20 ms. Because repeat is inline, the return inside it exits listed itself.
        // After the last round it throws with the missing name.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            highlighters.highlighterSelectionStateModel.value.highlighters
                .firstOrNull { it.getStringAtColumnNamed("name")?.value == name }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("$name is not listed")
    }

    @Test
    fun highlighterIsMadeAndEdited() {
        val maker = HighlighterCreationOrEditViewModel(-1L).highlighterStateModel.value
        maker.updateHighlighterName("Key verses 6631")
        maker.changeBrushType(2)
        maker.onSave()
        val made = listed("Key verses 6631")
        // The brush type passed to changeBrushType is what appears in the highlight_type column: 2
        // here, and 1 after the edit.
        assertEquals(2L, made.getInt64AtColumnNamed("highlight_type"))

        val editor = HighlighterCreationOrEditViewModel(made.GetObjectId())
        assertEquals("Key verses 6631", editor.highlighterStateModel.value.highlighterName)
        editor.highlighterStateModel.value.updateHighlighterName("Promises 6631")
        editor.highlighterStateModel.value.changeBrushType(1)
        editor.highlighterStateModel.value.onSave()
        val edited = listed("Promises 6631")
        // The id is the same after the rename, so the edit changed the existing highlighter
        // instead of adding a new one.
        assertEquals(made.GetObjectId(), edited.GetObjectId())
        assertEquals(1L, edited.getInt64AtColumnNamed("highlight_type"))

        HighlighterSelectionViewModel().highlighterSelectionStateModel.value.deleteHighlighter(edited)
        // This is checked through the repo rather than the list, so the highlighter must be gone
        // from the store.
        assertNull(HighlighterRepo.getHighlighterFromId(edited.GetObjectId()))
    }
}
