/*
 * Holds the arguments of a book set top bar composable so that Compose can rerun it with a new
 * Composer and changed bits. Kind 0 casts routes to BookSetMainScreenRoutes and calls the
 * BookSetTopBarKt function. Any other kind casts routes to SplitLibraryBookSetMainScreenRoutes and
 * calls the SplitLibraryBookSetTopBarKt one. Both calls take the remaining fields in the same
 * order.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.BookSetTopBarKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.navigation.BookSetMainScreenRoutes;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetTopBarKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.navigation.SplitLibraryBookSetMainScreenRoutes;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TopBarComposeLambda implements Function2 {
	public final int kind;
	/**
	 * Typed as Object because its class depends on kind; a mismatch throws ClassCastException only
	 * when invoke runs.
	 */
	public final Object routes;
	public final int index;
	public final int count;
	public final int style;
	public final boolean enabled;
	public final boolean visible;
	public final Function0 onBack;
	public final Function0 onAction;
	/**
	 * Passed to the target separately from, not merged with, the changed bits of the current call.
	 */
	public final int flags;

	/**
	 * kind is the last parameter; every other argument is stored as given and forwarded unchanged.
	 */
	public TopBarComposeLambda(Object routes, int index, int count, int style, boolean enabled, boolean visible, Function0 onBack, Function0 onAction, int flags, int kind) {
		this.kind = kind;
		this.routes = routes;
		this.index = index;
		this.count = count;
		this.style = style;
		this.enabled = enabled;
		this.visible = visible;
		this.onBack = onBack;
		this.onAction = onAction;
		this.flags = flags;
	}

	@Override
	public final Object invoke(Object composer, Object changedBits) {
		switch (this.kind) {
			case 0: {
				BookSetMainScreenRoutes bookSetMainScreenRoutes = (BookSetMainScreenRoutes)this.routes;
				Composer composerArg = (Composer)composer;
				// changedBits arrives boxed and is unboxed before the call.
				int changed = (Integer)changedBits;
				return BookSetTopBarKt.invokeBookSetVolumeCountDescriptionAndDownloadButton(bookSetMainScreenRoutes, this.index, this.count, this.style, this.enabled, this.visible, this.onBack, this.onAction, this.flags, composerArg, changed);
			}
			default: {
				SplitLibraryBookSetMainScreenRoutes splitLibraryBookSetMainScreenRoutes = (SplitLibraryBookSetMainScreenRoutes)this.routes;
				Composer composerArg = (Composer)composer;
				int changed = (Integer)changedBits;
				return SplitLibraryBookSetTopBarKt.recomposeVolumeCountDescriptionAndDownloadButton(splitLibraryBookSetMainScreenRoutes, this.index, this.count, this.style, this.enabled, this.visible, this.onBack, this.onAction, this.flags, composerArg, changed);
			}
		}
	}
}
