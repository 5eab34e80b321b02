/*
 * Renders the top bar for the resource-guide screens. It picks a toolbar from the key at the top
 * of the navigation back stack, and for most branches also from the type of the current view
 * model. Each branch reports a background color through setBgTopBarColor and wires toolbar
 * callbacks to the private helpers below. Those helpers go back through MainViewBackHandler, push
 * a reader key onto the Nav3Controller, or launch the verse chooser, a fullscreen image or a
 * settings screen. A key whose view model does not match its expected type falls through to
 * AnnotationSplitTopBar, the same as any unknown key.
 */
package quabevio.melvovio.fragments.study.views

import androidx.compose.ui.unit.round
import android.content.Context
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.activities.QuabeVioMainActivity
import quabevio.melvovio.common.navigation.Nav3Controller
import quabevio.melvovio.common.verseChooser.VerseChooserLauncher
import quabevio.melvovio.common.verseChooser.views.navigation.VerseChooserNavKey
import quabevio.melvovio.fragments.annotations.views.annotationScreens.splitScreen.AnnotationSplitTopBar
import quabevio.melvovio.fragments.main.util.MainViewBackHandler
import quabevio.melvovio.fragments.reader.models.dataModels.WebViewDataModel
import quabevio.melvovio.fragments.reader.view.ImageFullscreenLauncher
import quabevio.melvovio.fragments.reader.view.getBackgroundColor
import quabevio.melvovio.fragments.reader.view.navigation.BibleWebViewNavKey
import quabevio.melvovio.fragments.reader.viewModels.BibleWebViewViewModel
import quabevio.melvovio.fragments.study.viewModels.RelatedContentImageViewModel
import quabevio.melvovio.fragments.study.viewModels.RelatedContentPageViewModel
import quabevio.melvovio.fragments.study.views.navigation.ResourceGuideNavKey
import quabevio.melvovio.fragments.video.views.navigation.VideoScreenNavKey
import quabevio.melvovio.settings.SettingsLauncher
import quabevio.melvovio.settings.repo.SettingsCore
import quabevio.melvovio.settings.views.navigation.SettingsNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toColor
import quabevio.melvovio.util.ActivityManager

import core.otBook.library.otLibrary

import unnamed.HistoryEventManager
import unnamed.ContentMediaItem

import kotlin.collections.last

@Composable
fun ResourceGuideTopBar(
    nav3Controller: Nav3Controller,
    currentViewModel: ViewModel?,
    setBgTopBarColor: (color: Color) -> Unit
) {
    // last() throws on an empty list, so an empty back stack renders nothing at all.
    if (nav3Controller.backStack.isEmpty()) return
    // The last entry is the screen currently on top, so it alone decides which toolbar is drawn.
    val currentNavKey: NavKey = nav3Controller.backStack.last()
    val context = LocalContext.current

    when {
        // Both conditions must hold. The smart cast then exposes the view model's query, topic and
        // flag.
        currentNavKey is ResourceGuideNavKey.RelatedContentScreen && currentViewModel is RelatedContentPageViewModel -> {
            setBgTopBarColor(QuabeVioTheme.colors.composeBottomBarColors.backgroundColor)
            // With a passed query the title comes from the query and is null when the query is
            // null; otherwise the generic resource-guide string is used.
            val rgTitle: String? = if (currentViewModel.checkPassedQuery)
                currentViewModel.query?.GetTitle()
            else
                stringResource(R.string.resource_guide)
            // Reader mode is on when a query was passed or a topic is set. For example, no query
            // and an empty topic give false.
            RGToolbar(
                searchBarTitle = rgTitle,
                readerMode = currentViewModel.checkPassedQuery || currentViewModel.topic.isNotEmpty(),
                backCallback = { navigateBackFromToolbar() }
            )
        }

        currentNavKey is ResourceGuideNavKey.RelatedContentImageScreen &&
                currentViewModel is RelatedContentImageViewModel -> {
            setBgTopBarColor(QuabeVioTheme.colors.composeBottomBarColors.backgroundColor)
            Surface(color = QuabeVioTheme.colors.otStyledBackground) {
                // A blank media title falls back to the title of the document it belongs to
                val docTitle: String = currentViewModel.mediaItem?.GetTitle()?.let { mediaTitle ->
                    if (mediaTitle.isBlank()) {
                        // A media item without a location is looked up with 0L. A document that is
                        // not found leaves the title null, which the elvis operator turns into an
                        // empty string.
                        val resourceGuide = otLibrary.getInstance()
                            .getDocument(currentViewModel.mediaItem?.GetLocation()?.productId ?: 0L)
                        resourceGuide?.GetTitle()
                    } else {
                        mediaTitle
                    }
                } ?: ""
                // The reader and fullscreen callbacks receive the view model itself and re-check
                // its type and media item when tapped.
                RGImageToolbar(
                    title = docTitle,
                    backCallback = { navigateBackFromImageToolbar() },
                    onReaderClick = { navigateToBibleWebView(currentViewModel, nav3Controller) },
                    onFullscreenClick = { openImageFullscreen(currentViewModel) }
                )
            }
        }

        currentNavKey is BibleWebViewNavKey && currentViewModel is BibleWebViewViewModel -> {
            // Collecting with the lifecycle makes the bar recompose when the color settings
            // change.
            val settings by SettingsCore.settings.collectAsStateWithLifecycle()
            val bgStyle = QuabeVioTheme.colors.otBibleWebViewSplitBackground
            // The color is derived from the user's color settings, the current theme and the
            // split-background style, then converted to a Compose Color.
            val bgColor = getBackgroundColor(
                settings.colors,
                QuabeVioTheme.themeEnum,
                2,
                bgStyle
            ).toColor()
            // A fresh key on every composition re-applies the color each time
            LaunchedEffect(Any()) { setBgTopBarColor(bgColor) }
            // With no data flow this is null, so the title is empty and going back skips the
            // reader's own history.
            val webViewData = currentViewModel.webViewData?.collectAsStateWithLifecycle()?.value
            val orientation = LocalConfiguration.current.orientation
            // getVerseRect hands over the bounds of the tapped title, which position the verse
            // chooser.
            RGToolbar(
                searchBarTitle = webViewData?.verseLocationWebViewData?.verseAsText ?: "",
                readerMode = true,
                backCallback = { goBackInWebView(webViewData) },
                getVerseRect = { rect ->
                    launchVerseChooserForModel(webViewData, orientation, context, rect)
                }
            )
        }

        // This branch matches on the key alone, whatever the view model is.
        currentNavKey is VideoScreenNavKey.VideoPlayerScreen -> {
            setBgTopBarColor(QuabeVioTheme.colors.composeBottomBarColors.backgroundColor)
            RGToolbar(
                searchBarTitle = null,
                readerMode = true,
                backCallback = { navigateBackFromToolbar() }
            )
        }
        currentNavKey is ResourceGuideNavKey.LookupScreen -> {
            setBgTopBarColor(QuabeVioTheme.colors.composeBottomBarColors.backgroundColor)
            // The resolved title is used twice: as the toolbar text and as the settings section
            // title.
            val title = stringResource(R.string.lookup)
            LookupToolbar(
                searchBarTitle = title,
                onSettingsClick = { openResourceGuideSettings(context, title) }
            )
        }

        else -> AnnotationSplitTopBar(nav3Controller, currentViewModel, setBgTopBarColor)
    }
}
/**
 * Both back helpers delegate to the same shared back handler.
 */
