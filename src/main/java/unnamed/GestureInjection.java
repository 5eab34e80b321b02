/*
 * Defers a touch gesture with a fixed start point and duration until a TouchInjectionScope is
 * supplied as the function's argument.
 */
package unnamed;

import androidx.compose.ui.test.GestureScopeKt;
import androidx.compose.ui.test.TouchInjectionScope;

import kotlin.jvm.functions.Function1;

public final class GestureInjection implements Function1
{
	public final float startX;
	public final float startY;

	public final long duration;

	public final int kind;

	public GestureInjection(float startX, float startY, long duration, int kind) {
		this.kind = kind;
		this.startX = startX;
		this.startY = startY;
		this.duration = duration;
	}

	@Override
	public final Object invoke(final Object invokeParam) {
		// Kinds 0, 1 and 2 call a, n and j; any other kind calls m, each with the same start point
		// and duration.
		switch (kind)
		{
			case 0:
				return GestureScopeKt.a(startX, startY, duration, ((TouchInjectionScope)invokeParam));
			case 1:
				return GestureScopeKt.n(startX, startY, duration, ((TouchInjectionScope)invokeParam));
			case 2:
				return GestureScopeKt.j(startX, startY, duration, ((TouchInjectionScope)invokeParam));
			default:
				return GestureScopeKt.m(startX, startY, duration, ((TouchInjectionScope)invokeParam));

		}
	}
}
