/*
 * Builds a Navigation 3 display for a resource-guide pane and maps each nav key type on a shared
 * back stack to its screen. ResourceGuideNavigation hands the back stack and the back and navigate
 * callbacks to NavDisplay. Its entry provider registers the resource-guide group and a bible web
 * view split-window entry. Entries that create a view model report it upward through
 * onViewModelChanged, so the caller can track the view model of the screen on show. Annotation
 * entries are added only when the pane sits in the split window.
 */
package quabevio.melvovio.fragments.study.views.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay

import quabevio.melvovio.R
import quabevio.melvovio.common.LocalBackgroundColor
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.views.navigation.annotationsSplitGrouping
import quabevio.melvovio.fragments.reader.view.navigation.bibleWebViewSplitWindow
import quabevio.melvovio.fragments.search.views.ChooseWordScreen
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum
import quabevio.melvovio.fragments.study.viewModels.LookupViewModel
import quabevio.melvovio.fragments.study.viewModels.RelatedContentImageViewModel
import quabevio.melvovio.fragments.study.viewModels.RelatedContentImageViewModelFactory
import quabevio.melvovio.fragments.study.viewModels.RelatedContentPageViewModel
import quabevio.melvovio.fragments.study.viewModels.RelatedContentPageViewModelFactory
import quabevio.melvovio.fragments.study.viewModels.RelatedContentQueryWindowType
import quabevio.melvovio.fragments.study.views.LookupView
import quabevio.melvovio.fragments.study.views.RGTouchImageViewer
import quabevio.melvovio.fragments.study.views.ResourceGuide
import quabevio.melvovio.fragments.video.views.navigation.videoScreen
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun ResourceGuideNavigation(
  containingWindowEnum: ContainingWindowEnum,
  relatedContentQueryWindowType: RelatedContentQueryWindowType,
  onViewModelChanged: (ViewModel?) -> Unit,
  isSplitWindow: Boolean,
  backStack: SnapshotStateList<NavKey>,
  onBack: () -> Unit,
  onNavigate: (NavKey) -> Unit
) {
  // NavDisplay renders the top key of backStack and calls onBack on a back gesture; the caller
  // owns the list, so pushing and popping happen through onNavigate and onBack, not here.
  NavDisplay(
      backStack = backStack,
      onBack = onBack,
      entryDecorators =
          listOf(
              rememberSaveableStateHolderNavEntryDecorator(),
              rememberViewModelStoreNavEntryDecorator()),
      entryProvider =
          entryProvider {
                resourceGuideGrouping(
                    backStack,
                    onNavigate,
                    onBack,
                    containingWindowEnum,
                    relatedContentQueryWindowType,
                    onViewModelChanged)
                // Drag resizing is turned on only when isSplitWindow is true.
                bibleWebViewSplitWindow(
                    7,
                    splitWindowDragResizing = isSplitWindow,
                    onViewModelChanged = onViewModelChanged)
              })
}

fun EntryProviderScope<NavKey>.chooseWordToLookup(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
  // Picking a word pushes a RelatedContentScreen for that word as its topic, so the chooser stays
  // below it on the stack; a back press goes through onBack.
  entry<ResourceGuideNavKey.ChooseWordToLookup> { lookup ->
    val wordsToChoose = lookup.wordsToChoose
    ChooseWordScreen(
        wordsToChoose,
        onBackPressed = onBack,
        onWordSelected = { selectedTopic ->
          onNavigate(
              ResourceGuideNavKey.RelatedContentScreen(
                  topic = selectedTopic))
        })
  }
}

fun EntryProviderScope<NavKey>.lookupScreen(
    onNavigate: (NavKey) -> Unit,
    onViewModelChanged: (ViewModel?) -> Unit
) {
  entry<ResourceGuideNavKey.LookupScreen> { screen ->
    val vm = viewModel<LookupViewModel>()
    // This runs in the composition body, so the callback fires again on every recomposition of the
    // entry, not just when the view model is first created.
    onViewModelChanged(vm)

    // Reading value makes the entry recompose whenever the state flow emits; collection pauses
    // while the lifecycle is below STARTED.
    val lookupState = vm.lookupStateModel.collectAsStateWithLifecycle().value

    LookupView(lookupStateModel = lookupState, onNavigate = onNavigate)
  }
}

