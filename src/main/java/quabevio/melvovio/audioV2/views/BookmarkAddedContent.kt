/*
 * Renders the body of the bookmark-created popup: a confirmation line and a clickable link that
 * hides the popup and opens the bookmarks screen. The caller supplies the navigation callback and
 * the shared visibility flag. invoke() lays out the two texts in a centred column and builds the
 * link's click handler from both.
 */
package quabevio.melvovio.audioV2.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.R
import quabevio.melvovio.audioV2.navigation.AudioNavKey
import quabevio.melvovio.themes.QuabeVioTheme

internal class BookmarkAddedContent(
    private val onNavigate: (NavKey) -> Unit,
    private val showBookmarkCreated: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(horizontal = 30.dp, vertical = 15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.bookmark_added),
                color = QuabeVioTheme.colors.otMainForeground,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
            )

            // The click lambda is remembered with only onNavigate as its key, so it is rebuilt
            // when that callback changes. The flag is the one held by the constructor.
            val onViewAllClicked =
                remember(onNavigate) { navigateToBookmarks(showBookmarkCreated, onNavigate) }
            Text(
                text = stringResource(R.string.view_all_bookmarks),
                modifier =
                    Modifier
                        .padding(horizontal = 5.dp, vertical = 5.dp)
                        .clickable(onClick = onViewAllClicked),
                color = QuabeVioTheme.colors.otAccentColor,
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
            )
        }
    }

    companion object {
        /**
         * The returned lambda sets the flag to false before navigating, so one click both hides
         * the popup and pushes a new Bookmarks key.
         */
        private fun navigateToBookmarks(
            state: MutableState<Boolean>,
            onNavigate: (NavKey) -> Unit,
        ): () -> Unit =
            {
                state.value = false
                onNavigate(AudioNavKey.Bookmarks())
            }
    }
}
