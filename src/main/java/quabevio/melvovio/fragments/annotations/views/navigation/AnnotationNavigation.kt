/*
 * Wires the annotation feature's screens into a Navigation 3 display whose back stack is owned by
 * the caller. Each registered key type maps to an entry that builds a view model from the key's
 * fields, collects its state while the lifecycle allows, and renders the matching screen. Screens
 * never change the stack themselves: forward moves go out through onNavigate and back moves
 * through onBack, with the GoBack key turned into onBack before any screen sees the callback.
 * Several entries also hand their view model to the caller through onViewModelChanged, and the
 * window id is passed only to the reading history and highlight chooser entries.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.GoBack
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay

import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.AnnotationCreateHighlightScreen
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationCreateHighlightViewModel
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationCreateHighlightViewModelFactory
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationsOverviewViewModelFactory
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationsOverviewViewModel
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.AnnotationEditHighlighterScreen
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationEditHighlighterViewModel
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationEditHighlighterViewModelFactory
import quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen.AnnotationEditTagsScreen
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationEditTagsViewModel
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationEditTagsViewModelFactory
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationEditViewModel
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationEditViewModelFactory
import quabevio.melvovio.fragments.annotations.views.annotationScreens.categoryScreen.CategoryCreationOrEditScreen
import quabevio.melvovio.fragments.annotations.viewModels.CategoryCreationOrEditViewModel
import quabevio.melvovio.fragments.annotations.viewModels.CategoryCreationOrEditViewModelFactory
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationChangeNoteEditorFontSizeViewModel
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationChangeNoteIconViewModel
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationChangeNoteIconViewModelFactory
import quabevio.melvovio.fragments.annotations.viewModels.EnhancedNotesPurchaseViewModel
import quabevio.melvovio.fragments.annotations.viewModels.EnhancedNotesPurchaseViewModelFactory
import quabevio.melvovio.fragments.annotations.viewModels.HighlighterCreationOrEditViewModel
import quabevio.melvovio.fragments.annotations.viewModels.HighlighterCreationOrEditViewModelFactory
import quabevio.melvovio.fragments.annotations.viewModels.ReadingHistoryViewModel
import quabevio.melvovio.fragments.annotations.viewModels.ReadingHistoryViewModelFactory
import quabevio.melvovio.fragments.annotations.viewModels.TagCreationOrEditViewModel
import quabevio.melvovio.fragments.annotations.viewModels.TagCreationOrEditViewModelFactory
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.AnnotationChooseHighlightScreen
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.HighlighterCreationOrEditorScreen
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationChangeNoteEditorFontSizeScreen
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationChangeNoteIconScreen
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.EnhancedNotesPurchaseScreen
import quabevio.melvovio.fragments.annotations.views.annotationScreens.readingHistoryScreen.ReadingHistoryScreen
import quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen.TagCreationOrEditorScreen
import quabevio.melvovio.fragments.main.data.OpenMainViewPopup
import quabevio.melvovio.fragments.main.repo.MainViewPopupRepo

/**
 * Main navigation composable for Annotations feature.
 */
@Composable
internal fun AnnotationNavigation(
    windowId: Int,
    containingWindowEnum: ContainingWindowEnum,
    onViewModelChanged: (ViewModel) -> Unit = {},
    onNotesTabLoaded: () -> Unit = {},
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // The ViewModel store decorator gives each back-stack entry its own store, so each viewModel()
    // call below is scoped to one key instance rather than to the hosting screen. The view model
    // survives while that key stays on the stack and is cleared once the key is popped. The
    // saveable state holder does the same for rememberSaveable state.
    NavDisplay(
        backStack = backStack,
        onBack = onBack,
        entryDecorators = listOf(
            rememberSaveableStateHolderNavEntryDecorator(),
            rememberViewModelStoreNavEntryDecorator()
        ),
        entryProvider = entryProvider {
            // Every destination is registered in this one call, so a new key type only becomes
            // displayable once its entry is added to annotationGrouping.
            annotationGrouping(
                windowId = windowId,
                containingWindowEnum = containingWindowEnum,
                onViewModelChanged = onViewModelChanged,
                onNotesTabLoaded = onNotesTabLoaded,
                backStack = backStack,
                onNavigate = onNavigate,
                onBack = onBack
            )
        }
    )
}


