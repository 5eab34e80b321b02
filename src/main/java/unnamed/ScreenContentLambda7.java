/*
 * Packs three captured objects, an int named changed and an index into one two-argument Kotlin
 * function for Compose code. invoke takes a Composer and an Integer, uses the index to choose one
 * of 30 branches, casts first, second and third to the types that branch's target function takes,
 * and calls it with them in stored order followed by changed, the Composer and the Integer,
 * returning that function's result. The index chosen at construction therefore fixes what the
 * three stored objects must be.
 */
package unnamed;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.compose.LifecycleEffectKt;
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope;
import androidx.lifecycle.compose.LifecycleStartStopEffectScope;
import androidx.navigation.NavHostController;

import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum;
import quabevio.melvovio.fragments.annotations.models.stateModels.EnhancedNotesPurchaseStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.HighlighterSelectionStateModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.HighlighterSelectionScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.EnhancedNotesPurchaseScreenKt;
import quabevio.melvovio.fragments.drawer.models.MessageItemData;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.MessageItemViewKt;
import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData;
import quabevio.melvovio.fragments.library.models.BookSet;
import quabevio.melvovio.fragments.library.models.DeviceStorage;
import quabevio.melvovio.fragments.library.models.LibraryScrubberData;
import quabevio.melvovio.fragments.library.models.LibraryStorage;
import quabevio.melvovio.fragments.library.models.ManageAudioData;
import quabevio.melvovio.fragments.library.models.Resource2;
import quabevio.melvovio.fragments.library.models.StudyBible;
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel;
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.ResourceGuideSubscriptionAdKt;
import quabevio.melvovio.fragments.library.views.common.LibraryResourceLayoutKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.split.LibrarySplitBookSetKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.split.LibrarySplitResourceItemKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.split.LibrarySplitStudyBibleKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.LibraryTopBarKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.MainLibraryScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.navigation.LibraryMainScreenRoutes;
import quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen.ManageAudioDownloadsScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen.NotificationsScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.offloadResourcesScreen.OffloadResourcesScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.storageOverviewScreen.StorageOverviewScreenKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.navigation.SplitLibraryBookSetMainScreenNavigationKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.navigation.SplitLibraryBookSetMainScreenRoutes;
import quabevio.melvovio.fragments.search.stateModels.SetSearchRangeStateModel;
import quabevio.melvovio.fragments.search.views.SetSearchRangeScreenKt;
import quabevio.melvovio.fragments.study.views.RelatedContentViewsKt;
import quabevio.melvovio.fragments.subscriptions.data.ResourceGuideLocation;
import quabevio.melvovio.fragments.subscriptions.repo.FeedTextContent;
import quabevio.melvovio.iap.events.EventPostPurchaseEvent;
import quabevio.melvovio.messaging.data.MessageListStateModel;
import quabevio.melvovio.messaging.views.MessageListScreenKt;
import quabevio.melvovio.settings.repo.HyperlinkData;
import quabevio.melvovio.settings.repo.ResourceGuideData;
import quabevio.melvovio.settings.views.fontSettings.FontSettingsKt;
import quabevio.melvovio.settings.views.hyperlinkSettings.HyperlinkSettingsKt;
import quabevio.melvovio.settings.views.navigation.SettingsNavKey;
import quabevio.melvovio.settings.views.navigation.SettingsNavigationKt;
import quabevio.melvovio.settings.views.resourceGuideSettings.ResourceGuideSettingsKt;
import quabevio.melvovio.store.data.FeatureOfProduct;
import quabevio.melvovio.store.viewModels.WishListViewModel;
import quabevio.melvovio.store.views.ProductDetailsViewKt;
import quabevio.melvovio.util.ReadingModeThemeEnum;

import core.otRelatedContent.items.IMediaItem;
import core.otRelatedContent.items.IRCBookContent;

