/*
 * Turns each Daily Reading screen's content object into the composable lambda its entry expects.
 * Each factory creates its content object once, at the moment the factory is called, and returns a
 * lambda that passes the entry's key straight to that object. The template detail entry works
 * differently: a suspend effect and a composable together take the place of a keyed lambda.
 */
package quabevio.melvovio.fragments.nrp.views.navigation

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.nrp.viewmodels.DRTemplateDetailViewModel

// The entry contents DailyReadingNavigation hands to each Daily Reading entry: each wraps the
// screen's content class in the composable lambda an entry takes.

internal fun drFeaturedScreenContent(
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
    onFinish: () -> Unit,
): @Composable (DailyReadingNavKey.DailyReadingFeaturedScreen) -> Unit {
    // The object is built when the factory runs, not during composition, so every key this lambda
    // renders shares this one instance and the callbacks captured here.
    val content = DrFeaturedScreenEntryContent(backStack, onNavigate, onBack, onFinish)
    // The key is passed through unchanged; the lambda adds no state of its own.
    return { key -> content(key) }
}

/**
 * The parameter order differs from the other factories. onBack and onFinish are both () -> Unit
 * across these factories, so swapping them at a call site still compiles.
 */
internal fun drPlanInfoScreenContent(
    onNavigate: (NavKey) -> Unit,
    backStack: SnapshotStateList<NavKey>,
    onBack: () -> Unit,
): @Composable (DailyReadingNavKey.DailyReadingPlanInfoScreen) -> Unit {
    val content = DrPlanInfoScreenEntry(onNavigate, backStack, onBack)
    return { key -> content(key) }
}

/**
 * onBack and onFinish have the same type here, so the compiler cannot tell them apart if they are
 * passed in the wrong order.
 */
internal fun drPreferredTranslationsScreenContent(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
    onFinish: () -> Unit,
): @Composable (DailyReadingNavKey.DailyReadingPreferredTranslationsScreen) -> Unit {
    val content = DrPreferredTranslationsEntry(onNavigate, onBack, onFinish)
    return { key -> content(key) }
}

internal fun drRemindersScreenContent(
    onBack: () -> Unit,
    onFinish: () -> Unit,
): @Composable (DailyReadingNavKey.DailyReadingRemindersScreen) -> Unit {
    val content = DrRemindersScreenContent(onBack, onFinish)
    return { key -> content(key) }
}

internal fun drSearchScreenContent(
    onBack: () -> Unit,
    onNavigate: (NavKey) -> Unit,
): @Composable (DailyReadingNavKey.DailyReadingSearchScreen) -> Unit {
    val content = DrSearchScreenContent(onBack, onNavigate)
    return { key -> content(key) }
}

internal fun drSetGoalScreenContent(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
): @Composable (DailyReadingNavKey.DailyReadingSetGoalScreen) -> Unit {
    val content = DailyReadingSetGoalScreenContent(onNavigate, onBack)
    return { key -> content(key) }
}

internal fun drTagTemplatesScreenContent(
    onBack: () -> Unit,
    onNavigate: (NavKey) -> Unit,
): @Composable (DailyReadingNavKey.DailyReadingTagTemplatesScreen) -> Unit {
    val content = DrTagTemplatesScreenContent(onBack, onNavigate)
    return { key -> content(key) }
}

/**
 * onFinish comes first in this factory, unlike the others.
 */
internal fun drViewScheduleScreenContent(
    onFinish: () -> Unit,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
): @Composable (DailyReadingNavKey.DailyReadingViewScheduleScreen) -> Unit {
    val content = DrViewScheduleScreenContent(onFinish, onNavigate, onBack)
    return { key -> content(key) }
}

/** Shows a toast for each failed template download while the detail entry is composed. */
internal suspend fun drTemplateDetailEffect(vm: DRTemplateDetailViewModel, context: Context) {
    // This returns only when collectDownloadFailures returns, so the caller must run it in a
    // coroutine whose lifetime matches the entry.
    vm.collectDownloadFailures(context)
}

@Composable
internal fun drTemplateDetailContent(vm: DRTemplateDetailViewModel, onBack: () -> Unit) {
    // Unlike the keyed factories, this builds DailyReadingTemplateDetailContent on every
    // composition and immediately invokes what it returns, with no arguments.
    DailyReadingTemplateDetailContent(vm, onBack)()
}
