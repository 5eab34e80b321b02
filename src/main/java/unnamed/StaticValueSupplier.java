/*
 * Acts as a zero-argument Function0 whose result is fixed by index, covering theme defaults, a
 * text default and placeholder values from many screens in one class. Each invoke calls the chosen
 * function again rather than storing its result.
 */
package unnamed;

import androidx.compose.foundation.text.BasicText_androidKt;

import quabevio.melvovio.common.CommonSearchKt;
import quabevio.melvovio.common.CommonTopBarKt;
import quabevio.melvovio.fragments.library.views.common.CommonLibraryInformationDisplayKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.BookSetUpgradesViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common.BookSetLastOpenedAndCurrentlyReadingKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetSearchScreen.BookSetSearchScreenKt;
import quabevio.melvovio.themes.QuabeVioThemeKt;
import quabevio.melvovio.views.tutorials.firstRun.BaseTutorialKt;

import kotlin.jvm.functions.Function0;
import kotlin.text.CharDirectionality;

public final class StaticValueSupplier implements Function0 {

	/**
	 * Positional: 0 to 28 select a named case, and renumbering cases changes what every existing
	 * index returns.
	 */
	public final int index;

	public StaticValueSupplier(int index) {
		this.index = index;
	}

	@Override
	public final Object invoke() {
		// Example: index 3 returns QuabeVioThemeKt.defaultColors(), while 29, -1 or any other
		// value outside 0 to 28 falls to the default and returns CommonTopBarKt.noOpSearchIcon().
		switch (index) {
			case 0: return BaseTutorialKt.doNothingSplitWebText();
			case 1: return BaseTutorialKt.doNothingMainWebText();
			case 2: return BasicText_androidKt.b();
			case 3: return QuabeVioThemeKt.defaultColors();
			case 4: return QuabeVioThemeKt.defaultIcons();
			case 5: return QuabeVioThemeKt.defaultTypography();
			case 6: return QuabeVioThemeKt.defaultThemeEnum();
			case 7: return BookSetLastOpenedAndCurrentlyReadingKt.noOpLastOpenedAction();
			case 8: return BookSetLastOpenedAndCurrentlyReadingKt.noOpCurrentlyReadingAction();
			case 9: return BookSetLastOpenedAndCurrentlyReadingKt.noOpBookSetItemAction();
			case 10: return BookSetSearchScreenKt.noOpCallback();
			case 11: return BookSetUpgradesViewKt.noOpUnitAction();
			case 12: return CharDirectionality.a();
			case 13: return CommonLibraryInformationDisplayKt.emptySimpleLibraryItemListAction();
			case 14: return CommonLibraryInformationDisplayKt.emptySimpleInformationDisplayAction();
			case 15: return CommonLibraryInformationDisplayKt.emptySimpleInformationDisplayWithActionButtonAction();
			case 16: return CommonSearchKt.noOpSearchLineAction();
			case 17: return CommonSearchKt.noOpAction();
			case 18: return CommonSearchKt.noOpEditTextAction();
			case 19: return CommonTopBarKt.noOpShadowActionButton();
			case 20: return CommonTopBarKt.noOpDividerTop();
			case 21: return CommonTopBarKt.noOpActionButton();
			case 22: return CommonTopBarKt.noOpPlainTopBar();
			case 23: return CommonTopBarKt.noOpSplitWindow();
			case 24: return CommonTopBarKt.noOpActionButtonIcon();
			case 25: return CommonTopBarKt.noOpDividerStart();
			case 26: return CommonTopBarKt.noOpShadow();
			case 27: return CommonTopBarKt.noOpBackArrowTrailing();
			case 28: return CommonTopBarKt.noOpSearchHeader();
			default: return CommonTopBarKt.noOpSearchIcon();
		}
	}
}
