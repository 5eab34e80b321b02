/*
 * Records the wall-clock time at which scrolling of a lazy list begins, writing it into state that
 * the caller owns and reads.
 */
package quabevio.melvovio.store.views

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.snapshotFlow

/**
 * Suspending loop that updates [lastUserScrollTime] every time user scroll activity starts.
 */
internal suspend fun trackLastUserScrollTime(
    listState: LazyListState,
    lastUserScrollTime: MutableLongState,
) {
    // snapshotFlow emits only when the value changes, so the time is stamped once per scroll start
    // rather than once per frame.
    snapshotFlow { listState.isScrollInProgress }
        .collect { inProgress ->
            if (inProgress) {
                // Stop events are ignored, so the value keeps the start time of the latest scroll.
                lastUserScrollTime.longValue = System.currentTimeMillis()
            }
        }
}
