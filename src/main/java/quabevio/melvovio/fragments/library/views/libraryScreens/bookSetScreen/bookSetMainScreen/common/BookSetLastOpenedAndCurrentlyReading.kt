/*
 * Draws the "last opened" or "currently reading/listening" block of a book set, and the three
 * no-op helpers after it give the grid's suppliers their empty actions. The heading depends on the
 * two open flags and on whether the resource is audio. The row under the heading is a
 * ResourceLibraryItemView that gets the caller's open, play, download and offload callbacks. The
 * book set's title line appears only when the block is shown outside the book set.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.ResourceLibraryItemView
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * The book set's last opened volume, under a heading: "currently reading" (or "listening" for
 * audio) while it is open in a reader, else "last opened". Its callers name the open flag either
 * isLastOpenedResourceCurrentlyOpened or displayAsCurrentlyReading; either one set counts.
 * Opening it goes through onOpenLastOpenedAndCurrentlyReading.
 */
@Composable
fun BookSetLastOpenedAndCurrentlyReading(
    bookSetTitle: String,
    lastOpenedResource: Resource2,
    libraryViewMode: LibraryViewModeEnum,
    onToggleFavorite: (ILibraryItem) -> Unit,
    onOpenLastOpenedAndCurrentlyReading: (ILibraryItem, Int) -> Unit,
    onPlayAudio: (Resource2) -> Unit,
    onManageAudioDownload: (Resource2) -> Unit,
    onLastOpenedAndCurrentlyReadingClicked: (ILibraryItem) -> Unit,
    onDownloadLibraryItem: (ILibraryItem) -> Unit,
    onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadLibraryItem: (ILibraryItem) -> Unit,
    getResourceDescription: (ILibraryItem) -> String,
    getResourceCompletionProgress: (ILibraryItem) -> Double,
    isLastOpenedResourceCurrentlyOpened: Boolean = false,
    displayAsCurrentlyReading: Boolean = false,
    isInBookSet: Boolean = false,
    isSelected: Boolean = false,
) {
    // The two flags are combined with OR, so a caller that sets either one gets the "currently"
    // heading.
    val currentlyOpen = isLastOpenedResourceCurrentlyOpened || displayAsCurrentlyReading
    // The closed case is tested first, so a closed audio resource still reads "last opened"; e.g.
    // isAudio true with both flags false gives library_last_opened.
    val heading = when {
        !currentlyOpen -> stringResource(R.string.library_last_opened)
        // Only an open resource reaches this branch, where audio gets "currently listening" and
        // anything else falls through to "currently reading".
        lastOpenedResource.isAudio -> stringResource(R.string.library_currently_listening)
        else -> stringResource(R.string.library_currently_reading)
    }
    // The 8 dp vertical padding separates the block from whatever is above and below it in the
    // book set's list.
    Column(modifier = Modifier.padding(vertical = 8.dp)) {
        Text(
            text = heading,
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        // Inside the book set (isInBookSet true) the title line is dropped and the heading sits
        // directly over the row.
        if (!isInBookSet) {
            Text(
                text = bookSetTitle,
                color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                fontSize = 12.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        }
        // The arguments are matched to ResourceLibraryItemView's parameters by position, so a
        // change to that signature has to be matched here. The fixed false, 0, null and
        // empty-lambda arguments are the same on every call. The open flags only choose the
        // heading and are not passed into the row.
        ResourceLibraryItemView(
            lastOpenedResource,
            libraryViewMode,
            false,
            false,
            isSelected,
            0,
            onToggleFavorite,
            {},
            onOpenLastOpenedAndCurrentlyReading,
            onPlayAudio,
            onManageAudioDownload,
            onLastOpenedAndCurrentlyReadingClicked,
            onDownloadLibraryItem,
            onCancelDownloadLibraryItem,
            onOffloadLibraryItem,
            null,
            getResourceDescription,
            getResourceCompletionProgress,
            {},
            {},
        )
    }
}

/** The empty actions the grid's static suppliers hand out for a last-opened row. */
fun noOpLastOpenedAction(): Unit? = Unit

/**
 * Like noOpLastOpenedAction it returns Unit; the return type is nullable, but the value is never
 * null.
 */
fun noOpCurrentlyReadingAction(): Unit? = Unit

/**
 * Returns Unit like the other two; it has no side effects, so calling it any number of times
 * changes nothing.
 */
fun noOpBookSetItemAction(): Unit? = Unit
