/*
 * Builds the scrollable list of entries shown in the navigation drawer, reading each entry's
 * visibility and content from a DrawerViewModel and a SubscriptionItemViewModel as lifecycle-aware
 * Compose state. Every click handler first calls the matching view model method and then asks
 * IDrawerNavTo to navigate. The subscription entry is the exception: it posts a CloseDrawerEvent
 * instead. The six expandable entries (Ribbons, History, Notes, Highlights, Saved Passages and
 * Tags) share one sub-list and one selection flag. They also send their load-more requests and
 * layout coordinates back to the same view model methods. Rate Us, Store, VOTD and Subscription
 * appear only when their state allows, while Messages and Help are always composed.
 */
package quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.UXControl.events.UXEventBus
import quabevio.melvovio.fragments.drawer.CloseDrawerEvent
import quabevio.melvovio.fragments.drawer.viewModels.DrawerViewModel
import quabevio.melvovio.fragments.drawer.viewModels.SubscriptionItemViewModel
import quabevio.melvovio.fragments.drawer.views.navigation.IDrawerNavTo

/**
 * Entries are composed in a fixed top-to-bottom order, and the whole function recomposes whenever
 * any of the collected flows emits a new value.
 */
@Composable
fun DrawerItems(
    drawerItemsViewModel: DrawerViewModel,
    subscriptionItemViewModel: SubscriptionItemViewModel,
    drawerNavTo: IDrawerNavTo
) {
    // Remembered so the scroll position survives recomposition. It is handed to verticalScroll on
    // the Column below.
    val scrollState = rememberScrollState()

    val drawerItemsHeight by drawerItemsViewModel.drawerItemsHeight.collectAsStateWithLifecycle()

    // Setup SubList
    val showSubList by drawerItemsViewModel.showSubList.collectAsStateWithLifecycle()
    // The same subList and showSubList are passed to every expandable entry, with showSubList as
    // lastSelectedDrawerList. Any of the six can therefore receive a list that was loaded for
    // another entry, so each entry composable must check lastSelectedDrawerList before showing it.
    val subList by drawerItemsViewModel.subList.collectAsStateWithLifecycle()

    // Setup Rate Us Item
    val showRateUsItem by drawerItemsViewModel.showRateUsItem.collectAsStateWithLifecycle()

    // Setup Message Item
    val messageItemData = drawerItemsViewModel.messageItemData

    // Setup Store Item
    val storeItemData by drawerItemsViewModel.storeItemData.collectAsStateWithLifecycle()

    // Setup VOTD Item
    val votdResult by drawerItemsViewModel.votdResult.collectAsStateWithLifecycle()

    // Setup Subscription Item
    val showSubscriptionItem by subscriptionItemViewModel.showSubscriptionItem.collectAsStateWithLifecycle(false)
    // showSubscriptionItem is collected with an initial value of false, so the subscription entry
    // stays hidden until that flow first emits. subscriptionItemUIData is collected without an
    // initial value, which requires a StateFlow, so it always has a current value to read.
    val subscriptionItemUIData by subscriptionItemViewModel.subscriptionItemUIData.collectAsStateWithLifecycle()

    val drawerItemsHeightDP: Dp = with(LocalDensity.current) {
        drawerItemsHeight.toDp()
    }

    // Items stack from the top and align to the start edge. When their total height exceeds the
    // drawer, the column scrolls through scrollState rather than clipping.
    Column(
        modifier = Modifier.verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Setup Ribbons
        RibbonItem(
            onRibbonClicked = {
                drawerItemsViewModel.onRibbonClicked()
                drawerNavTo.navToRibbons()
            },
            lastSelectedDrawerList = showSubList,
            subList = subList,
            loadMoreSubListItems = {
                drawerItemsViewModel.loadMoreDrawerSubItems()
            },
            navToSubItem = { subItemData, drawerItemsEnum ->
                drawerNavTo.navToSubItem(subItemData, drawerItemsEnum)
            },
            onSubListGloballyPositioned = { layoutCoordinates ->
                drawerItemsViewModel.setSubListLayoutCoordinates(layoutCoordinates)
            }
        )

        // Setup History
        HistoryItem(
            onHistoryClicked = {
                drawerItemsViewModel.onReadingHistoryClicked()
                drawerNavTo.navToHistory()
            },
            lastSelectedDrawerList = showSubList,
            subList = subList,
            loadMoreSubListItems = {
                drawerItemsViewModel.loadMoreDrawerSubItems()
            },
            navToSubItem = { subItemData, drawerItemsEnum ->
                drawerNavTo.navToSubItem(subItemData, drawerItemsEnum)
            },
            onSubListGloballyPositioned = { layoutCoordinates ->
                drawerItemsViewModel.setSubListLayoutCoordinates(layoutCoordinates)
            }
        )

        // Setup Notes
        NotesItem(
            onNotesClicked = {
                drawerItemsViewModel.onNotesClicked()
                drawerNavTo.navToNotes()
            },
            lastSelectedDrawerList = showSubList,
            subList = subList,
            loadMoreSubListItems = {
                drawerItemsViewModel.loadMoreDrawerSubItems()
            },
            navToSubItem = { subItemData, drawerItemsEnum ->
                drawerNavTo.navToSubItem(subItemData, drawerItemsEnum)
            },
            onSubListGloballyPositioned = { layoutCoordinates ->
                drawerItemsViewModel.setSubListLayoutCoordinates(layoutCoordinates)
            }
        )

        // Setup Highlights
        HighlightsItem(
            onHighlightsClicked = {
                drawerItemsViewModel.onHighlightsClicked()
                drawerNavTo.navToHighlights()
            },
            lastSelectedDrawerList = showSubList,
            subList = subList,
            loadMoreSubListItems = {
                drawerItemsViewModel.loadMoreDrawerSubItems()
            },
            navToSubItem = { subItemData, drawerItemsEnum ->
                drawerNavTo.navToSubItem(subItemData, drawerItemsEnum)
            },
            onSubListGloballyPositioned = { layoutCoordinates ->
                drawerItemsViewModel.setSubListLayoutCoordinates(layoutCoordinates)
            }
        )

        // Setup Saved Passages
        SavedPassagesItem(
            onSavedPassagesClicked = {
                drawerItemsViewModel.onSavedPassagesClicked()
                drawerNavTo.navToSavePassages()
            },
            lastSelectedDrawerList = showSubList,
            subList = subList,
            loadMoreSubListItems = {
                drawerItemsViewModel.loadMoreDrawerSubItems()
            },
            navToSubItem = { subItemData, drawerItemsEnum ->
                drawerNavTo.navToSubItem(subItemData, drawerItemsEnum)
            },
            onSubListGloballyPositioned = { layoutCoordinates ->
                drawerItemsViewModel.setSubListLayoutCoordinates(layoutCoordinates)
            }
        )

        // Setup Tags
        TagsItem(
            onTagsClicked = {
                drawerItemsViewModel.onTagsClicked()
                drawerNavTo.navToTags()
            },
            lastSelectedDrawerList = showSubList,
            subList = subList,
            loadMoreSubListItems = {
                drawerItemsViewModel.loadMoreDrawerSubItems()
            },
            navToSubItem = { subItemData, drawerItemsEnum ->
                drawerNavTo.navToSubItem(subItemData, drawerItemsEnum)
            },
            onSubListGloballyPositioned = { layoutCoordinates ->
                drawerItemsViewModel.setSubListLayoutCoordinates(layoutCoordinates)
            }
        )

        // Setup Rate Us
        if (showRateUsItem) {
            // Composed only while showRateUsItem is true, so the entry appears or disappears on
            // the next recomposition after that flow changes. rateUsClicked runs before the dialog
            // is requested.
            RateUs(
                onRateUsClickListener = {
                    drawerItemsViewModel.rateUsClicked()
                    drawerNavTo.rateUsDialog()
                }
            )
        }

        // Setup Message Center
        MessageItem(
            messageItemData = messageItemData,
            onMessageClickListener = {
                drawerItemsViewModel.onMessagesClicked()
                drawerNavTo.navToMessages()
            },
            onMessageItemClickListener = { message ->
                drawerItemsViewModel.onMessageClicked()
                drawerNavTo.navToMessages(message)
            }
        )

        // Setup Store Front
        storeItemData?.let { itemData ->
            // Display store only if showMarketing is true
            if (itemData.showMarketing) {
                // Shown only when storeItemData is non-null and its showMarketing is true; a null
                // value and false both hide the entry. A product click forwards productId and
                // productFormEnum so navigation can open that product directly, whereas a click on
                // the entry itself opens the store front without arguments.
                StoreItem(
                    data = itemData,
                    onDrawerClicked = {
                        drawerItemsViewModel.onStoreClicked()
                        drawerNavTo.navToStore()
                    },
                    onNavigateToProduct = { productId, productFormEnum ->
                        drawerItemsViewModel.onStoreProductClicked()
                        drawerNavTo.navToStore(productId, productFormEnum)
                    }
                )
            }
        }

        // Setup VOTD
        votdResult?.let { result ->
            VOTDItem(
                votdResult = result,
                onDrawerClicked = {
                    drawerItemsViewModel.onVOTDClicked()
                    drawerNavTo.navToVOTD()
                },
                onExpandedContentClicked = {
                    drawerItemsViewModel.onVOTDPreviewClicked()
                    drawerNavTo.navToVOTD()
                }
            )
        }

        // Setup Subscription Item
        if (showSubscriptionItem && subscriptionItemUIData.mainMenu != null) {
            // mainMenu is read through a delegated property, so the null check in the condition
            // cannot smart-cast it, and the non-null assertion repeats what the check already
            // established for this composition. The click handler reads
            // subscriptionItemUIData.value at click time, not the composed snapshot, so it passes
            // whatever subscription is current when the user taps. The drawer is closed through
            // UXEventBus before navigation begins, and, unlike the other entries, no
            // DrawerViewModel method is called first.
            SubscriptionItemView(
                mainMenu = subscriptionItemUIData.mainMenu!!,
                imageRes = subscriptionItemUIData.studyPackIcon,
                onDrawerClicked = {
                    // Close the drawer before navigating
                    UXEventBus.getDefault().post(CloseDrawerEvent())
                    drawerNavTo.navToSubscription(subscriptionItemViewModel.subscriptionItemUIData.value.subscription)
                }
            )
        }

        // Setup Help
        HelpItem(
            onHelpClickListener = {
                drawerItemsViewModel.onHelpClicked()
                drawerNavTo.navToHelp()
            }
        )
    }
}