/**
 * Annotation grouping entry provider extension.
 * Registers all annotation-related navigation destinations.
 */
fun EntryProviderScope<NavKey>.annotationGrouping(
    windowId: Int,
    containingWindowEnum: ContainingWindowEnum,
    onViewModelChanged: (ViewModel) -> Unit = {},
    onNotesTabLoaded: () -> Unit = {},
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // GoBack, given by the note editor, leaves the screen rather than being pushed.
    val onNavigate: (NavKey) -> Unit = { key -> if (key == GoBack) onBack() else onNavigate(key) }
    // Only the overview gets the back stack itself and the notes-tab callback. Like every entry
    // given onNavigate here, it receives the wrapped version, so a GoBack it emits pops instead of
    // being pushed.
    annotationOverview(containingWindowEnum, onViewModelChanged, onNotesTabLoaded, backStack, onNavigate, onBack)
    // Nine registrations in this list take onNavigate; the rest can only leave through onBack.
    annotationEdit(containingWindowEnum, onViewModelChanged, onNavigate, onBack)
    // Reports its view model to the parent; eight of these registrations do, and the others never
    // do.
    annotationChangeNoteIcon(containingWindowEnum, onViewModelChanged, onBack)
    // Needs neither a view model callback nor onNavigate; the purchase screen only leaves through
    // onBack.
    purchaseEnhancedNotes(containingWindowEnum, onBack)
    noteEditorChangeFontSize(containingWindowEnum, onBack)
    annotationEditTags(containingWindowEnum, onViewModelChanged, onNavigate, onBack)
    // No view model is reported for the highlighter editor, so the parent is not told about it.
    annotationEditHighlighter(onNavigate, onBack)
    // The window id reaches only this entry and the highlight chooser below.
    readingHistory(windowId, onBack)
    annotationCreateHighlight(onNavigate, onBack)
    // The window id becomes launchedFromWindowId for the popup this chooser opens.
    annotationChooseHighlight(windowId, onBack)
    highlighterColorSelection(onNavigate, onBack)
    // The highlighter editor can only go back; it is given no forward navigation.
    highlighterCreationOrEditor(onBack)
    tagSelection(containingWindowEnum, onViewModelChanged, onNavigate, onBack)
    // tagCreationOrEdit declares no default for onViewModelChanged, so it has to be passed here.
    tagCreationOrEdit(containingWindowEnum, onViewModelChanged, onBack)
    categoryCreationOrEdit(containingWindowEnum, onViewModelChanged, onNavigate, onBack)
    // Like the overview and tag selection, this entry is handed to a separate content function;
    // the function is built and then applied to the key.
    categoryEditParentCategory(containingWindowEnum, onViewModelChanged, onNavigate, onBack)
}

/**
 * Annotation overview entry provider extension.
 */
fun EntryProviderScope<NavKey>.annotationOverview(
    containingWindowEnum: ContainingWindowEnum,
    onViewModelChanged: (ViewModel) -> Unit,
    onNotesTabLoaded: () -> Unit = {},
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit = {},
    onBack: () -> Unit
) {
    // AnnotationOverviewScreenContent(...) returns a function that is applied to the key right
    // away, so the content is rebuilt from the current key whenever this entry composes.
    entry<AnnotationScreenNavKey.AnnotationOverviewScreen> { navKey ->
        // The content builds the ViewModel from the key's filters, type and category, reports it
        // to the parent and shows the overview.
        AnnotationOverviewScreenContent(onViewModelChanged, containingWindowEnum, backStack, onNavigate, onBack, onNotesTabLoaded)(navKey)
    }
}

/**
 * Annotation edit entry provider extension.
 */
fun EntryProviderScope<NavKey>.annotationEdit(
    containingWindowEnum: ContainingWindowEnum,
    onViewModelChanged: (ViewModel) -> Unit = {},
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // AnnotationEditContent can report a null view model. The wrapper drops nulls because the
    // parent callback only takes a non-null ViewModel, so the parent keeps the last non-null one
    // it got.
    entry<AnnotationScreenNavKey.AnnotationEditScreen> {
        // The editor that matches the annotation's type (AnnotationEditNavigation.kt).
        AnnotationEditContent(
            editScreen = it,
            containingWindowEnum = containingWindowEnum,
            onViewModelChanged = { viewModel -> if (viewModel != null) onViewModelChanged(viewModel) },
            onNavigate = onNavigate,
            onBack = onBack
        )
    }
}

