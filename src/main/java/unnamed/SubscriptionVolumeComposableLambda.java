/*
 * Adapts a volume product row to the Compose Function2 (Composer, Int) shape. It captures a
 * product item, a set, a map, two actions, a flag and an int. invoke passes all of these, then the
 * composer and the unboxed int, to one of two picker-screen routines: the alternative variant for
 * kind 0 and the other for any other kind.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumePickerScreenKt;
import quabevio.melvovio.store.data.ProductListItem;

import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SubscriptionVolumeComposableLambda implements Function2 {
	public final int kind;
	public final int value;
	public final Function0 firstAction;
	public final ProductListItem item;
	public final Set set;
	public final Map map;
	public final Function0 secondAction;
	public final boolean flag;

	/**
	 * The last int is kind and the one before it is value; function0 becomes firstAction and
	 * function02 becomes secondAction, and both targets receive them in that order.
	 */
	public SubscriptionVolumeComposableLambda(ProductListItem productListItem, Set set, Map map, Function0 function0, Function0 function02, boolean z, int i, int i2) {
		this.kind = i2;
		this.item = productListItem;
		this.set = set;
		this.map = map;
		this.firstAction = function0;
		this.secondAction = function02;
		this.flag = z;
		this.value = i;
	}

	@Override // kotlin.jvm.functions.Function2
	public final Object invoke(Object obj, Object obj2) {
		switch (this.kind) {
			case 0:
				Composer composer = (Composer) obj;
				int intValue = ((Integer) obj2).intValue();
				return SubscriptionVolumePickerScreenKt.updateVolumeProductScopeAlt(this.item, this.set, this.map, this.firstAction, this.secondAction, this.flag, this.value, composer, intValue);
			default:
				Composer composer2 = (Composer) obj;
				int intValue2 = ((Integer) obj2).intValue();
				return SubscriptionVolumePickerScreenKt.updateVolumeProductScope(this.item, this.set, this.map, this.firstAction, this.secondAction, this.flag, this.value, composer2, intValue2);
		}
	}
}
