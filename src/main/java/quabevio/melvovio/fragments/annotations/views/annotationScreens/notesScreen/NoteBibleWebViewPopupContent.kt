package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.main.views.MainViewPopup
import quabevio.melvovio.fragments.reader.view.navigation.BibleWebViewNavKey
import quabevio.melvovio.fragments.reader.view.popups.PopupCalculations

import core.otBook.library.otLibrary
import core.otBook.location.otVerseLocation

/**
 * Content of the in-note Bible popup, shown via [MainViewPopup].
 */
internal class NoteBibleWebViewPopupContent(
    private val onBibleWebViewShown: () -> Unit,
    private val verseLinkLoc: otVerseLocation,
) : Function3<PopupCalculations, Composer, Int, Unit> {
    @Composable
    override fun invoke(
        popupCalc: PopupCalculations,
        composer: Composer,
        changed: Int,
    ) {
        if (isTraceInProgress()) {
            traceEventStart(
                -2082944173,
                changed,
                -1,
                "quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.NoteBibleWebViewPopup.<anonymous> (AnnotationNoteEditorScreen.kt:937)",
            )
        }

        // Back stack of Bible views, starting at the linked verse in the default document.
        val initialStack: SnapshotStateList<NavKey> =
            remember {
                // Remembered with no key, so the stack keeps its first verse even if verseLinkLoc
                // later changes.
                val defaultDoc = otLibrary.getInstance().defaultDocument
                // Without a default document, the document id falls back to -1L.
                mutableStateListOf<NavKey>(
                    BibleWebViewNavKey.BibleWebView(
                        documentId = defaultDoc?.GetObjectId() ?: -1L,
                        verseLoc = verseLinkLoc,
                    ),
                )
            }

        // New Bible views are pushed onto the same stack that back navigation pops.
        val onAddCallback: (NavKey) -> Unit =
            remember {
                { key -> initialStack.add(key) }
            }

        // Going back pops the stack; on the last entry the popup is dismissed.
        val onDismiss: () -> Unit =
            remember(onBibleWebViewShown) {
                {
                    // The root entry is never popped; a stack with one entry, or an empty one,
                    // dismisses the popup instead.
                    if (initialStack.size <= 1) {
                        onBibleWebViewShown()
                    } else {
                        initialStack.removeLastOrNull()
                    }
                }
            }

        // The popup reads and extends initialStack directly, so its back stack and the dismiss
        // check see the same entries.
        MainViewPopup(
            targetPageNavKey = 1,
            popupCalc = popupCalc,
            recordedBackStack = initialStack,
            onAddCallback = onAddCallback,
            onDismissCallback = onDismiss,
            parentIsSnapshotState = onBibleWebViewShown,
            composer = composer,
            i = (changed shl 3) and 112 or 3462,
        )

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