/**
 * Annotation change note icon entry provider extension.
 */
fun EntryProviderScope<NavKey>.annotationChangeNoteIcon(
    containingWindowEnum: ContainingWindowEnum,
    onViewModelChanged: (ViewModel) -> Unit = {},
    onBack: () -> Unit
) {
    // Each key instance gets its own view model through the entry's store, so two icon screens for
    // different annotations on the stack do not share state.
    entry<AnnotationScreenNavKey.AnnotationChangeNoteIconScreen> {
        // The factory, and so the key's annotationId, is only used the first time; later
        // compositions of this entry get the same instance back from the entry's store.
        val viewModel = viewModel<AnnotationChangeNoteIconViewModel>(
            factory = AnnotationChangeNoteIconViewModelFactory(it.annotationId)
        )

        // Report ViewModel to parent
        onViewModelChanged(viewModel)

        // Reading .value during composition makes the screen recompose on each new state, while
        // collection pauses below STARTED. onViewModelChanged above runs on each composition, so
        // the parent can receive the same instance many times.
        AnnotationChangeNoteIconScreen(
            containingWindowEnum = containingWindowEnum,
            editIconStateModel = viewModel.annotationChangeNoteIconStateModel.collectAsStateWithLifecycle().value,
            onBack = onBack
        )
    }
}

/**
 * Annotation edit tags entry provider extension.
 */
fun EntryProviderScope<NavKey>.annotationEditTags(
    containingWindowEnum: ContainingWindowEnum,
    onViewModelChanged: (ViewModel) -> Unit = {},
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // The key carries a list of annotation ids, so one tag screen can edit the tags of several
    // annotations at once.
    entry<AnnotationScreenNavKey.AnnotationEditTagsScreen> {
        // Both annotationIds and editTagsEnum reach the view model only when this entry's store
        // has none yet.
        val viewModel = viewModel<AnnotationEditTagsViewModel>(
            factory = AnnotationEditTagsViewModelFactory(it.annotationIds, it.editTagsEnum)
        )

        // Report ViewModel to parent
        onViewModelChanged(viewModel)

        // onNavigate lets the tag screen push further keys; a GoBack it sends becomes onBack.
        AnnotationEditTagsScreen(
            containingWindowEnum = containingWindowEnum,
            tagStateModel = viewModel.annotationEditTagsStateModel.collectAsStateWithLifecycle().value,
            onNavigate = onNavigate,
            onBack = onBack
        )
    }
}

/**
 * Annotation edit highlighter entry provider extension.
 */
fun EntryProviderScope<NavKey>.annotationEditHighlighter(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // This entry reports nothing to the parent, unlike the tag and icon editors.
    entry<AnnotationScreenNavKey.AnnotationEditHighlighterScreen> {
        // Keyed by annotationId through the factory; the id is read once, on first creation in
        // this entry's store.
        val viewModel = viewModel<AnnotationEditHighlighterViewModel>(
            factory = AnnotationEditHighlighterViewModelFactory(it.annotationId)
        )

        // The screen can navigate onward, for example to keys handled by other entries in this
        // provider.
        AnnotationEditHighlighterScreen(
            editHighlighterModel = viewModel.annotationEditHighlighterStateModel.collectAsStateWithLifecycle().value,
            onNavigate = onNavigate,
            onBack = onBack
        )
    }
}

/**
 * Annotation create highlight entry provider extension.
 */
fun EntryProviderScope<NavKey>.annotationCreateHighlight(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // The whole key is handed over, not single fields, so the content reads what it needs from it.
    entry<AnnotationScreenNavKey.AnnotationCreateHighlightScreen> { navKey ->
        // The screen with its view model tied to the lifecycle (AnnotationCreateHighlightNavigation.kt).
        AnnotationCreateHighlightContent(navKey, onNavigate, onBack)
    }
}

/**
 * Annotation choose highlight entry provider extension.
 */
