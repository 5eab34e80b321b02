/*
 * Packs the arguments of one of twelve composer-taking calls into one Function2 object, so that a
 * later invoke(composer, changed) can run that call again with the same captured values. Each
 * constructor stores up to three objects, a flag and two ints, and most fix kind themselves.
 * invoke switches on kind, casts the stored objects back to the types the chosen target expects
 * and forwards them with the composer.
 */
package unnamed;

import androidx.compose.foundation.BasicTooltipKt;
import androidx.compose.foundation.BasicTooltipState;
import androidx.compose.foundation.layout.BoxWithConstraintsKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.graphics.vector.ImageVector;

import quabevio.melvovio.common.CommonSelectionKt;
import quabevio.melvovio.common.CommonTopBarKt;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationEditKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.BookSetTopBarKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.navigation.BookSetMainScreenRoutes;
import quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen.NotificationsScreenKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetTopBarKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.navigation.SplitLibraryBookSetMainScreenRoutes;
import quabevio.melvovio.fragments.study.views.RelatedContentViewsKt;
import quabevio.melvovio.store.data.ProductListItem;
import quabevio.melvovio.store.data.StoreImageEnum;
import quabevio.melvovio.store.views.RecommendedItemsViewKt;
import quabevio.melvovio.store.views.common.StoreImageViewKt;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposeLambdaAdapter4 implements Function2 {

	/**
	 * Values 0 to 10 each have a case; any other value, 11 included, reaches the
	 * StoreImageServerUrl call.
	 */
	public final int kind;

	/**
	 * Generic slots whose contents depend on kind, e.g. for kind 7 first is a ProductListItem,
	 * second a Function0 and third a PaddingValues.
	 */
	public final Object first;
	public final Object second;
	public final boolean flag;
	public final Object third;

	/**
	 * For kinds 3 and 11, index becomes the changed flags and total goes last; all other kinds
	 * pass both ints among the ordinary arguments.
	 */
	public final int index;
	public final int total;

	/**
	 * The caller supplies kind, and the parameter order first, third, second differs from the
	 * field order, so swapping arguments here changes which cast in invoke sees them.
	 */
	public ComposeLambdaAdapter4(Object first, Object third, boolean flag, Object second, int index, int total, int kind) {
		this.kind = kind;
		this.first = first;
		this.third = third;
		this.flag = flag;
		this.second = second;
		this.index = index;
		this.total = total;
	}

	/**
	 * Fixes kind 6, whose case reads first as a String and second and third as Function0 values.
	 */
	public ComposeLambdaAdapter4(int index, int total, String first, Function0 second, Function0 third, boolean flag) {
		this.kind = 6;
		this.first = first;
		this.second = second;
		this.flag = flag;
		this.third = third;
		this.index = index;
		this.total = total;
	}

	/**
	 * Casts happen only here, so a kind paired with the wrong argument types fails with
	 * ClassCastException on the first invoke, not when built. Cases 3 and default ignore changed:
	 * they build flags as updateChangedFlags(index | 1), e.g. index 6 gives 7 before the update,
	 * and return Unit themselves; other cases return the target's result.
	 */
	@Override
	public final Object invoke(Object composer, Object changed) {
		switch (this.kind) {
			case 0:
				return AnnotationEditKt.invokeBasicInfoSectionWithIcon((String) first, (Function2) third, flag, (Function0) second, index, total, (Composer) composer, (Integer) changed);
			
			case 1:
				return BasicTooltipKt.b(flag, (BasicTooltipState) first, (Modifier) second, (Function2) third, index, total, (Composer) composer, (Integer) changed);
			
			case 2:
				return BookSetTopBarKt.invokeBookSetTopBarTabs((List) first, (BookSetMainScreenRoutes) third, index, flag, (Function1) second, total, (Composer) composer, (Integer) changed);
			case 3:
				BoxWithConstraintsKt.BoxWithConstraints((Modifier) first, (Alignment) third, flag, (Function3) second, (Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((index) | 1), total);
				return kotlin.Unit.INSTANCE;
			case 4:
				return CommonSelectionKt.recomposeDropDownMenuItemImageVector((String) first, (ImageVector) third, (Function0) second, flag, index, total, (Composer) composer, (Integer) changed);
			case 5:
				return CommonSelectionKt.recomposeDropDownMenuItemPainter((String) first, (Painter) third, (Function0) second, flag, index, total, (Composer) composer, (Integer) changed);
			case 6:
				return CommonTopBarKt.updateBackArrowTopBarScope((String) first, (Function0) second, flag, (Function0) third, index, total, (Composer) composer, (Integer) changed);
			case 7:
				return NotificationsScreenKt.wishlistItemContent((ProductListItem) first, flag, (PaddingValues) third, (Function0) second, index, total, (Composer) composer, (Integer) changed);
			case 8:
				return RecommendedItemsViewKt.composeRecommendedItemDescription((String) first, (String) third, flag, (String) second, index, total, (Composer) composer, (Integer) changed);
			case 9:
				return RelatedContentViewsKt.renderRgToolbar((String) first, flag, (Function0) second, (Function1) third, index, total, (Composer) composer, (Integer) changed);
			case 10:
				return SplitLibraryBookSetTopBarKt.recomposeSplitLibraryBookSetTopBarTabs((Collection) first, (SplitLibraryBookSetMainScreenRoutes) third, index, flag, (Function1) second, total, (Composer) composer, (Integer) changed);
			default:
				StoreImageViewKt.StoreImageServerUrl((String) first, (StoreImageEnum) third, flag, (Modifier) second, (Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((index) | 1), total);
				return kotlin.Unit.INSTANCE;
		}
	}

	/**
	 * Fixes kind 7; parameters arrive in the same order case 7 passes them on.
	 */
	public ComposeLambdaAdapter4(ProductListItem first, boolean flag, PaddingValues third, Function0 second, int index, int total) {
		this.kind = 7;
		this.first = first;
		this.flag = flag;
		this.third = third;
		this.second = second;
		this.index = index;
		this.total = total;
	}

	/**
	 * The caller's kind must be one whose case casts first to String and second to Function0, such
	 * as 4 or 5, where third is an ImageVector or a Painter.
	 */
	public ComposeLambdaAdapter4(String first, Object third, Function0 second, boolean flag, int index, int total, int kind) {
		this.kind = kind;
		this.first = first;
		this.third = third;
		this.second = second;
		this.flag = flag;
		this.index = index;
		this.total = total;
	}

	public ComposeLambdaAdapter4(String first, boolean flag, Function0 second, Function1 third, int index, int total) {
		this.kind = 9;
		this.first = first;
		this.flag = flag;
		this.second = second;
		this.third = third;
		this.index = index;
		this.total = total;
	}

	/**
	 * Kind 2 casts first to List, so a Collection that is not a List fails there, while kind 10
	 * accepts any Collection.
	 */
	public ComposeLambdaAdapter4(Collection first, Object third, int index, boolean flag, Function1 second, int total, int kind) {
		this.kind = kind;
		this.first = first;
		this.third = third;
		this.index = index;
		this.flag = flag;
		this.second = second;
		this.total = total;
	}

	public ComposeLambdaAdapter4(boolean flag, BasicTooltipState first, Modifier second, Function2 third, int index, int total) {
		this.kind = 1;
		this.flag = flag;
		this.first = first;
		this.second = second;
		this.third = third;
		this.index = index;
		this.total = total;
	}

}
