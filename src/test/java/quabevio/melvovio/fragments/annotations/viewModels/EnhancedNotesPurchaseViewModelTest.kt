package quabevio.melvovio.fragments.annotations.viewModels

import example.store.StoreServer
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quabevio.melvovio.fragments.annotations.models.dataModels.EnhancedNotesPurchaseStateEnum

/**
 * The Enhanced Notes purchase screen opened from the note editor shows the store's offer (the feature feed) to an
 * unpaid user who has not started a trial, rather than its error.
 */
@RunWith(RobolectricTestRunner::class)
class EnhancedNotesPurchaseViewModelTest {
    private val store = StoreServer(0, File("stubs/example/store/files"))

    @After
    fun stop() {
        System.clearProperty("store.server")
        store.stop()
    }

    @Test
    fun theOfferShowsItsProduct() = runBlocking {
        System.setProperty("store.server", "http://127.0.0.1:" + store.port())
        val model = EnhancedNotesPurchaseViewModel(EnhancedNotesPurchaseViewModel.Companion.LaunchSource.NoteScreen)
        val shown = withTimeout(10000) {
            model.enhancedNotesPurchaseStateModel.first { it.purchaseStateEnum != EnhancedNotesPurchaseStateEnum.SERVER_FEED_LOADING }
        }
        assertEquals(EnhancedNotesPurchaseStateEnum.TRIAL_NOT_STARTED_AND_NOT_PURCHASED, shown.purchaseStateEnum)
        assertEquals("Buy Enhanced Notes", shown.feedFeatureContentDescription?.buttonText?.text)
    }
}
