/*
 * Adapts a composable lifecycle call to Function2. invoke casts the first argument to Composer and
 * unboxes the second as the changed flags. It passes them, with the stored owner, block and two
 * ints, to LifecycleEffectKt.g when kind is 0 and to LifecycleEffectKt.e for any other kind.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.compose.LifecycleEffectKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LifecycleEffectThunk implements Function2 {
	public final int kind;
	public final LifecycleOwner owner;
	public final Function1 block;
	public final int arg1;
	public final int arg2;

	/**
	 * kind is the last argument here but the first field set.
	 */
	public LifecycleEffectThunk(LifecycleOwner lifecycleOwner, Function1 function1, int arg1,
			int arg2, int kind) {
		this.kind = kind;
		this.owner = lifecycleOwner;
		this.block = function1;
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	@Override
	public final Object invoke(Object object, Object changedObject) {
		switch (this.kind) {
			case 0: {
				Composer composer = (Composer) object;
				int changed = ((Integer) changedObject).intValue();
				return LifecycleEffectKt.g(this.owner, this.block, this.arg1, this.arg2, composer, changed);
			}
			default: {
				Composer composer = (Composer) object;
				int changed = ((Integer) changedObject).intValue();
				return LifecycleEffectKt.e(this.owner, this.block, this.arg1, this.arg2, composer, changed);
			}
		}
	}
}
