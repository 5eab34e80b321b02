/*
 * Turns one Function1 callback into a no-argument action whose target is fixed by kind at
 * construction. Thirty branches cover upgrade navigation from the cloud and device book-set views,
 * colour pickers for the popup, main and split windows and for notes, three database optimisation
 * buttons, and three ways to dismiss a fullscreen ad. Each branch passes the same callback and
 * returns the target's result.
 */
package unnamed;

import quabevio.melvovio.databaseOptimization.views.DatabaseOptimizationViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.BookSetCloudViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.BookSetDeviceViewKt;
import quabevio.melvovio.fullscreenAd.views.FullscreenAdComposableKt;
import quabevio.melvovio.settings.views.colorSettings.ColorSettingsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ScreenActionDispatcher implements Function0 {
	public final int kind;
	public final Function1 callback;

	/**
	 * The int after the callback is the kind; any value that no case lists falls through to the
	 * image ad dismissal.
	 */
	public ScreenActionDispatcher(Function1 function1, int i) {
		this.kind = i;
		this.callback = function1;
	}

	@Override // kotlin.jvm.functions.Function0
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				return BookSetCloudViewKt.navigateToUpgradesScreen(this.callback);
			case 1:
				return BookSetDeviceViewKt.navigateToUpgradesScreen(this.callback);
			case 2:
				// Colour kinds are not in contiguous groups: the popup window uses 2–4 and again
				// 21–23, the main window 5–11, the split window 12–18 and notes 19–20, so code
				// that builds these must not assume ranges.
				return ColorSettingsKt.selectPopupWindowVerseNumberColor(this.callback);
			case 3:
				return ColorSettingsKt.selectPopupWindowFootnoteColor(this.callback);
			case 4:
				return ColorSettingsKt.selectPopupWindowHyperlinkColor(this.callback);
			case 5:
				return ColorSettingsKt.selectMainWindowBackgroundColor(this.callback);
			case 6:
				return ColorSettingsKt.selectMainWindowTextColor(this.callback);
			case 7:
				return ColorSettingsKt.selectMainWindowWordsOfJesusColor(this.callback);
			case 8:
				return ColorSettingsKt.selectMainWindowStrongNumberColor(this.callback);
			case 9:
				return ColorSettingsKt.selectMainWindowVerseNumberColor(this.callback);
			case 10:
				return ColorSettingsKt.selectMainWindowFootnoteColor(this.callback);
			case 11:
				return ColorSettingsKt.selectMainWindowHyperlinkColor(this.callback);
			case 12:
				return ColorSettingsKt.selectSplitWindowBackgroundColor(this.callback);
			case 13:
				return ColorSettingsKt.selectSplitWindowTextColor(this.callback);
			case 14:
				return ColorSettingsKt.selectSplitWindowWordsOfJesusColor(this.callback);
			case 15:
				return ColorSettingsKt.selectSplitWindowStrongNumberColor(this.callback);
			case 16:
				return ColorSettingsKt.selectSplitWindowVerseNumberColor(this.callback);
			case 17:
				return ColorSettingsKt.selectSplitWindowFootnoteColor(this.callback);
			case 18:
				return ColorSettingsKt.selectSplitWindowHyperlinkColor(this.callback);
			case 19:
				return ColorSettingsKt.selectNotesBackgroundColor(this.callback);
			case 20:
				return ColorSettingsKt.selectNotesTextColor(this.callback);
			case 21:
				return ColorSettingsKt.selectPopupWindowTextColor(this.callback);
			case 22:
				return ColorSettingsKt.selectPopupWindowWordsOfJesusColor(this.callback);
			case 23:
				return ColorSettingsKt.selectPopupWindowStrongNumberColor(this.callback);
			case 24:
				// 24–26 are the complete, email support and skip actions of the optimisation view.
				return DatabaseOptimizationViewKt.onCompleteClicked(this.callback);
			case 25:
				return DatabaseOptimizationViewKt.onEmailSupportClicked(this.callback);
			case 26:
				return DatabaseOptimizationViewKt.onSkipClicked(this.callback);
			case 27:
				return FullscreenAdComposableKt.invokeDismissTrueFromAdComposable(this.callback);
			case 28:
				return FullscreenAdComposableKt.invokeDismissTrueFromFullscreen(this.callback);
			// Catches 29 and any other unlisted value, including negatives.
			default:
				return FullscreenAdComposableKt.invokeImageAdDismissTrue(this.callback);
		}
	}
}
