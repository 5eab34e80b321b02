/*
 * Registers the Daily Reading screens with a Navigation 3 NavDisplay. The caller owns the back
 * stack and the navigate, back and finish callbacks. Each drXScreen extension adds one entry for
 * one DailyReadingNavKey type and hands its callbacks to a matching content builder. The template
 * detail entry builds its own view model from the key's ids. When a plan is started there,
 * navigateAfterStartPlan drops the detail entry and pushes the next setup screen.
 */
package quabevio.melvovio.fragments.nrp.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay

import quabevio.melvovio.fragments.nrp.viewmodels.DRTemplateDetailViewModel
import quabevio.melvovio.fragments.nrp.viewmodels.DRTemplateDetailViewModelFactory
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils

/**
 * Compose Navigation 3 for the Daily Reading surface: a single [NavDisplay] over a back stack
 * owned by the caller.
 */
@Composable
fun DailyReadingNavigation(
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
    onFinish: () -> Unit,
) {
    // The saveable state holder decorator keeps rememberSaveable state for each entry. The view
    // model store decorator gives each entry its own ViewModelStore, so the viewModel() call in
    // template detail is scoped to that entry, not to the host.
    val entryDecorators = listOf(
        rememberSaveableStateHolderNavEntryDecorator<NavKey>(),
        rememberViewModelStoreNavEntryDecorator<NavKey>(),
    )
    // Keys resolve to content only through the entries registered in dailyReadingGrouping, so a
    // new DailyReadingNavKey needs a matching drXScreen call there.
    val entryProviderBuilder = entryProvider<NavKey> {
        dailyReadingGrouping(backStack, onNavigate, onBack, onFinish)
    }
    // NavDisplay shows the top of backStack and calls onBack on system back; it does not pop the
    // list itself, so the caller's onBack must do that.
    NavDisplay(
        backStack = backStack,
        onBack = onBack,
        entryDecorators = entryDecorators,
        entryProvider = entryProviderBuilder,
    )
}

/**
 * Registers each Daily Reading key type once. Only the featured, template detail, reminders and
 * plan info builders receive the back stack.
 */
fun EntryProviderScope<NavKey>.dailyReadingGrouping(
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
    onFinish: () -> Unit,
) {
    drFeaturedScreen(backStack, onNavigate, onBack, onFinish)
    drSearchScreen(onNavigate, onBack)
    drTagTemplatesScreen(onNavigate, onBack)
    drTemplateDetailScreen(backStack, onNavigate, onBack)
    drPreferredTranslationsScreen(onNavigate, onBack, onFinish)
    drSetGoalScreen(onNavigate, onBack)
    drRemindersScreen(backStack, onNavigate, onBack, onFinish)
    drPlanInfoScreen(backStack, onNavigate, onBack)
    drViewScheduleScreen(onNavigate = onNavigate, onBack = onBack, onFinish = onFinish)
}

/* ---------------- Featured ---------------- */

fun EntryProviderScope<NavKey>.drFeaturedScreen(
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit = {},
    onBack: () -> Unit,
    onFinish: () -> Unit,
) {
    // All entries pass empty metadata, so NavDisplay uses its default behaviour for each one.
    entry<DailyReadingNavKey.DailyReadingFeaturedScreen>(
        metadata = emptyMap(),
        content = drFeaturedScreenContent(backStack, onNavigate, onBack, onFinish),
    )
}

/* ---------------- Plan Info ---------------- */

fun EntryProviderScope<NavKey>.drPlanInfoScreen(
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
) {
    entry<DailyReadingNavKey.DailyReadingPlanInfoScreen>(
        metadata = emptyMap(),
        content = drPlanInfoScreenContent(onNavigate, backStack, onBack),
    )
}

/* ---------------- Preferred Translations ---------------- */

fun EntryProviderScope<NavKey>.drPreferredTranslationsScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
    onFinish: () -> Unit,
) {
    entry<DailyReadingNavKey.DailyReadingPreferredTranslationsScreen>(
        metadata = emptyMap(),
        content = drPreferredTranslationsScreenContent(
            onNavigate = onNavigate,
            onBack = onBack,
            onFinish = onFinish,
        ),
    )
}

/* ---------------- Reminders ---------------- */

fun EntryProviderScope<NavKey>.drRemindersScreen(
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
    onFinish: () -> Unit,
) {
    entry<DailyReadingNavKey.DailyReadingRemindersScreen>(
        metadata = emptyMap(),
        content = drRemindersScreenContent(onBack, onFinish),
    )
}

/* ---------------- Search ---------------- */

