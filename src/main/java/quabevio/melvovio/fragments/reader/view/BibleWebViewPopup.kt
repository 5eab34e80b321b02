/*
 * Wraps a reader web view in a popup with a top bar and, for popups whose window id is 3, a bottom
 * bar of search and lookup buttons built from decoded parsing history. One back action is shared
 * by the system back button, the top bar arrow and the open-in actions: it goes back inside the
 * reader window when HistoryEventManager holds a target event for that window, and otherwise calls
 * the host's onBack. The top bar menu hands the popup's document and location to BibleWebViewRepo
 * for the main or split window, then closes the main-view popup, annotations and drawer. Search
 * and lookup buttons only build nav keys and pass them to onNavigate.
 */
package quabevio.melvovio.fragments.reader.view

import android.annotation.SuppressLint
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.UXControl.events.UXEventBus
import quabevio.melvovio.common.BasicTopBarWithDividerAndActionButton
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.common.LocalBackgroundColor
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.coreExtensions.decodeParsing
import quabevio.melvovio.fragments.annotations.events.AnnotationsEventBus
import quabevio.melvovio.fragments.annotations.events.CloseAnnotations
import quabevio.melvovio.fragments.drawer.CloseDrawerEvent
import quabevio.melvovio.fragments.main.repo.MainViewPopupRepo
import quabevio.melvovio.fragments.reader.models.dataModels.WebViewDataModel
import quabevio.melvovio.fragments.reader.models.stateModels.QuabeVioStateModel
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.search.views.navigation.SearchBookContentScreenNavKey
import quabevio.melvovio.fragments.study.views.navigation.ResourceGuideNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toOTColor

import core.otBook.library.otLibrary

import unnamed.BookLocation
import unnamed.Fragment2
import unnamed.HistoryEventManager

/**
 * The popup model and parsing fragment are both nullable. The web view content always renders, but
 * the bottom bar needs both values, and the top bar is hidden in one case.
 */
