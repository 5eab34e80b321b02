/*
 * Adapts one of fifteen composable routines to Compose's Function2 (Composer, Int) shape while
 * carrying a captured text and int. kind picks the target. invoke casts its two arguments, then
 * passes text, value, the composer and the unboxed int in that same order whatever the branch.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.common.CommonTopBarKt;
import quabevio.melvovio.common.verseChooser.views.VerseChooserViewsKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.EnhancedNotesPurchaseScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.readingHistoryScreen.ReadingHistoryScreenKt;
import quabevio.melvovio.fragments.drawer.views.common.BasicDrawerItemExpandedKt;
import quabevio.melvovio.fragments.library.views.common.CommonLibraryInformationDisplayKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumePickerScreenKt;
import quabevio.melvovio.fragments.search.views.SearchBookContentViewKt;
import quabevio.melvovio.fragments.study.views.RelatedContentViewsKt;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionInfoComponentKt;
import quabevio.melvovio.fragments.sync.views.SyncLogListScreenKt;
import quabevio.melvovio.messaging.views.MessageSettingsScreenKt;
import quabevio.melvovio.store.views.RelatedProductsViewKt;

import kotlin.jvm.functions.Function2;

public final class DrawerComposableDispatcher implements Function2 {
	public final int kind;
	public final String text;
	/**
	 * Passed as the second argument to every target.
	 */
	public final int value;

	/**
	 * The middle int becomes value and the last becomes kind, so swapping them selects a different
	 * target.
	 */
	public DrawerComposableDispatcher(String str, int i, int i2) {
		this.kind = i2;
		this.text = str;
		this.value = i;
	}

	@Override // kotlin.jvm.functions.Function2
	public final Object invoke(Object obj, Object obj2) {
		int i = this.kind;
		Composer composer = (Composer) obj;
		// Casting and unboxing happen before the switch, so for any kind a non-Composer first
		// argument or a null or non-Integer second argument throws here.
		int intValue = ((Integer) obj2).intValue();
		switch (i) {
			case 0:
				return BasicDrawerItemExpandedKt.recomposeBasicDrawerItemExpanded(this.text, this.value, composer, intValue);
			case 1:
				return CommonLibraryInformationDisplayKt.recomposeInformationDisplaySubText(this.text, this.value, composer, intValue);
			case 2:
				return CommonLibraryInformationDisplayKt.recomposeLibrarySimpleFillScreenWithMessageText(this.text, this.value, composer, intValue);
			case 3:
				return CommonTopBarKt.updateAppTopBarTextScope(this.text, this.value, composer, intValue);
			case 4:
				return EnhancedNotesPurchaseScreenKt.updateBottomBarImage(this.text, this.value, composer, intValue);
			case 5:
				return MessageSettingsScreenKt.recomposeSettingTitle(this.text, this.value, composer, intValue);
			case 6:
				return ReadingHistoryScreenKt.composeReadingHistorySection(this.text, this.value, composer, intValue);
			case 7:
				return RelatedContentViewsKt.renderWebFragment(this.text, this.value, composer, intValue);
			case 8:
				return RelatedProductsViewKt.updateRelatedProductTitle(this.text, this.value, composer, intValue);
			case 9:
				return RelatedProductsViewKt.updateRelatedProductSubtitle(this.text, this.value, composer, intValue);
			case 10:
				return SearchBookContentViewKt.searchResultSectionHeader(this.text, this.value, composer, intValue);
			case 11:
				return SubscriptionInfoComponentKt.subscriptionInfoFieldContent(this.text, this.value, composer, intValue);
			case 12:
				return SubscriptionVolumePickerScreenKt.updateListHeaderScope(this.text, this.value, composer, intValue);
			case 13:
				return SyncLogListScreenKt.callDaySection(this.text, this.value, composer, intValue);
			// Catches 14 and every value outside 0–13, including negatives.
			default:
				return VerseChooserViewsKt.updateDictionaryHeaderRow(this.text, this.value, composer, intValue);
		}
	}
}