fun EntryProviderScope<NavKey>.annotationChooseHighlight(
    launchedFromWindowId: Int,
    onBack: () -> Unit
) {
    // No view model is made here; the chooser gets the key's annotation ids directly.
    entry<AnnotationScreenNavKey.AnnotationChooseHighlightScreen> { chooseHighlightScreen ->
        AnnotationChooseHighlightScreen(
            chooseHighlightScreen.annotationIds,
            {
                // Choosing an item does not push onto this back stack. A main-view popup is opened
                // instead, starting at the edit screen for the chosen object's id, and
                // launchedFromWindowId records which window launched it.
                MainViewPopupRepo.openMainViewPopup(
                    OpenMainViewPopup(
                        startNavKey = AnnotationScreenNavKey.AnnotationEditScreen(it.GetObjectId(), 16),
                        launchedFromWindowId = launchedFromWindowId
                    )
                )
            },
            onBack
        )
    }
}

/**
 * Reading history entry provider extension.
 */
fun EntryProviderScope<NavKey>.readingHistory(
    windowId: Int,
    onBack: () -> Unit
) {
    // The key's own fields are not used; the history depends only on the window id captured when
    // the provider was built.
    entry<AnnotationScreenNavKey.ReadingHistoryScreen> {
        // The view model is keyed by windowId, which the factory reads only on first creation in
        // this entry's store.
        val viewModel = viewModel<ReadingHistoryViewModel>(
            factory = ReadingHistoryViewModelFactory(windowId)
        )

        // The screen gets only state and onBack, so it cannot push other destinations.
        ReadingHistoryScreen(
            readingHistoryStateModel = viewModel.readingHistoryStateModel.collectAsStateWithLifecycle().value,
            onBack = onBack
        )
    }
}

/**
 * Tag selection entry provider extension.
 */
fun EntryProviderScope<NavKey>.tagSelection(
    containingWindowEnum: ContainingWindowEnum,
    onViewModelChanged: (ViewModel) -> Unit = {},
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // The content function is built with the callbacks and then applied to the key.
    entry<AnnotationScreenNavKey.TagSelectionScreen> {
        // The content observes the screen's lifecycle, so the list is reloaded when it shows again
        // (a tag made, renamed or deleted on the tag editor).
        TagSelectionContent(onViewModelChanged, containingWindowEnum, onNavigate, onBack)(it)
    }
}

/**
 * Annotation purchase enhanced notes entry provider extension.
 */
fun EntryProviderScope<NavKey>.purchaseEnhancedNotes(
    containingWindowEnum: ContainingWindowEnum,
    onBack: () -> Unit
) {
    // The key's launchFromUrl flag chooses the launch source: true gives LaunchSource.Url and
    // false gives LaunchSource.NoteScreen. The choice is made once, when the view model is first
    // created for this entry.
    entry<AnnotationScreenNavKey.AnnotationPurchaseEnhancedNotesScreen> { navKey ->
        val viewModel = viewModel<EnhancedNotesPurchaseViewModel>(
            factory = EnhancedNotesPurchaseViewModelFactory(
                launchSource = if (navKey.launchFromUrl) EnhancedNotesPurchaseViewModel.Companion.LaunchSource.Url
                else EnhancedNotesPurchaseViewModel.Companion.LaunchSource.NoteScreen
            )
        )

        // The purchase screen is not reported through onViewModelChanged, so the parent never
        // holds this view model.
        EnhancedNotesPurchaseScreen(
            purchaseStateModel = viewModel.enhancedNotesPurchaseStateModel.collectAsStateWithLifecycle().value,
            containingWindowEnum = containingWindowEnum,
            onBack = onBack
        )
    }
}

/**
 * Note editor change font size entry provider extension.
 */
fun EntryProviderScope<NavKey>.noteEditorChangeFontSize(
    containingWindowEnum: ContainingWindowEnum,
    onBack: () -> Unit
) {
    // The key carries nothing this entry reads.
    entry<AnnotationScreenNavKey.AnnotationChangeNoteEditorFontSizeScreen> {
        // Created without a factory, so it must be buildable by the default factory and takes
        // nothing from the key.
        val viewModel = viewModel<AnnotationChangeNoteEditorFontSizeViewModel>()

        // State is collected with the lifecycle like the other entries; the screen can only leave
        // through onBack.
        AnnotationChangeNoteEditorFontSizeScreen(
            fontSizeStateModel = viewModel.fontSizeStateModel.collectAsStateWithLifecycle().value,
            containingWindowEnum = containingWindowEnum,
            onBack = onBack
        )
    }
}

