/*
 * Hosts the notes pane of a split window as a Navigation 3 display that renders whatever key is on
 * top of a back stack owned by the caller. SplitWindowNotesNavigation wraps NavDisplay with entry
 * decorators, and its entry provider hands the scope to annotationsSplitGrouping, which registers
 * the annotation, tag, category, font-size and purchase destinations in one place. The back stack,
 * navigate and back callbacks are never changed here, only passed through, so the caller alone
 * decides how keys are pushed and popped.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay

import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum

@Composable
fun SplitWindowNotesNavigation(
    containingWindowEnum: ContainingWindowEnum,
    onViewModelChanged: (ViewModel) -> Unit,
    onNotesTabLoaded: () -> Unit = {},
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
) {
    // The saveable-state decorator keeps rememberSaveable state separately for each back stack
    // entry, and the ViewModel-store decorator gives each entry its own store, so ViewModels
    // created inside a destination are tied to that entry rather than to the whole pane.
    val notesNavEntryDecorator = listOf(
        rememberSaveableStateHolderNavEntryDecorator<NavKey>(),
        rememberViewModelStoreNavEntryDecorator<NavKey>(),
    )
    // NavDisplay draws the top key of backStack and calls onBack on a back gesture without popping
    // anything itself, so onBack must remove the key or the screen stays put.
    NavDisplay(
        backStack = backStack,
        onBack = onBack,
        entryDecorators = notesNavEntryDecorator,
        entryProvider = entryProvider {
            // Every key that can be pushed onto backStack needs an entry registered through this
            // call, because NavDisplay asks this provider to resolve each key it shows.
            annotationsSplitGrouping(
                containingWindowEnum = containingWindowEnum,
                onViewModelChanged = onViewModelChanged,
                onNotesTabLoaded = onNotesTabLoaded,
                backStack = backStack,
                onNavigate = onNavigate,
                onBack = onBack,
            )
        },
    )
}

/**
 * Written as an extension on EntryProviderScope so the same set of destinations can be registered
 * into any entryProvider block, not only the one above.
 */
fun EntryProviderScope<NavKey>.annotationsSplitGrouping(
    containingWindowEnum: ContainingWindowEnum,
    onViewModelChanged: (ViewModel) -> Unit,
    onNotesTabLoaded: () -> Unit = {},
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
) {
    // The overview is the only destination that receives onNotesTabLoaded and the back stack
    // itself.
    annotationOverview(
        containingWindowEnum = containingWindowEnum,
        onViewModelChanged = onViewModelChanged,
        onNotesTabLoaded = onNotesTabLoaded,
        backStack = backStack,
        onNavigate = onNavigate,
        onBack = onBack,
    )
    annotationEdit(
        containingWindowEnum = containingWindowEnum,
        onViewModelChanged = onViewModelChanged,
        onNavigate = onNavigate,
        onBack = onBack,
    )
    annotationChangeNoteIcon(
        containingWindowEnum = containingWindowEnum,
        onViewModelChanged = onViewModelChanged,
        onBack = onBack,
    )
    // This destination and the font-size one below get only the window and onBack, so from them
    // the user can only go back.
    purchaseEnhancedNotes(
        containingWindowEnum = containingWindowEnum,
        onBack = onBack,
    )
    noteEditorChangeFontSize(
        containingWindowEnum = containingWindowEnum,
        onBack = onBack,
    )
    annotationEditTags(
        containingWindowEnum = containingWindowEnum,
        onViewModelChanged = onViewModelChanged,
        onNavigate = onNavigate,
        onBack = onBack,
    )
    tagSelection(
        containingWindowEnum = containingWindowEnum,
        onViewModelChanged = onViewModelChanged,
        onNavigate = onNavigate,
        onBack = onBack,
    )
    // Tag creation or editing is given no onNavigate, so it can only return via onBack.
    tagCreationOrEdit(
        containingWindowEnum = containingWindowEnum,
        onViewModelChanged = onViewModelChanged,
        onBack = onBack,
    )
    categoryCreationOrEdit(
        containingWindowEnum = containingWindowEnum,
        onViewModelChanged = onViewModelChanged,
        onNavigate = onNavigate,
        onBack = onBack,
    )
    categoryEditParentCategory(
        containingWindowEnum = containingWindowEnum,
        onViewModelChanged = onViewModelChanged,
        onNavigate = onNavigate,
        onBack = onBack,
    )
}