private fun navigateBackFromImageToolbar() {
    MainViewBackHandler.onBackPressed()
}

private fun navigateBackFromToolbar() {
    MainViewBackHandler.onBackPressed()
}

private fun navigateToBibleWebView(
    model: ViewModel?,
    controller: Nav3Controller
) {
    // Only ContentMediaItem carries a location to open. Any other media item leaves the tap with
    // no effect.
    val item = (model as? RelatedContentImageViewModel)?.mediaItem ?: return
    if (item is ContentMediaItem) {
        // Product id and location both come from the item's location, so the reader key points at
        // the media's own position.
        controller.onNavigate(
            BibleWebViewNavKey.BibleWebView(
                productId = item.GetLocation().productId,
                location = item.GetLocation()
            )
        )
    }
}

/**
 * A launch happens only for a ContentMediaItem whose book path resolves and whose product id is
 * known.
 */
private fun openImageFullscreen(
    model: ViewModel?
) {
    val item = (model as? RelatedContentImageViewModel)?.mediaItem ?: return
    if (item is ContentMediaItem) {
        val title = item.GetTitle() ?: ""
        val productId = item.GetLocation()?.productId
        // With no location the lookup uses -1L while productId stays null, so the check below
        // blocks the launch either way.
        val purchaseInfo = otLibrary.getInstance().getPurchaseInfo(productId ?: -1L)
        // A null at any step (purchase info, book or resolved path) leaves path null and nothing
        // opens.
        val path = purchaseInfo?.getBook()?.resolvePath(item.manifestItem)
        if (path != null && productId != null) {
            // The fullscreen launcher needs the main activity, which is fetched from
            // ActivityManager here rather than from a composition local.
            val activity: QuabeVioMainActivity = ActivityManager.Instance().GetAsQuabeVioMainActivity()
            ImageFullscreenLauncher.launch(activity, title, path, productId)
        }
    }
}

/**
 * Back first walks the reader's own page history. Only when the reader cannot go back does it
 * delete the history pointer for 7 and leave the screen.
 */
private fun goBackInWebView(webViewData: WebViewDataModel?) {
    val rdrCore = webViewData?.readerCoreInterface
    if (rdrCore?.CanGoBack() == true) {
        rdrCore.GoBack()
    } else {
        HistoryEventManager.getInstance().deleteHistoryPointer(7)
        MainViewBackHandler.onBackPressed()
    }
}

private fun launchVerseChooserForModel(
    webViewData: WebViewDataModel?,
    orientation: Int,
    context: Context,
    verseRect: Rect
) {
    val vcLauncher = VerseChooserLauncher()
    // When the verse data or its document is missing, -1L is passed as the product id.
    var bookObjectId = webViewData
        ?.verseLocationWebViewData
        ?.doc
        ?.GetObjectId()
        ?: -1L
    // The picker route always uses window 7. The launching window comes from the web view data and
    // falls back to 7. The offset is the rect's rounded center: a rect from (10,20) to (31,60)
    // gives (21,40), since 20.5 rounds up.
    vcLauncher.launchVerseChooser(
        VerseChooserNavKey.VerseChooserPickerRoute(
            windowId = 7,
            productId = bookObjectId
        ),
        launchedFromWindowId = webViewData?.windowId ?: 7,
        verseChooserOffset = verseRect.center.round(),
        orientation = orientation,
        context = context
    )
}

/**
 * The text passed in becomes the settings section's title.
 */
private fun openResourceGuideSettings(context: Context, toolBarEntries: String) {
    SettingsLauncher.launchAdvancedSettings(
        context,
        SettingsNavKey.ResourceGuideSectionSettings(
            sectionTitle = toolBarEntries
        )
    )
}
