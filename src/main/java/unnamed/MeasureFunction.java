/*
 * Binds an int to one of two library functions and applies it once invoked with the other
 * argument.
 */
package unnamed;

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemInfo;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridMeasureResultKt;
import androidx.compose.ui.test.GestureScopeKt;
import androidx.compose.ui.test.TouchInjectionScope;

import kotlin.jvm.functions.Function1;

/**
 * Function1 capturing an int value; kind selects which library function receives it.
 */
public final class MeasureFunction implements Function1 {
	public final int kind;
	public final int value;

	public MeasureFunction(int value, int kind) {
		this.kind = kind;
		this.value = value;
	}

	@Override
	public final Object invoke(Object obj) {
		int value = this.value;
		// obj must be a TouchInjectionScope for kind 0 and a LazyStaggeredGridItemInfo for any
		// other kind, or the cast throws ClassCastException; the callee's result is returned as
		// is.
		switch (this.kind) {
			case 0:
				return GestureScopeKt.t(value, (TouchInjectionScope) obj);
			default:
				return LazyStaggeredGridMeasureResultKt.a(value, (LazyStaggeredGridItemInfo) obj);
		}
	}
}
