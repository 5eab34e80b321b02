/*
 * Both tests create a one-verse note with addNote and open NoteEditorViewModel on it with
 * NO_CREATION, since the note already exists. The first test sets the label through the editor's
 * state and reads it back through a reloaded notes overview. The second acts as the page through
 * the editor's Quill JavaScript interface and polls the repo until the reported text is stored.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import android.os.Looper
import core.otBook.location.otVerseLocation
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationCreationEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.repo.AnnotationsRepo
import unnamed.AnnotationManager
import unnamed.TextString

/**
 * A note on a verse, titled in the note editor, is saved with that title and found again in the notes
 * overview; the text its page reports is saved with the note.
 */
@RunWith(RobolectricTestRunner::class)
class NoteEditorViewModelTest {

    @Test
    fun noteTitledInTheEditorIsFoundInTheOverview() = runBlocking {
        val verse = otVerseLocation(88001L, 1, 1, 0L, 3)
        // Start and end are the same location, so the note covers one verse, and its text starts
        // empty.
        val note = AnnotationManager.getInstance().addNote(verse, verse, TextString(""), null)

        val editor = NoteEditorViewModel(note.GetObjectId(), -1L, -1L, AnnotationCreationEnum.NO_CREATION.ordinal, 1L, ContainingWindowEnum.ACTIVITY)
        // No save call follows, so the label must reach the store from this update alone for the
        // overview to show it.
        editor.noteEditorStateModel.value.updateAnnotationLabel("Let there be light 7781")

        val overview = AnnotationsOverviewViewModel(null, null, AnnotationTypeEnum.NOTES.coreEnumInt, -1L)
        overview.reloadDataWorkerThreadWrapper()
        val listed = withTimeout(10000) {
            // Waits for a settled state that includes this note, since other notes may be listed
            // too.
            overview.annotationOverviewModel.first { state -> !state.loading && state.annotations.any { it.annotationId == note.GetObjectId() } }
        }
        val item = listed.annotations.first { it.annotationId == note.GetObjectId() }.annotationItem.value
        assertEquals("Let there be light 7781", item?.shortDescription)
    }

    @Test
    fun textThePageReportsIsSavedWithTheNote() {
        val verse = otVerseLocation(88001L, 1, 1, 0L, 5)
        val note = AnnotationManager.getInstance().addNote(verse, verse, TextString(""), null)
        val editor = NoteEditorViewModel(note.GetObjectId(), -1L, -1L, AnnotationCreationEnum.NO_CREATION.ordinal, 1L, ContainingWindowEnum.ACTIVITY)

        // the page has loaded (the web view answers each script's callback), then reports the text typed into it
        val page = editor.quillEditorStateModel.value.quillJavascriptInterface
        page.setEvaluateJavascriptMethodReference { _, callback -> callback?.onReceiveValue("null") }
        // Signals that the page has loaded. Idling the main looper then runs whatever work is
        // queued before any deltas arrive.
        page.quillFinishedLoading()
        shadowOf(Looper.getMainLooper()).idle()
        // The Kotlin literal holds the escape \n, so the delta inserts the text with a trailing
        // newline. The stored text must match that exactly.
        page.deltasChanged("{\"ops\":[{\"insert\":\"The first day\\n\"}]}", 1)

        val saved = { AnnotationsRepo.getAnnotationItemForOtAnnotationId(note.GetObjectId())?.otAnnotation?.getAttributedContent()?.GetString() }
        // Polls up to 100 times and sleeps 50 ms only while the stored text differs, so it waits
        // at most about 5 s. The assertion that follows reports the last value read.
        for (wait in 0 until 100) if (saved() != "The first day\n") Thread.sleep(50)
        assertEquals("The first day\n", saved())
    }
}