/**
 * Highlighter color selection entry provider extension.
 */
fun EntryProviderScope<NavKey>.highlighterColorSelection(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // The color selection is delegated whole: its builder gets the callbacks and is applied to the
    // key.
    entry<AnnotationScreenNavKey.HighlightColorSelectionScreen> {
        // The built content is invoked with the key in the same expression, so a new key instance
        // yields fresh content.
        HighlighterColorSelectionNavigation(onNavigate, onBack)(it)
    }
}

/**
 * Highlighter creation or editor entry provider extension.
 */
fun EntryProviderScope<NavKey>.highlighterCreationOrEditor(
    onBack: () -> Unit
) {
    // Editing and creating share this entry; only highlighterId goes to the factory, which decides
    // between the two.
    entry<AnnotationScreenNavKey.HighlighterCreationOrEditorScreen> {
        // highlighterId is read only on the first creation in this entry's store.
        val viewModel = viewModel<HighlighterCreationOrEditViewModel>(
            factory = HighlighterCreationOrEditViewModelFactory(it.highlighterId)
        )

        // Neither onNavigate nor onViewModelChanged is given, so this screen only goes back.
        HighlighterCreationOrEditorScreen(
            highlighterStateModel = viewModel.highlighterStateModel.collectAsStateWithLifecycle().value,
            onBack = onBack
        )
    }
}

/**
 * Tag creation or edit entry provider extension.
 */
fun EntryProviderScope<NavKey>.tagCreationOrEdit(
    containingWindowEnum: ContainingWindowEnum,
    onViewModelChanged: (ViewModel) -> Unit,
    onBack: () -> Unit
) {
    // tagId reaches the factory only when this entry has no view model yet.
    entry<AnnotationScreenNavKey.TagCreationOrEditScreen> {
        // The same view model is returned from the entry's store across recompositions, so
        // reporting it each time hands the parent the same instance.
        val viewModel = viewModel<TagCreationOrEditViewModel>(
            factory = TagCreationOrEditViewModelFactory(it.tagId)
        )

        // Report ViewModel to parent
        onViewModelChanged(viewModel)

        // When the tag editor pops, the tag selection below it reloads on showing again, as noted
        // at that entry.
        TagCreationOrEditorScreen(
            containingWindowEnum = containingWindowEnum,
            tagStateModel = viewModel.tagCreationOrEditStateModel.collectAsStateWithLifecycle().value,
            onBack = onBack
        )
    }
}

/**
 * Category creation entry provider extension.
 */
fun EntryProviderScope<NavKey>.categoryCreationOrEdit(
    containingWindowEnum: ContainingWindowEnum,
    onViewModelChanged: (ViewModel) -> Unit = {},
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // Unlike the tag editor, the category editor also gets onNavigate, so it can open further
    // destinations.
    entry<AnnotationScreenNavKey.CategoryCreationOrEditScreen> {
        // The factory gets the key's parent and category ids. They are only read when this
        // entry's store has no CategoryCreationOrEditViewModel yet.
        val viewModel = viewModel<CategoryCreationOrEditViewModel>(
            factory = CategoryCreationOrEditViewModelFactory(parentCategoryId = it.parentCategoryId, optCategoryId = it.optCategoryId)
        )

        // Report ViewModel to parent
        onViewModelChanged(viewModel)

        // The category editor's state is read with lifecycle-aware collection; the screen can push
        // keys or go back.
        CategoryCreationOrEditScreen(
            containingWindowEnum = containingWindowEnum,
            categoryStateModel = viewModel.categoryStateModel.collectAsStateWithLifecycle().value,
            onNavigate = onNavigate,
            onBack = onBack
        )
    }
}

/**
 * Category edit parent category entry provider extension.
 */
fun EntryProviderScope<NavKey>.categoryEditParentCategory(
    containingWindowEnum: ContainingWindowEnum,
    onViewModelChanged: (ViewModel) -> Unit = {},
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // The parent-category picker is delegated to its own content builder, which is given the view
    // model callback as well as both navigation callbacks.
    entry<AnnotationScreenNavKey.CategoryEditParentCategoryScreen> {
        // The builder returns a function that is applied to the key at once.
        CategoryEditParentCategoryNavigation(onViewModelChanged, containingWindowEnum, onNavigate, onBack)(it)
    }
}
