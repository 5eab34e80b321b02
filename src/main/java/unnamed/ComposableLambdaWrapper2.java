/*
 * A single Function2 class stands in for thirty composable call sites. The constructor stores a
 * kind selector, two captured values and a change-flag value. invoke is called with a Composer and
 * an Integer flag value, and it switches on kind to call the matching composable with those
 * captured values. The values are cast back to their expected types on every call, so the captured
 * objects must match what the chosen case expects, or invoke throws ClassCastException.
 */
package unnamed;

import android.content.res.Configuration;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.platform.PlatformTextInputSession;
import androidx.compose.ui.test.DeviceConfigurationOverride_androidKt;
import androidx.compose.ui.test.PlatformTextInputMethodOverrideKt;
import androidx.compose.ui.tooling.CompositionDataRecord;
import androidx.compose.ui.tooling.InspectableKt;
import androidx.navigation.NavHostController;

import quabevio.melvovio.firstRun.models.IFirstRunInterest;
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel;
import quabevio.melvovio.firstRun.views.GatherInterestScreenKt;
import quabevio.melvovio.firstRun.views.HelpMeChooseScreenKt;
import quabevio.melvovio.firstRun.views.NecessaryDownloadsScreenKt;
import quabevio.melvovio.fragments.annotations.models.stateModels.EnhancedNotesPurchaseStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.HighlighterCreationOrEditStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.ReadingHistoryStateModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.HighlighterCreationOrEditorScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.EnhancedNotesPurchaseScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.readingHistoryScreen.ReadingHistoryScreenKt;
import quabevio.melvovio.fragments.displaySettings.viewModels.IDisplaySettingsViewModel;
import quabevio.melvovio.fragments.displaySettings.views.DisplaySettingsViewsKt;
import quabevio.melvovio.fragments.library.stateModels.LibraryVideoScreenStateModel;
import quabevio.melvovio.fragments.library.stateModels.LibraryVideoSearchScreenStateModel;
import quabevio.melvovio.fragments.library.viewModels.ResourceGuideSubscriptionAdViewModel;
import quabevio.melvovio.fragments.library.views.RGSubscriptionMarketingViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen.LibraryVideoScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen.LibraryVideoSearchScreenKt;
import quabevio.melvovio.fragments.search.stateModels.FilterResultsByBookStateModel;
import quabevio.melvovio.fragments.search.views.FilterResultsByBookScreenKt;
import quabevio.melvovio.fragments.study.models.LookupStateModel;
import quabevio.melvovio.fragments.study.views.LookupViewKt;
import quabevio.melvovio.fragments.study.views.RelatedContentViewsKt;
import quabevio.melvovio.messaging.stateModels.MessageSettingsStateModel;
import quabevio.melvovio.messaging.views.MessageSettingsScreenKt;
import quabevio.melvovio.relatedcontent.views.RCVideoAdPopupKt;
import quabevio.melvovio.settings.repo.DisplaySettingsData;
import quabevio.melvovio.settings.repo.HyperlinkData;
import quabevio.melvovio.settings.views.displaySettings.DisplaySettingsKt;
import quabevio.melvovio.settings.views.hyperlinkSettings.HyperlinkBiblePickerKt;
import quabevio.melvovio.store.data.ProductDetail2;
import quabevio.melvovio.store.data.ProductPageTypeEnum;
import quabevio.melvovio.store.data.RecommendedProduct;
import quabevio.melvovio.store.views.MainStoreScreenKt;
import quabevio.melvovio.store.views.ProductDetailsViewKt;
import quabevio.melvovio.store.views.navigation.StoreTabsEnum;
import quabevio.melvovio.util.ReadingModeThemeEnum;
import quabevio.melvovio.views.tutorials.firstRun.PrivacyPopupKt;

import core.otRelatedContent.entity.ICrossReferencesGroup;
import core.otRelatedContent.items.RCBookResultBase;
import core.otRelatedContent.items.RCExpiredBook;
import core.otRelatedContent.items.RCStoreItem;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

/**
 * In all but two cases, changed is passed as the third argument, next to the Composer and the
 * unboxed flags. Kinds 0 to 9 call, in order, method a of DeviceConfigurationOverride_androidKt,
 * then the display settings content, the display settings view, the theme picker, the notes
 * purchase screen, the book filter screen, the interest item, help-me-choose, the highlighter
 * editor and the hyperlink picker. Case 10 calls Inspectable, which takes no separate flags
 * argument, so the stored changed value, with its lowest bit set, goes through updateChangedFlags
 * and the incoming flags are ignored. invoke then returns Unit itself.
 */