import java.util.Collection;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda7 implements Function2 {
    /**
     * Selects the branch in invoke; 0 through 28 each have their own case and every other value
     * runs the default branch.
     */
    public final int index;
    /**
     * Typed only as Object; the branch chosen by index casts each of these three when invoke runs,
     * so a wrong type shows up only then as ClassCastException, while null passes any cast.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Passed unchanged as the fourth argument of every target function, after the three stored
     * objects.
     */
    public final int changed;

    /**
     * Argument order differs from field order: changed comes fourth and the index last, so (a, b,
     * c, 0, 28) selects case 28 with changed 0.
     */
    public ScreenContentLambda7(Object obj, Object obj2, Object obj3, int changed, int n) {
        this.index = n;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object intValue) {
        switch (this.index) {
            // Index 29, a negative index or any other value not matched below lands here, needing
            // LibraryViewModel and then two Function0 values for recomposeStorageOverviewScreen.
            default: {
                LibraryViewModel libraryViewModel = (LibraryViewModel) this.first;
                Function0 downloadAudioPrompt = (Function0) this.second;
                Function0 subscriptionPrompt = (Function0) this.third;
                return StorageOverviewScreenKt.recomposeStorageOverviewScreen(libraryViewModel, downloadAudioPrompt, subscriptionPrompt, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs DeviceStorage, LibraryStorage and a Function0, in that order, for
            // recomposeStorageOverview.
            case 28: {
                DeviceStorage deviceStorage = (DeviceStorage) this.first;
                LibraryStorage libraryStorage = (LibraryStorage) this.second;
                Function0 importData = (Function0) this.third;
                return StorageOverviewScreenKt.recomposeStorageOverview(deviceStorage, libraryStorage, importData, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs LibrarySplitViewModel, SplitLibraryBookSetMainScreenRoutes and a Function1,
            // passed to invokeNavigationLambda.
            case 27: {
                LibrarySplitViewModel viewModel = (LibrarySplitViewModel) this.first;
                SplitLibraryBookSetMainScreenRoutes routes = (SplitLibraryBookSetMainScreenRoutes) this.second;
                Function1 navigationEvent = (Function1) this.third;
                return SplitLibraryBookSetMainScreenNavigationKt.invokeNavigationLambda(viewModel, routes, navigationEvent, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs SettingsNavKey, a Compose State and a Function0 for
            // recomposeSettingsNavigation; the State is passed through without reading it.
            case 26: {
                SettingsNavKey key = (SettingsNavKey) this.first;
                State settingsRepository = (State) this.second;
                Function0 openDrawer = (Function0) this.third;
                return SettingsNavigationKt.recomposeSettingsNavigation(key, settingsRepository, openDrawer, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs SetSearchRangeStateModel, then a Function1, then a Function0 for
            // recomposeSetSearchRangeScreen.
            case 25: {
                SetSearchRangeStateModel stateModel = (SetSearchRangeStateModel) this.first;
                Function1 optionSelected = (Function1) this.second;
                Function0 cancelClicked = (Function0) this.third;
                return SetSearchRangeScreenKt.recomposeSetSearchRangeScreen(stateModel, optionSelected, cancelClicked, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs ResourceGuideLocation and two Function0 values for
            // recomposeResourceGuideSubscriptionAd.
            case 24: {
                ResourceGuideLocation resourceGuideLocation = (ResourceGuideLocation) this.first;
                Function0 resourceGuideSubscriptions = (Function0) this.second;
                Function0 viewResource = (Function0) this.third;
                return ResourceGuideSubscriptionAdKt.recomposeResourceGuideSubscriptionAd(resourceGuideLocation, resourceGuideSubscriptions, viewResource, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs ResourceGuideData, a Function1 and then a Function0 for
            // invokeResourceGuideSettings.
            case 23: {
                ResourceGuideData resourceGuideData = (ResourceGuideData) this.first;
                Function1 setResourceGuide = (Function1) this.second;
                Function0 openData = (Function0) this.third;
                return ResourceGuideSettingsKt.invokeResourceGuideSettings(resourceGuideData, setResourceGuide, openData, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs IRCBookContent, TextFont and a Function0 for invokeBookFragment.
            case 22: {
                IRCBookContent bookContentRepository = (IRCBookContent) this.first;
                TextFont testingTextFont = (TextFont) this.second;
                Function0 loadMoreTocItems = (Function0) this.third;
                return RelatedContentViewsKt.invokeBookFragment(bookContentRepository, testingTextFont, loadMoreTocItems, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs IMediaItem, a Map and a Function0 for renderMediaItem; any Map implementation
            // passes the cast.
            case 21: {
                IMediaItem mediaFragment = (IMediaItem) this.first;
                Map expandedCollections = (Map) this.second;
                Function0 onCollectionToggle = (Function0) this.third;
                return RelatedContentViewsKt.renderMediaItem(mediaFragment, expandedCollections, onCollectionToggle, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs FeatureOfProduct, a String and a Function0 for featureOfProductItem.
            case 20: {
                FeatureOfProduct feature = (FeatureOfProduct) this.first;
                String productId = (String) this.second;
                Function0 onFeatureClick = (Function0) this.third;
                return ProductDetailsViewKt.featureOfProductItem(feature, productId, onFeatureClick, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs LibraryViewModel, a Function1 and a Function0 for
            // recomposeLibraryOffloadResourcesScreen; the second object is cast to Function1
            // whatever its local name.
            case 19: {
                LibraryViewModel libraryViewModel = (LibraryViewModel) this.first;
                Function1 wishListViewModel = (Function1) this.second;
                Function0 navigationEvent = (Function0) this.third;
                return OffloadResourcesScreenKt.recomposeLibraryOffloadResourcesScreen(libraryViewModel, wishListViewModel, navigationEvent, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs LibraryViewModel, WishListViewModel and a NavHostController for
            // notificationsScreenContent; this is the only branch taking a NavHostController.
            case 18: {
                LibraryViewModel libraryViewModel = (LibraryViewModel) this.first;
                WishListViewModel wishListViewModel = (WishListViewModel) this.second;
                NavHostController upsellOfferRepository = (NavHostController) this.third;
                return NotificationsScreenKt.notificationsScreenContent(libraryViewModel, wishListViewModel, upsellOfferRepository, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs UpsellItemData followed by two Function1 values for
            // upsellItemNotificationContent.
            case 17: {
                UpsellItemData upsellItem = (UpsellItemData) this.first;
                Function1 viewResource = (Function1) this.second;
                Function1 openData = (Function1) this.third;
                return NotificationsScreenKt.upsellItemNotificationContent(upsellItem, viewResource, openData, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs MessageListStateModel, a Function1 and a Function0 for
            // invokeMessageListScreen.
            case 16: {
                MessageListStateModel stateModel = (MessageListStateModel) this.first;
                Function1 messageItemPressed = (Function1) this.second;
                Function0 loadMoreMessages = (Function0) this.third;
                return MessageListScreenKt.invokeMessageListScreen(stateModel, messageItemPressed, loadMoreMessages, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs MessageItemData, then a Function0 before a Function1 for messageItemRestart,
            // the reverse of case 16's function order.
            case 15: {
                MessageItemData message = (MessageItemData) this.first;
                Function0 performAction = (Function0) this.second;
                Function1 limit = (Function1) this.third;
                return MessageItemViewKt.messageItemRestart(message, performAction, limit, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs ManageAudioData, a Function0 and then a Function1 for
            // recomposeManageAudioDownloadsScreen.
            case 14: {
                ManageAudioData manageAudioData = (ManageAudioData) this.first;
                Function0 downloadAudioData = (Function0) this.second;
                Function1 preferenceData = (Function1) this.third;
                return ManageAudioDownloadsScreenKt.recomposeManageAudioDownloadsScreen(manageAudioData, downloadAudioData, preferenceData, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs two Function0 values followed by an EventPostPurchaseEvent for
            // callSubscriptionDownloadPopup; here the model object comes last, not first.
            case 13: {
                Function0 productId = (Function0) this.first;
                Function0 popupDismissed = (Function0) this.second;
                EventPostPurchaseEvent event = (EventPostPurchaseEvent) this.third;
                return MainLibraryScreenKt.callSubscriptionDownloadPopup(productId, popupDismissed, event, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs LifecycleOwner, LifecycleStartStopEffectScope and a Function1, forwarded to
            // LifecycleEffectKt.f.
            case 12: {
                LifecycleOwner lifecycleOwner = (LifecycleOwner) this.first;
                LifecycleStartStopEffectScope lifecycleStartStopEffectScope = (LifecycleStartStopEffectScope) this.second;
                Function1 lifecycleStartStopEffectResult = (Function1) this.third;
                return LifecycleEffectKt.f(lifecycleOwner, lifecycleStartStopEffectScope, lifecycleStartStopEffectResult, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Same shape as case 12 but with a LifecycleResumePauseEffectScope as second object,
            // forwarded to LifecycleEffectKt.a.
            case 11: {
                LifecycleOwner lifecycleOwner = (LifecycleOwner) this.first;
                LifecycleResumePauseEffectScope lifecycleResumePauseEffectScope = (LifecycleResumePauseEffectScope) this.second;
                Function1 lifecycleResumePauseEffectResult = (Function1) this.third;
                return LifecycleEffectKt.a(lifecycleOwner, lifecycleResumePauseEffectScope, lifecycleResumePauseEffectResult, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs a Collection, LibraryMainScreenRoutes and a Function1 for
            // restartLibraryTopBarTabs; any Collection implementation passes the first cast.
            case 10: {
                Collection state = (Collection) this.first;
                LibraryMainScreenRoutes navController = (LibraryMainScreenRoutes) this.second;
                Function1 scope = (Function1) this.third;
                return LibraryTopBarKt.restartLibraryTopBarTabs(state, navController, scope, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs StudyBible and two Function0 values for recomposeLibrarySplitStudyBible.
            case 9: {
                StudyBible studyBible = (StudyBible) this.first;
                Function0 downloadClicked = (Function0) this.second;
                Function0 openData = (Function0) this.third;
                return LibrarySplitStudyBibleKt.recomposeLibrarySplitStudyBible(studyBible, downloadClicked, openData, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs Resource2 and two Function0 values for recomposeResourceItem; case 7 differs
            // only in taking BookSet first.
            case 8: {
                Resource2 library = (Resource2) this.first;
                Function0 isDownloading = (Function0) this.second;
                Function0 isUpdateAvailable = (Function0) this.third;
                return LibrarySplitResourceItemKt.recomposeResourceItem(library, isDownloading, isUpdateAvailable, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs BookSet and two Function0 values for recomposeBookSet.
            case 7: {
                BookSet library = (BookSet) this.first;
                Function0 isDownloading = (Function0) this.second;
                Function0 isUpdateAvailable = (Function0) this.third;
                return LibrarySplitBookSetKt.recomposeBookSet(library, isDownloading, isUpdateAvailable, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs LibraryScrubberData, a Function1 and a Modifier for resourceScrollScrubber;
            // the Modifier is the third stored object.
            case 6: {
                LibraryScrubberData data = (LibraryScrubberData) this.first;
                Function1 function2 = (Function1) this.second;
                Modifier getRecentlyUsed = (Modifier) this.third;
                return LibraryResourceLayoutKt.resourceScrollScrubber(data, function2, getRecentlyUsed, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs HyperlinkData and two Function0 values for callHyperlinkSettings.
            case 5: {
                HyperlinkData hyperlinkData = (HyperlinkData) this.first;
                Function0 goBackAction = (Function0) this.second;
                Function0 redrawHighlighters = (Function0) this.third;
                return HyperlinkSettingsKt.callHyperlinkSettings(hyperlinkData, goBackAction, redrawHighlighters, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs HighlighterSelectionStateModel, a Function1 and a Function0 for
            // rerunHighlighterSelectionScreen.
            case 4: {
                HighlighterSelectionStateModel stateModel = (HighlighterSelectionStateModel) this.first;
                Function1 highlighterSelected = (Function1) this.second;
                Function0 cancelClicked = (Function0) this.third;
                return HighlighterSelectionScreenKt.rerunHighlighterSelectionScreen(stateModel, highlighterSelected, cancelClicked, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs two Function1 values and then a Function0 for runFontSettings.
            case 3: {
                Function1 function1 = (Function1) this.first;
                Function1 clickAction = (Function1) this.second;
                Function0 onBoardingContainer = (Function0) this.third;
                return FontSettingsKt.runFontSettings(function1, clickAction, onBoardingContainer, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs ColumnScope, FeedTextContent and ReadingModeThemeEnum for updateHeaderText.
            case 2: {
                ColumnScope columnScope = (ColumnScope) this.first;
                FeedTextContent headerFeedText = (FeedTextContent) this.second;
                ReadingModeThemeEnum currentTheme = (ReadingModeThemeEnum) this.third;
                return EnhancedNotesPurchaseScreenKt.updateHeaderText(columnScope, headerFeedText, currentTheme, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs EnhancedNotesPurchaseStateModel, ContainingWindowEnum and a Function0 for
            // updateEnhancedNotesPurchaseScreen.
            case 1: {
                EnhancedNotesPurchaseStateModel stateModel = (EnhancedNotesPurchaseStateModel) this.first;
                ContainingWindowEnum containingWindow = (ContainingWindowEnum) this.second;
                Function0 cancelClicked = (Function0) this.third;
                return EnhancedNotesPurchaseScreenKt.updateEnhancedNotesPurchaseScreen(stateModel, containingWindow, cancelClicked, this.changed, (Composer) composer, (Integer) intValue);
            }
            // Needs EnhancedNotesPurchaseStateModel, PaddingValues and ReadingModeThemeEnum for
            // updatePurchaseScreenContent; cases 0 to 2 all call into
            // EnhancedNotesPurchaseScreenKt.
            case 0: {
                EnhancedNotesPurchaseStateModel state = (EnhancedNotesPurchaseStateModel) this.first;
                PaddingValues paddingValues = (PaddingValues) this.second;
                ReadingModeThemeEnum readingModeTheme = (ReadingModeThemeEnum) this.third;
                return EnhancedNotesPurchaseScreenKt.updatePurchaseScreenContent(state, paddingValues, readingModeTheme, this.changed, (Composer) composer, (Integer) intValue);

            }

        }
    }
}
