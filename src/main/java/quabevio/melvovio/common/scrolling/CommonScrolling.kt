/*
 * Restores a lazy grid or list to a saved first visible item index each time the screen resumes,
 * and covers the content with a solid colored box until that restore is done. The caller owns the
 * hide flag: it passes the flag to HideUntilScrolled and hands a setter to KeepScrollPosition. On
 * resume, the track function either scrolls in a coroutine and then clears the flag, or clears it
 * at once. It also returns a pause-or-dispose callback that writes the current first visible index
 * back to the model for the next resume.
 */
package quabevio.melvovio.common.scrolling

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun HideUntilScrolled(
    hide: Boolean,
    color: Color,
    hideTimedOutShowScreen: () -> Unit,
) {
    // The cover appears instantly because enter is None, and when hide turns false it fades out
    // over 200 ms.
    AnimatedVisibility(
        visible = hide,
        enter = EnterTransition.None,
        exit = fadeOut(animationSpec = tween(200)),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color),
            contentAlignment = Alignment.TopStart,
        ) {
        }
    }

    // Stop hiding after 5 seconds
    LaunchedEffect(key1 = hide) {
        // Because the effect is keyed on hide, turning hide false cancels this coroutine. The
        // timeout callback therefore fires only if hide stays true for the full 5000 ms.
        if (hide) {
            withContext(Dispatchers.IO) {
                delay(5_000)
                hideTimedOutShowScreen()
            }
        }
    }
}

@Composable
fun KeepScrollPosition(
    scrollStateModel: IRememberScrollPositionStateModel,
    lazyGridState: LazyGridState,
    setHideUntilScrolled: (Boolean) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // The Unit key keeps recomposition from restarting the effect. The body runs on every resume,
    // and the returned block runs on every pause or dispose.
    LifecycleResumeEffect(key1 = Unit) {
        trackGridScrollPosition(scrollStateModel, setHideUntilScrolled, lazyGridState, scope, this)
    }
}

@Composable
fun KeepScrollPosition(
    scrollStateModel: IRememberScrollPositionStateModel,
    lazyListState: LazyListState,
    setHideUntilScrolled: (Boolean) -> Unit,
) {
    val scope = rememberCoroutineScope()
    LifecycleResumeEffect(key1 = Unit) {
        trackListScrollPosition(scrollStateModel, setHideUntilScrolled, lazyListState, scope, this)
    }
}

fun trackGridScrollPosition(
    scrollStateModel: IRememberScrollPositionStateModel,
    setHideUntilScrolled: (Boolean) -> Unit,
    lazyGridState: LazyGridState,
    scope: CoroutineScope,
    resumeScope: LifecycleResumePauseEffectScope,
): LifecyclePauseOrDisposeEffectResult {
    // A saved index of 0 is treated as nothing to restore, so the cover is removed without
    // scrolling. For example, with a saved index of 12 and the grid at 0, scrollToItem(12) runs
    // first and only then is the cover cleared.
    if (scrollStateModel.lastItemIndex == 0) {
        setHideUntilScrolled(false)
    } else if (lazyGridState.firstVisibleItemIndex != scrollStateModel.lastItemIndex) {
        // scrollToItem suspends, so it runs in the composition scope and the cover stays until it
        // returns.
        scope.launch {
            lazyGridState.scrollToItem(index = scrollStateModel.lastItemIndex)
            setHideUntilScrolled(false)
        }
    } else {
        // lazyGridState.firstVisibleItemIndex == scrollStateModel.lastItemIndex
        setHideUntilScrolled(false)
    }
    // Reads the index at pause time, so the position the user left is the one restored next.
    return resumeScope.onPauseOrDispose {
        scrollStateModel.onLastItemIndexChanged(lazyGridState.firstVisibleItemIndex)
    }
}

fun trackListScrollPosition(
    scrollStateModel: IRememberScrollPositionStateModel,
    setHideUntilScrolled: (Boolean) -> Unit,
    lazyListState: LazyListState,
    scope: CoroutineScope,
    resumeScope: LifecycleResumePauseEffectScope,
): LifecyclePauseOrDisposeEffectResult {
    if (scrollStateModel.lastItemIndex == 0) {
        setHideUntilScrolled(false)
    } else if (lazyListState.firstVisibleItemIndex != scrollStateModel.lastItemIndex) {
        // Mirrors the grid version: the cover stays up while this suspend call scrolls.
        scope.launch {
            lazyListState.scrollToItem(index = scrollStateModel.lastItemIndex)
            setHideUntilScrolled(false)
        }
    } else {
        // lazyListState.firstVisibleItemIndex == scrollStateModel.lastItemIndex
        setHideUntilScrolled(false)
    }
    // The saved value feeds the lastItemIndex checks on the next resume.
    return resumeScope.onPauseOrDispose {
        scrollStateModel.onLastItemIndexChanged(lazyListState.firstVisibleItemIndex)
    }
}
