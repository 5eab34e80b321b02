/*
 * Shows a Bible popup from a note, with its own back stack of Bible view keys that starts at the
 * linked verse. Navigating pushes a key onto that stack, and going back pops keys until one entry
 * remains, after which onBibleWebViewShown closes the popup. The stack is remembered with no key,
 * so a later verseLinkLoc does not reset it.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.main.views.MainViewPopup
import quabevio.melvovio.fragments.reader.view.navigation.BibleWebViewNavKey
import quabevio.melvovio.fragments.reader.view.popups.PopupCalculations

import core.otBook.library.otLibrary
import core.otBook.location.otVerseLocation

/**
 * Content of the in-note Bible popup, shown via [MainViewPopup].
 */
@Composable
internal fun NoteBibleWebViewPopupContent(
    onBibleWebViewShown: () -> Unit,
    verseLinkLoc: otVerseLocation,
    popupCalc: PopupCalculations,
) {
    // Back stack of Bible views, starting at the linked verse in the default document.
    val initialStack: SnapshotStateList<NavKey> =
        remember {
            // If the library has no default document, productId falls back to -1.
            val defaultDoc = otLibrary.getInstance().defaultDocument
            mutableStateListOf<NavKey>(
                BibleWebViewNavKey.BibleWebView(
                    productId = defaultDoc?.GetObjectId() ?: -1L,
                    location = verseLinkLoc,
                ),
            )
        }

    // Remembered with no key, so it keeps adding to the same stack for as long as it stays
    // composed.
    val onAddCallback: (NavKey) -> Unit =
        remember {
            { key -> initialStack.add(key) }
        }

    // Going back pops the stack; on the last entry the popup is dismissed.
    val onDismiss: () -> Unit =
        remember(onBibleWebViewShown) {
            {
                // With the verse view plus one pushed view (size 2), back pops to size 1; the next
                // back dismisses the popup, so the stack is never emptied.
                if (initialStack.size <= 1) {
                    onBibleWebViewShown()
                } else {
                    initialStack.removeLastOrNull()
                }
            }
        }

    MainViewPopup(
        windowId = 1,
        popupCalculations = popupCalc,
        backStack = initialStack,
        onNavigate = onAddCallback,
        onBack = onDismiss,
        onFinish = onBibleWebViewShown,
    )
}