fun EntryProviderScope<NavKey>.relatedContentImage(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
    containingWindowEnum: ContainingWindowEnum,
    relatedContentQueryWindowType: RelatedContentQueryWindowType,
    onViewModelChanged: (ViewModel?) -> Unit,
) {
  // The factory is used only when this entry's store has no RelatedContentImageViewModel yet;
  // later recompositions reuse the existing instance.
  entry<ResourceGuideNavKey.RelatedContentImageScreen> { screen ->
    val vm =
        viewModel<RelatedContentImageViewModel>(
            factory =
                RelatedContentImageViewModelFactory(relatedContentQueryWindowType = relatedContentQueryWindowType))

    onViewModelChanged(vm)

    val bitmap = vm.bitmap.collectAsStateWithLifecycle().value

    // Any null bitmap, whether not loaded yet or failed, shows the cannot-open-file message
    // instead of the viewer.
    if (bitmap != null) {
      RGTouchImageViewer(
          containingWindow = containingWindowEnum,
          imageVM = vm,
          onNavigate = onNavigate,
          onBack = onBack)
    } else {
      Box(
          modifier = Modifier.fillMaxSize(),
          contentAlignment = Alignment.Center,
      ) {
        Text(
            text = stringResource(R.string.error_cannot_open_file),
            color = QuabeVioTheme.colors.otMainForeground,
            fontSize = 18.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro)
      }
    }
  }
}

fun EntryProviderScope<NavKey>.relatedContentScreen(
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
    containingWindowEnum: ContainingWindowEnum,
    relatedContentQueryWindowType: RelatedContentQueryWindowType,
    onViewModelChanged: (ViewModel?) -> Unit
) {
  // The query flag and topic come from the nav key, with a null topic passed to the factory as an
  // empty string.
  entry<ResourceGuideNavKey.RelatedContentScreen> { relatedContent ->
    val vm =
        viewModel<RelatedContentPageViewModel>(
            factory =
                RelatedContentPageViewModelFactory(
                    checkPassedQuery = relatedContent.checkPassedQuery,
                    topic = relatedContent.topic ?: "",
                    relatedContentQueryWindowType = relatedContentQueryWindowType))

    onViewModelChanged(vm)
    // Popups get the popup background, and every other containing window gets the bottom bar
    // background colour.
    val color =
        if (containingWindowEnum == ContainingWindowEnum.POPUP) {
          QuabeVioTheme.colors.otPopupBackground
        } else {
          QuabeVioTheme.colors.composeBottomBarColors.backgroundColor
        }

    // Captured here because the click lambda below runs outside composition, where LocalContext
    // cannot be read.
    val context = LocalContext.current

    // The chosen colour reaches ResourceGuide and everything it composes through
    // LocalBackgroundColor.
    CompositionLocalProvider(LocalBackgroundColor provides color) {
      // Each selection is forwarded to the view model with the current stack depth as the level;
      // with two keys on the stack, for example, level is 2.
      ResourceGuide(
          vm = vm,
          onItemSelected = { item, section, itemLevelColorSelection ->
            vm.onItemSelected(
                item = item,
                section = section,
                offset = itemLevelColorSelection,
                tab = SplitWindowTabsEnum.RESOURCE_GUIDE,
                containingWindowEnum = containingWindowEnum,
                level = backStack.size,
                onNavigate = onNavigate,
                context = context)
          },
          containingWindow = containingWindowEnum,
          onBack = onBack)
    }
  }
}

/**
 * Registers every entry this pane can show. Each call adds entries for distinct key types, and all
 * of them share the same callbacks and window settings.
 */
fun EntryProviderScope<NavKey>.resourceGuideGrouping(
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
    containingWindowEnum: ContainingWindowEnum,
    relatedContentQueryWindowType: RelatedContentQueryWindowType,
    onViewModelChanged: (ViewModel?) -> Unit
) {
  relatedContentScreen(
      backStack,
      onNavigate,
      onBack,
      containingWindowEnum,
      relatedContentQueryWindowType,
      onViewModelChanged)
  chooseWordToLookup(onNavigate, onBack)
  relatedContentImage(
      onNavigate,
      onBack,
      containingWindowEnum,
      relatedContentQueryWindowType,
      onViewModelChanged)
  // Annotation screens are available only inside the split window, so in other windows their keys
  // have no entry here.
  if (containingWindowEnum == ContainingWindowEnum.SPLIT_WINDOW) {
    annotationsSplitGrouping(
        containingWindowEnum = containingWindowEnum,
        onViewModelChanged = onViewModelChanged,
        backStack = backStack,
        onNavigate = onNavigate,
        onBack = onBack)
  }
  // Video and lookup entries are registered whatever the containing window.
  videoScreen(containingWindowEnum, onBack)
  lookupScreen(onNavigate, onViewModelChanged)
}