public final class ComposableLambdaWrapper2 implements Function2 { public final int changed; public final Object first; public final Object second; public final int kind; public ComposableLambdaWrapper2(int changed, int kind, Object first, Object second) { this.kind = kind; this.first = first; this.second = second; this.changed = changed; } @Override public final Object invoke(Object composer, Object flags) { switch (kind) { case 0: return DeviceConfigurationOverride_androidKt.a((Configuration) this.first, (Function2) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 1: return DisplaySettingsKt.displaySettingsContent((DisplaySettingsData) this.first, (Function0) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 2: return DisplaySettingsViewsKt.displaySettingsView((IDisplaySettingsViewModel) this.first, (Function0) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 3: return DisplaySettingsViewsKt.readingModeThemePicker((ReadingModeThemeEnum) this.first, (Function1) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 4: return EnhancedNotesPurchaseScreenKt.enhancedNotesPurchaseScreen((EnhancedNotesPurchaseStateModel) this.first, (ReadingModeThemeEnum) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 5: return FilterResultsByBookScreenKt.filterResultsByBookScreen((FilterResultsByBookStateModel) this.first, (Function0) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 6: return GatherInterestScreenKt.interestItem((IFirstRunInterest) this.first, (Function0) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 7: return HelpMeChooseScreenKt.helpMeChooseScreen((IBibleChooserViewModel) this.first, (Function3) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 8: return HighlighterCreationOrEditorScreenKt.highlighterCreationOrEditorScreen((HighlighterCreationOrEditStateModel) this.first, (Function0) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 9: return HyperlinkBiblePickerKt.hyperlinkBiblePicker((HyperlinkData) this.first, (Function0) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 10: InspectableKt.Inspectable((CompositionDataRecord) this.first, (Function2) this.second, (Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((changed) | 1));
				// Cases 11 to 18 call the video item, the video screen, video search, the lookup
				// popup, the lookup view, the store tabs, message settings and the
				// necessary-downloads composables; cases 12 and 13 take a NavHostController as the
				// second value. Case 19 is handled like case 10:
				// PlatformTextInputMethodTestOverride receives the stored changed value, with its
				// lowest bit set, through updateChangedFlags rather than the caller's flags, and
				// invoke returns Unit.
				return kotlin.Unit.INSTANCE; case 11: return LibraryVideoScreenKt.libraryVideoItemContent((LibraryVideoItem) this.first, (Function0) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 12: return LibraryVideoScreenKt.libraryVideoScreenContent((LibraryVideoScreenStateModel) this.first, (NavHostController) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 13: return LibraryVideoSearchScreenKt.libraryVideoSearchScreen((LibraryVideoSearchScreenStateModel) this.first, (NavHostController) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 14: return LookupViewKt.lookupPopup((Rect) this.first, (Function0) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 15: return LookupViewKt.lookupView((LookupStateModel) this.first, (Function1) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 16: return MainStoreScreenKt.storeTabs((StoreTabsEnum) this.first, (Function1) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 17: return MessageSettingsScreenKt.messageSettingsScreen((MessageSettingsStateModel) this.first, (Function0) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 18: return NecessaryDownloadsScreenKt.necessaryDownloadsScreen((IBibleChooserViewModel) this.first, (Function0) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 19: PlatformTextInputMethodOverrideKt.PlatformTextInputMethodTestOverride((PlatformTextInputSession) this.first, (Function2) this.second, (Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((changed) | 1));
				// Cases 20 to 28 call the privacy popup, the recommended product, product details,
				// the video ad popup, subscription marketing, reading history, the store item, the
				// cross-references group and the book result composables. In case 20 the callback
				// is the first value and the CoroutineScope the second. Kind 29, and any kind
				// outside 0 to 28 including negatives, falls to the default case and renders an
				// expired book item.
				return kotlin.Unit.INSTANCE; case 20: return PrivacyPopupKt.privacyPopup((Function0) this.first, (CoroutineScope) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 21: return ProductDetailsViewKt.recommendedProductItem((RecommendedProduct) this.first, (Function0) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 22: return ProductDetailsViewKt.productDetailsView((ProductDetail2) this.first, (ProductPageTypeEnum) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 23: return RCVideoAdPopupKt.videoAdPopupContent((ColumnScope) this.first, (Function0) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 24: return RGSubscriptionMarketingViewKt.subscriptionMarketingView((ResourceGuideSubscriptionAdViewModel) this.first, (Function0) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 25: return ReadingHistoryScreenKt.readingHistoryScreen((ReadingHistoryStateModel) this.first, (Function0) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 26: return RelatedContentViewsKt.storeItemResult((RCStoreItem) this.first, (Function0) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 27: return RelatedContentViewsKt.crossReferencesGroup((ICrossReferencesGroup) this.first, (Function2) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); case 28: return RelatedContentViewsKt.bookResultItem((RCBookResultBase) this.first, (Function0) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); default: return RelatedContentViewsKt.expiredBookItem((RCExpiredBook) this.first, (Function0) this.second, changed, (Composer) composer, ((Integer) flags).intValue()); } } }
