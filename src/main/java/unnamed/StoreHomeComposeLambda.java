/*
 * Holds the arguments of a store home composable so that Compose can rerun it with a new Composer
 * and changed-bits value. Kind 0 calls StoreHomeViewKt.reinvokeHomeView, and any other kind calls
 * StoreHomeViewKt.rebuildHomeView. Both calls receive the same model, Function1, Function4 and
 * index.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.store.stateModels.StoreHomeStateModel;
import quabevio.melvovio.store.views.StoreHomeViewKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class StoreHomeComposeLambda implements Function2 {
	public final int kind;
	public final StoreHomeStateModel model;
	public final Function1 function;
	public final Function4 content;
	public final int index;

	/**
	 * The storeHomeInit and storeHomeView parameters are kept in the function and content fields;
	 * kind comes last.
	 */
	public StoreHomeComposeLambda(StoreHomeStateModel model, Function1 storeHomeInit, Function4 storeHomeView, int index, int kind) {
		this.kind = kind;
		this.model = model;
		this.function = storeHomeInit;
		this.content = storeHomeView;
		this.index = index;
	}

	@Override
	public final Object invoke(Object composer, Object changedBits) {
		switch (this.kind) {
			case 0: {
				Composer composerArg = (Composer)composer;
				// The changed bits arrive boxed as an Integer and are unboxed before the call.
				int changed = (Integer)changedBits;
				return StoreHomeViewKt.reinvokeHomeView(this.model, this.function, this.content, this.index, composerArg, changed);
			}
			default: {
				Composer composerArg = (Composer)composer;
				int changed = (Integer)changedBits;
				return StoreHomeViewKt.rebuildHomeView(this.model, this.function, this.content, this.index, composerArg, changed);
			}
		}
	}
}
