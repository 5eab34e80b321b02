/*
 * Holds two Function1 values and on invoke passes both, plus the single argument, to one of five
 * routines picked by kind. Kinds 0 to 2 pass the argument on uncast. Kind 3 requires
 * LayoutCoordinates and any other kind a TraversableNode.
 */
package unnamed;

import androidx.compose.foundation.text.contextmenu.modifier.TextContextMenuModifierKt;
import androidx.compose.runtime.snapshots.SnapshotKt;
import androidx.compose.runtime.snapshots.tooling.SnapshotObserverKt;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.node.TraversableNode;

import quabevio.melvovio.fragments.subscriptions.views.common.StyleContentStringKt;

import kotlin.jvm.functions.Function1;

public final class FunctionPairDispatcher implements Function1 {
	public final int kind;
	public final Function1 firstFunction;
	public final Function1 secondFunction;

	/**
	 * Unlike most of the other dispatchers here, kind is the first constructor argument.
	 */
	public FunctionPairDispatcher(int i, Function1 function1, Function1 function12) {
		this.kind = i;
		this.firstFunction = function1;
		this.secondFunction = function12;
	}

	@Override // kotlin.jvm.functions.Function1
	public final Object invoke(Object obj) {
		switch (this.kind) {
			case 0:
				// firstFunction always precedes secondFunction in each call, so swapping the
				// constructor arguments swaps their roles for every kind.
				return SnapshotKt.c(this.firstFunction, this.secondFunction, obj);
			case 1:
				return SnapshotKt.a(this.firstFunction, this.secondFunction, obj);
			case 2:
				return SnapshotObserverKt.a(this.firstFunction, this.secondFunction, obj);
			case 3:
				return StyleContentStringKt.reportLayoutSize(this.firstFunction, this.secondFunction, (LayoutCoordinates) obj);
			default:
				return TextContextMenuModifierKt.a(this.firstFunction, this.secondFunction, (TraversableNode) obj);
		}
	}
}