fun EntryProviderScope<NavKey>.drSearchScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
) {
    entry<DailyReadingNavKey.DailyReadingSearchScreen>(
        metadata = emptyMap(),
        content = drSearchScreenContent(onBack, onNavigate),
    )
}

/* ---------------- Set Goal ---------------- */

fun EntryProviderScope<NavKey>.drSetGoalScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
) {
    entry<DailyReadingNavKey.DailyReadingSetGoalScreen>(
        metadata = emptyMap(),
        content = drSetGoalScreenContent(onNavigate, onBack),
    )
}

/* ---------------- Tag Templates ---------------- */

fun EntryProviderScope<NavKey>.drTagTemplatesScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
) {
    entry<DailyReadingNavKey.DailyReadingTagTemplatesScreen>(
        metadata = emptyMap(),
        content = drTagTemplatesScreenContent(onBack, onNavigate),
    )
}

/* ---------------- Template Detail ---------------- */

fun EntryProviderScope<NavKey>.drTemplateDetailScreen(
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
) {
    // The lambda gets the DailyReadingTemplateDetailScreen key instance, so templateId and
    // productId come from the back stack entry. The factory runs only when this entry's store has
    // no view model yet, so the start-plan callback is captured once per entry. LaunchedEffect
    // restarts only if vm changes. The theme uses the current reading mode only when it is a dark
    // theme; any other mode falls back to NIGHT_THEME.
    entry<DailyReadingNavKey.DailyReadingTemplateDetailScreen>(
        metadata = emptyMap(),
        content = { key ->
            val context = LocalContext.current
            val vm: DRTemplateDetailViewModel = viewModel(
                factory = DRTemplateDetailViewModelFactory(
                    key.templateId,
                    key.productId,
                    { result -> navigateAfterStartPlan(backStack, onNavigate, result) },
                ),
            )
            LaunchedEffect(vm) { drTemplateDetailEffect(vm, context) }
            val readingMode by ReadingModeUtils.getInstance().readingMode.collectAsStateWithLifecycle()
            QuabeVioTheme(
                readingMode.takeIf { ReadingModeThemeEnum.isDarkTheme(it) } ?: ReadingModeThemeEnum.NIGHT_THEME
            ) {
                // Drawn inside the dark theme chosen above, with onBack passed straight through.
                drTemplateDetailContent(vm, onBack)
            }
        },
    )
}

/**
 * Removes the [DailyReadingNavKey.DailyReadingTemplateDetailScreen] entry from the top of the
 * back stack, then goes to [DailyReadingNavKey.DailyReadingPreferredTranslationsScreen] when the
 * plan has Bible readings, to [DailyReadingNavKey.DailyReadingSetGoalScreen] when it can't be
 * calendar locked, and to [DailyReadingNavKey.DailyReadingRemindersScreen] otherwise.
 */
private fun navigateAfterStartPlan(
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    result: StartPlanNavResult,
) {
    // Pops only when the detail key is on top, so the back stack is left alone if something else
    // is there. Popping before onNavigate means back from the next screen skips detail. For
    // example, [Featured, Detail] becomes [Featured], then onNavigate adds the next key.
    if (backStack.lastOrNull() is DailyReadingNavKey.DailyReadingTemplateDetailScreen) {
        backStack.removeLastOrNull()
    }
    when {
        // Checked first, so Bible readings win. A result with hasBibleReadings = true and
        // canBeCalendarLocked = false still goes to PreferredTranslations.
        result.hasBibleReadings -> onNavigate(
            DailyReadingNavKey.DailyReadingPreferredTranslationsScreen(
                result.planId,
                result.templateId,
                result.heroUrl,
            )
        )
        // Reached only when the plan has no Bible readings; calendar-lockable plans fall through
        // to Reminders. All three target keys get the same planId, templateId and heroUrl.
        !result.canBeCalendarLocked -> onNavigate(
            DailyReadingNavKey.DailyReadingSetGoalScreen(
                result.planId,
                result.templateId,
                result.heroUrl,
            )
        )
        else -> onNavigate(
            DailyReadingNavKey.DailyReadingRemindersScreen(
                result.planId,
                result.templateId,
                result.heroUrl,
            )
        )
    }
}

/* ---------------- View Schedule ---------------- */

fun EntryProviderScope<NavKey>.drViewScheduleScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
    onFinish: () -> Unit,
) {
    // Uses named arguments at the call site. The content builder takes onFinish first, then
    // onNavigate, then onBack.
    entry<DailyReadingNavKey.DailyReadingViewScheduleScreen>(
        metadata = emptyMap(),
        content = drViewScheduleScreenContent(onFinish, onNavigate, onBack),
    )
}
