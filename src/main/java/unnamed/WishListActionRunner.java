/*
 * Wraps a wish-list entry and a callback as a no-argument action. kind chooses which wish-list
 * handler receives the callback and data: 0 for an item click, 1 for button selection, and any
 * other value for a button click. invoke returns that handler's result.
 */
package unnamed;

import quabevio.melvovio.store.data.WishListData;
import quabevio.melvovio.store.views.StoreWishListViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class WishListActionRunner implements Function0 {
	public final int kind;
	public final Function1 callback;
	public final WishListData data;

	public WishListActionRunner(Function1 function1, WishListData wishListData, int i) {
		this.kind = i;
		this.callback = function1;
		this.data = wishListData;
	}

	@Override // kotlin.jvm.functions.Function0
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				return StoreWishListViewKt.wishListItemClick(this.callback, this.data);
			case 1:
				return StoreWishListViewKt.wishListButtonsSelect(this.callback, this.data);
			default:
				return StoreWishListViewKt.wishListButtonsClick(this.callback, this.data);
		}
	}
}
