package quabevio.melvovio.fragments.study.views

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import quabevio.melvovio.common.LocalBackgroundColor
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.library.viewModels.ResourceGuideSubscriptionAdViewModel
import quabevio.melvovio.fragments.study.viewModels.RelatedContentPageViewModel
import quabevio.melvovio.themes.QuabeVioTheme

import core.otRelatedContent.items.IRCItem
import core.otRelatedContent.results.IRCSection

import unnamed.SettingsManager

/**
 * The resource guide page of a related-content view model: its sections and items as
 * [ResourceGuideContent] lays them out, in the font of the window it is shown in (main 110, split
 * window 159, popup 160, as the font settings group them). Back navigation is the caller's
 * (onBack is the back stack's).
 */
@Composable
fun ResourceGuide(
    vm: RelatedContentPageViewModel,
    onItemSelected: (item: IRCItem, section: IRCSection, itemLevelColorSelection: Offset) -> Unit,
    containingWindow: ContainingWindowEnum,
    onBack: () -> Unit
) {
    val viewState by vm.resourceGuideViewStateFlow.collectAsStateWithLifecycle()
    val content = viewState.content.collectAsStateWithLifecycle(initialValue = null)
    val rgSubAdViewModel = viewModel<ResourceGuideSubscriptionAdViewModel>()
    val rgFont = remember(containingWindow) {
        SettingsManager.getInstance().getFont(
            when (containingWindow) {
                ContainingWindowEnum.POPUP -> 160
                ContainingWindowEnum.SPLIT_WINDOW -> 159
                else -> 110
            }
        )
    }

    Scaffold(
        containerColor = LocalBackgroundColor.current ?: QuabeVioTheme.colors.composeBottomBarColors.backgroundColor
    ) { scaffoldPadding ->
        ResourceGuideContent(
            content = content,
            viewState = viewState,
            rcPageViewModel = vm,
            rgSubAdViewModel = rgSubAdViewModel,
            rgFont = rgFont,
            onItemSelected = onItemSelected
        )(scaffoldPadding)
    }
}
