package quabevio.melvovio.audioV2.views

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.themes.QuabeVioTheme

/** The player surface names the popup BookmarkCreatedContent. */
internal typealias BookmarkCreatedContent = BookmarkCreatedPopup

/**
 * Shows the bookmark confirmation and hides it again through BookmarkCreatedResetEffect.
 */
internal class BookmarkCreatedPopup(
    private val showBookmarkCreated: MutableState<Boolean>,
    private val onNavigate: (NavKey) -> Unit,
) {
    /** The player surface passes its visibility scope as an argument. */
    @Composable
    @JvmName("invokeInScope")
    operator fun invoke(scope: AnimatedVisibilityScope) = with(scope) { invoke() }

    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // A fresh key on every composition restarts the hide timer.
        LaunchedEffect(Any()) {
            // Leaving composition cancels the timer, so the flag is only reset by this effect if
            // the popup stays visible for the full delay.
            BookmarkCreatedResetEffect(showBookmarkCreated).execute()
        }
        Surface(
            shape = RoundedCornerShape(2.dp),
            color = QuabeVioTheme.colors.otMainBackground,
        ) {
            BookmarkAddedContent(onNavigate, showBookmarkCreated).invoke()
        }
    }
}