@Composable
@SuppressLint("RestrictedApi")
fun BibleWebViewPopup(
    popupWebViewData: WebViewDataModel?,
    readerStateModel: QuabeVioStateModel,
    parsingHistoryData: Fragment2?,
    launchedFromWindowId: Int,
    backStack: SnapshotStateList<NavKey>,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {

    // History is checked when back fires, not when composed, so an event added after composition
    // still sends back to the reader's GoBack instead of closing the popup.
    val onBackPressed: () -> Unit = {
        if (HistoryEventManager.getInstance().hasTargetEvent(readerStateModel.readerCoreInterface.windowId)) {
            readerStateModel.readerCoreInterface.GoBack()
        } else {
            onBack()
        }
    }

    // Registering the same lambda here and in the top bar makes system back and the arrow behave
    // the same.
    BackHandler(onBack = onBackPressed)

    Box(contentAlignment = Alignment.TopStart) {
        // The top bar is left out only when parsing data exists, the reader window has no history
        // target and the back stack holds one entry. That is a parsing popup opened at the root
        // with nowhere to go back to.
        Scaffold(
            topBar = {
                val hasTargetEvent = HistoryEventManager.getInstance()
                    .hasTargetEvent(readerStateModel.readerCoreInterface.windowId)
                if (parsingHistoryData == null || hasTargetEvent || backStack.size > 1) {
                    BibleWebViewPopupTopBar(
                        popupWebViewData = popupWebViewData,
                        onBackPressed = onBackPressed,
                    )
                }
            },
            content = { paddingValues ->
                Box(
                    modifier = Modifier.padding(paddingValues),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The background falls back from the local colour to the theme's popup colour,
                    // the same choice the bar row and container use.
                    BibleWebViewComposable(
                        readerStateModel = readerStateModel,
                        bgColor = (LocalBackgroundColor.current ?: QuabeVioTheme.colors.otPopupBackground).toOTColor()
                    )


                }
            },
            bottomBar = {
                parsingHistoryData?.let { historyFragment ->
                    popupWebViewData?.let { popupModel ->

                        if (popupModel.windowId == 3) {
                            // searchWords must be a mutable list, because it may receive the
                            // lookup words below.
                            val (lookupWords, searchWords) = historyFragment.decodeParsing()

                            Row(
                                modifier = Modifier
                                    .background(LocalBackgroundColor.current ?: QuabeVioTheme.colors.otPopupBackground)
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically

                            ) {

                                // With no search words, the lookup words double as search terms.
                                // For example, lookup ["grace"] with empty search gives both
                                // "Search for grace" and "Lookup grace". This runs during
                                // composition, before the emptiness check that decides whether the
                                // search button appears.
                                if (searchWords.isEmpty() && lookupWords.isNotEmpty()) {
                                    searchWords.addAll(lookupWords)
                                }
                                if (searchWords.isNotEmpty()) {
                                    // A single word is named in the label. Several words give the
                                    // ellipsis label, and the click then opens a chooser.
                                    OTButton(

                                        if (searchWords.size == 1) {
                                            stringResource(R.string.search_for) + " " + searchWords.first()
                                        } else {
                                            stringResource(R.string.menu_search_ellipsis)
                                        },
                                        {
                                            // The launching window's data is read at click time,
                                            // so it reflects whatever that window holds when the
                                            // button is pressed.
                                            val webViewDataModel =
                                                BibleWebViewRepo.getWebViewDataForWindowId(
                                                    launchedFromWindowId
                                                )?.value

                                            // Search the document of the launching window, else the library's first document
                                            var resourceId =
                                                webViewDataModel?.verseLocationWebViewData?.doc?.GetObjectId()

                                            // This fallback needs the library to have a first
                                            // document, because GetObjectId is called on it
                                            // without a null check.
                                            if (resourceId == null) {
                                                resourceId = otLibrary.getInstance()
                                                    .getFirstDocument().GetObjectId()
                                            }

                                            // Several words open a screen to pick one word, and
                                            // one word starts the search directly. The lambda only
                                            // runs when the list is non-empty, because the button
                                            // is shown only then.
                                            if (searchWords.size > 1) {
                                                onNavigate(
                                                    SearchBookContentScreenNavKey.ChooseWordToSearchScreen(
                                                        productId = resourceId,
                                                        words = searchWords
                                                    )
                                                )
                                            } else if (searchWords.size == 1) {
                                                val word = searchWords.firstOrNull() ?: ""
                                                onNavigate(
                                                    SearchBookContentScreenNavKey.SearchBookContentScreen(
                                                        productId = resourceId,
                                                        startingSearch = word
                                                    )
                                                )
                                            }
                                        },
                                        Modifier
                                    )
                                }
                                // Lookup takes no resource id. It goes to the resource guide with
                                // the word or words alone.
                                if (lookupWords.isNotEmpty()) {
                                    val lookupLabel =
                                        if (lookupWords.size == 1) {
                                            stringResource(R.string.lookup) + " " + lookupWords.first()
                                        } else {
                                            stringResource(R.string.menu_lookup_ellpisis)
                                        }

                                    // The spacer is added even when no search button precedes it.
                                    // SpaceBetween arrangement then places it at the row start.
                                    Spacer(modifier = Modifier.width(5.dp))

                                    OTButton(
                                        lookupLabel,
                                        {
                                            // This mirrors the search branching: several words
                                            // open a chooser, and one word opens related content
                                            // for that topic.
                                            if (lookupWords.size > 1) {
                                                onNavigate(
                                                    ResourceGuideNavKey.ChooseWordToLookup(
                                                        wordsToChoose = lookupWords
                                                    )
                                                )
                                            } else if (lookupWords.size == 1) {
                                                onNavigate(
                                                    ResourceGuideNavKey.RelatedContentScreen(
                                                        topic = lookupWords.firstOrNull()
                                                    )
                                                )
                                            }
                                        },
                                        Modifier
                                    )
                                }
                            }
                        }
                    }
                }
            },
            containerColor = LocalBackgroundColor.current ?: QuabeVioTheme.colors.otPopupBackground,
        )
    }
}

/**
 * The title is the verse text of the popup's location, or empty when the model or its verse data
 * is missing.
 */
@Composable
private fun BibleWebViewPopupTopBar(
    popupWebViewData: WebViewDataModel?,
    onBackPressed: () -> Unit,
) {

    BasicTopBarWithDividerAndActionButton(
        title = popupWebViewData?.verseLocationWebViewData?.verseAsText ?: "",
        onBackArrow = onBackPressed,
        background = LocalBackgroundColor.current ?: QuabeVioTheme.colors.otPopupBackground,
        trailing = {
            if (popupWebViewData?.isStaticContent == false) {
                // The icon and menu appear only when isStaticContent is exactly false, so a null
                // model also hides them. That same check is what makes the !! dereferences in the
                // menu items below hold.
                val menuOpen = remember { mutableStateOf(false) }

                Box(
                    modifier = Modifier.absolutePadding(right = 16.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Icon(
                        modifier = Modifier.clickable {
                            menuOpen.value = true
                        },
                        imageVector = Icons.AutoMirrored.Filled.OpenInNew,
                        tint = QuabeVioTheme.colors.otBlackOrWhiteB3,
                        contentDescription = null
                    )

                    CommonDropdownMenu(
                        expanded = menuOpen.value,
                        onDismissRequest = {
                            menuOpen.value = false
                        },
                    ) {
                        // Both items pass onBackPressed through, so after moving the document the
                        // popup closes the same way a back press would.
                        CommonDropDownMenuItem(
                            itemName = stringResource(R.string.open_in_main_window),
                            icon = painterResource(QuabeVioTheme.icons.otOpenBook),
                            onClick = {
                                openInMainWindow(menuOpen, popupWebViewData!!, onBackPressed)
                            }
                        )
                        CommonDropDownMenuItem(
                            itemName = stringResource(R.string.open_in_split_window),
                            icon = painterResource(QuabeVioTheme.icons.otOpenParallel),
                            onClick = {
                                openInSplitWindow(menuOpen, popupWebViewData!!, onBackPressed)
                            }
                        )
                    }
                }
            }
        },
    )
}


/**
 * Moves the popup's document into the main reader window. It only acts when the popup has both a
 * document and a location range.
 */
private fun openInMainWindow(
    menuOpen: MutableState<Boolean>,
    popupWebViewData: WebViewDataModel,
    onBackPressed: () -> Unit,
) {
    // The menu is closed before the null checks, so it also closes when nothing can be opened.
    menuOpen.value = false

    val res = popupWebViewData.verseLocationWebViewData?.doc
    // Only the range's lower bound is converted. For a multi-verse range, the main window opens at
    // its first verse.
    val loc = popupWebViewData.verseLocationWebViewData?.locationRange?.let {
        BookLocation.convertLocation(
            it.lowerBound
        )
    }

    // If the document or location is missing, the popup, annotations and drawer stay as they are.
    if (res != null && loc != null) {
        BibleWebViewRepo.openDocumentInMainWebView(res, loc)
        // The main-view popup, annotations and drawer are closed before onBackPressed. If the
        // reader window still has a history target, that final call runs the reader's GoBack
        // rather than the host's onBack.
        MainViewPopupRepo.closeMainViewPopup()
        AnnotationsEventBus.getDefault()?.post(CloseAnnotations())
        UXEventBus.getDefault().post(CloseDrawerEvent())
        onBackPressed()
    }
}

/**
 * Follows the same steps as openInMainWindow, but sends the document to the split web view instead
 * of the main one.
 */
private fun openInSplitWindow(
    menuOpen: MutableState<Boolean>,
    popupWebViewData: WebViewDataModel,
    onBackPressed: () -> Unit,
) {
    menuOpen.value = false

    val res = popupWebViewData.verseLocationWebViewData?.doc
    val loc = popupWebViewData.verseLocationWebViewData?.locationRange?.let {
        BookLocation.convertLocation(
            it.lowerBound
        )
    }

    // The location is the converted lower bound of the range, just as for the main window. A
    // missing document or range leaves everything open.
    if (res != null && loc != null) {
        BibleWebViewRepo.openDocumentInSplitWebView(res, loc)
        MainViewPopupRepo.closeMainViewPopup()
        AnnotationsEventBus.getDefault()?.post(CloseAnnotations())
        UXEventBus.getDefault().post(CloseDrawerEvent())
        onBackPressed()
    }
}
