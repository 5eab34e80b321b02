/*
 * Binds a Compose Transition to a DisposableEffectScope callback. invoke casts its argument to the
 * scope and passes both to TransitionKt.h for kind 0, or to TransitionKt.c for any other kind.
 */
package unnamed;

import androidx.compose.animation.core.Transition;
import androidx.compose.animation.core.TransitionKt;
import androidx.compose.runtime.DisposableEffectScope;

import kotlin.jvm.functions.Function1;

public final class TransitionEffectDispatcher implements Function1 {
	public final int kind;
	public final Transition transition;

	public TransitionEffectDispatcher(Transition transition, int i) {
		this.kind = i;
		this.transition = transition;
	}

	@Override // kotlin.jvm.functions.Function1
	public final Object invoke(Object obj) {
		int i = this.kind;
		Transition transition = this.transition;
		// Casting before the switch means a wrong argument type fails for either kind.
		DisposableEffectScope scope = (DisposableEffectScope) obj;
		switch (i) {
			case 0:
				return TransitionKt.h(transition, scope);
			default:
				return TransitionKt.c(transition, scope);
		}
	}
}
