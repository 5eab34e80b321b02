/*
 * Wraps one of two tooltip actions from BasicTooltipKt as a no-argument function over a captured
 * state and coroutine scope; both actions receive the state first.
 */
package unnamed;

import androidx.compose.foundation.BasicTooltipKt;
import androidx.compose.foundation.BasicTooltipState;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class TooltipActionLambda implements Function0 {
    // selects which tooltip action invoke runs
    public final int lambdaId;
    public final CoroutineScope scope;
    public final BasicTooltipState state;

    /**
     * Parameter order picks the action: scope then state gives id 0.
     */
    public TooltipActionLambda(CoroutineScope coroutineScope, BasicTooltipState basicTooltipState) {
        this.lambdaId = 0;
        this.scope = coroutineScope;
        this.state = basicTooltipState;
    }

    /**
     * State then scope gives id 1.
     */
    public TooltipActionLambda(BasicTooltipState basicTooltipState, CoroutineScope coroutineScope) {
        this.lambdaId = 1;
        this.state = basicTooltipState;
        this.scope = coroutineScope;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.lambdaId) {
            case 0:
                return BasicTooltipKt.g(this.state, this.scope);
            // Only ids 0 and 1 are ever built, so default is reached only through the state-first
            // constructor.
            default:
                return BasicTooltipKt.e(this.state, this.scope);
        }
    }
}
