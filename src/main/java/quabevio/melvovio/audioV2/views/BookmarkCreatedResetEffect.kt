/*
 * Suspends four seconds, then sets the shared bookmark-created flag to false; cancelling the
 * coroutine first leaves the flag unchanged.
 */
package quabevio.melvovio.audioV2.views

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

internal class BookmarkCreatedResetEffect(
    private val showBookmarkCreated: MutableState<Boolean>,
) {
    suspend fun execute() {
        delay(4.seconds)
        showBookmarkCreated.value = false
    }
}
