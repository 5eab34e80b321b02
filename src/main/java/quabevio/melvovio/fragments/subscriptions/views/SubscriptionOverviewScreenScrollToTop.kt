package quabevio.melvovio.fragments.subscriptions.views

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState

/**
 * Animates the scroll back to the top, flagging the scroll as ignored while it runs.
 */
internal suspend fun scrollToTop(
  ignoreScrollInProgress: MutableState<Boolean>,
  scrollState: ScrollState,
) {
  // Set before animating so the whole programmatic scroll is flagged as ignored.
  ignoreScrollInProgress.value = true
  try {
    scrollState.animateScrollTo(0)
  } finally {
    ignoreScrollInProgress.value = false
  }
}
