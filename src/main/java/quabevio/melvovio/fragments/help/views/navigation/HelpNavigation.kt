/*
 * Builds the Navigation 3 host for the help area. HelpNavigation wraps a caller-owned back stack
 * in a NavDisplay. Each extension function registers one entry that maps a HelpScreenNavKey type
 * to its screen composable. helpGrouping registers every help entry at once, and HelpNavigation
 * adds syncGrouping beside it, so help and sync keys can share one stack. Screens never edit the
 * stack here; they call onNavigate or onBack, and the caller changes backStack, which NavDisplay
 * observes as a snapshot list.
 */
package quabevio.melvovio.fragments.help.views.navigation

import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay
import androidx.compose.runtime.snapshots.SnapshotStateList

import quabevio.melvovio.fragments.help.viewModels.AnnotationUpdaterViewModel
import quabevio.melvovio.fragments.help.views.AboutUsScreen
import quabevio.melvovio.fragments.help.views.AnnotationUpdaterScreen
import quabevio.melvovio.fragments.help.views.DiagnosticsMenuScreen
import quabevio.melvovio.fragments.help.views.EmailSupportScreen
import quabevio.melvovio.fragments.help.views.HelpMenuScreen
import quabevio.melvovio.fragments.help.views.MissingPurchaseScreen
import quabevio.melvovio.fragments.help.views.SoftwareLicensesScreen
import quabevio.melvovio.fragments.help.views.StorageErrorScreen
import quabevio.melvovio.fragments.help.views.SupportCommandsScreen
import quabevio.melvovio.fragments.help.views.ToolbarCoversTextScreen
import quabevio.melvovio.fragments.help.views.UsingAudioScreen
import quabevio.melvovio.fragments.sync.navigation.syncGrouping

/**
 * The caller owns backStack and must apply onNavigate and onBack to it; this function only passes
 * the list to NavDisplay.
 */
@Composable
fun HelpNavigation(
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
) {
    // The saveable-state decorator keeps each entry's rememberSaveable state apart. The
    // view-model-store decorator gives each entry its own ViewModelStore, which is cleared when
    // that entry leaves the stack.
    val decorators = listOf(
        rememberSaveableStateHolderNavEntryDecorator<NavKey>(),
        rememberViewModelStoreNavEntryDecorator<NavKey>()
    )

    // Every key that can appear on backStack needs a matching entry from one of these two
    // groupings.
    val entryProvider = entryProvider<NavKey> {
        helpGrouping(onNavigate, onBack)
        syncGrouping(onNavigate, onBack)
    }

    // System back gestures reach the same onBack the screens use, so both paths pop the stack the
    // same way.
    NavDisplay(
        backStack = backStack,
        onBack = onBack,
        entryDecorators = decorators,
        entryProvider = entryProvider
    )
}

fun EntryProviderScope<NavKey>.aboutUsScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
)
{
    entry<HelpScreenNavKey.AboutUsScreen> {
        AboutUsScreen(
            onNavigate = onNavigate,
            onBack = onBack
        )
    }
}

fun EntryProviderScope<NavKey>.annotationUpdaterScreen(
    onBack: () -> Unit
)
{
    entry<HelpScreenNavKey.AnnotationUpdater> {
        // Because of the view-model-store decorator, this viewModel() is scoped to this back stack
        // entry. Without the decorator it would resolve against the enclosing owner, and repeated
        // visits would share one instance.
        val annotationViewModel: AnnotationUpdaterViewModel = viewModel()
        // Collection pauses while the lifecycle is below STARTED. Reading value here recomposes
        // this entry whenever the update state changes.
        val job = annotationViewModel.updateStateModel.collectAsStateWithLifecycle().value

        AnnotationUpdaterScreen(
            updaterStateModel = job,
            onBack = onBack
        )
    }
}

fun EntryProviderScope<NavKey>.diagnosticsMenuScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
)
{
    entry<HelpScreenNavKey.DiagnosticsMenuScreen>{
        DiagnosticsMenuScreen(
            onNavigate = onNavigate,
            onBack = onBack
        )
    }
}

fun EntryProviderScope<NavKey>.emailSupportScreen(
    onBack: () -> Unit
)
{
    // This key carries arguments, so the lambda receives the key instance and forwards its two
    // flags to the screen.
    entry<HelpScreenNavKey.EmailSupportScreen> { emailScreen ->
        EmailSupportScreen(
            canFetchCoreData = emailScreen.canFetchCoreData,
            sendDiagnostics = emailScreen.sendDiagnostics,
            onBack = onBack
        )
    }
}

/**
 * A new help screen needs both a HelpScreenNavKey and a call here; otherwise pushing its key finds
 * no entry.
 */
fun EntryProviderScope<NavKey>.helpGrouping(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
)
{
    helpMenuScreen(onNavigate, onBack)
    emailSupportScreen(onBack)
    toolbarCoversTextScreen(onNavigate, onBack)
    missingPurchaseScreen(onNavigate, onBack)
    usingAudioScreen(onNavigate, onBack)
    aboutUsScreen(onNavigate, onBack)
    softwareLicensesScreen(onBack)
    diagnosticsMenuScreen(onNavigate, onBack)
    supportCommandsScreen(onBack)
    annotationUpdaterScreen(onBack)
    // Only onNavigate is passed, so the storage error screen has no back callback and can only
    // move forward to another key.
    storageErrorScreen(onNavigate)
}

fun EntryProviderScope<NavKey>.helpMenuScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
)
{
    entry<HelpScreenNavKey.HelpMenuScreen> {
        HelpMenuScreen(
            onNavigate = onNavigate,
            onBack = onBack
        )
    }
}

fun EntryProviderScope<NavKey>.missingPurchaseScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
)
{
    entry<HelpScreenNavKey.MissingPurchaseScreen>{
        MissingPurchaseScreen(
            onNavigate = onNavigate,
            onBack = onBack
        )
    }
}

/**
 * Receives only onBack, so the licenses screen cannot push further keys.
 */
fun EntryProviderScope<NavKey>.softwareLicensesScreen(
    onBack: () -> Unit,
)
{
    entry<HelpScreenNavKey.SoftwareLicensesScreen>{
        SoftwareLicensesScreen(onBack = onBack)
    }
}

fun EntryProviderScope<NavKey>.storageErrorScreen(
    onNavigate: (NavKey) -> Unit,
)
{
    entry<HelpScreenNavKey.StorageError>{
        StorageErrorScreen(onNavigate = onNavigate)
    }
}

/**
 * Like the licenses entry, this screen gets only onBack and cannot navigate forward.
 */
fun EntryProviderScope<NavKey>.supportCommandsScreen(
    onBack: () -> Unit
)
{
    entry<HelpScreenNavKey.SupportCommandsScreen>{
        SupportCommandsScreen( onBack = onBack)
    }
}

fun EntryProviderScope<NavKey>.toolbarCoversTextScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
)
{
    entry<HelpScreenNavKey.ToolbarCoversText>{
        ToolbarCoversTextScreen(
            onNavigate = onNavigate,
            onBack = onBack
        )
    }
}

fun EntryProviderScope<NavKey>.usingAudioScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
)
{
    entry<HelpScreenNavKey.UsingAudio>{
        UsingAudioScreen(
            onNavigate = onNavigate,
            onBack = onBack
        )
    }
}
