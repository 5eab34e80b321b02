/*
 * One-argument callback whose two untyped fields hold different types for each kind. Kind 0 sends
 * the flag, a Message2, a MutableState and a Context argument to MessageDetailScreenKt.c. Any
 * other kind sends the flag, a PagerState, a CoroutineScope and a semantics receiver argument to
 * PagerKt.g.
 */
package unnamed;

import android.content.Context;

import androidx.compose.foundation.pager.PagerKt;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import quabevio.melvovio.messaging.views.MessageDetailScreenKt;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class ScreenLambdaAdapter implements Function1 {
    public final int kind;
    public final boolean flag;
    public final Object state;
    public final Object scope;

    /**
     * The arguments arrive as kind, state, flag, scope. State and scope must hold the types the
     * kind's branch casts to, or invoke throws ClassCastException.
     */
    public ScreenLambdaAdapter(int i, Object obj, boolean z, Object obj2) {
        this.kind = i;
        this.flag = z;
        this.state = obj;
        this.scope = obj2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                Message2 message2 = (Message2) this.state;
                MutableState mutableState = (MutableState) this.scope;
                Context it = (Context) obj;
                return MessageDetailScreenKt.c(this.flag, message2, mutableState, it);
            }
            default: {
                PagerState pagerState = (PagerState) this.state;
                CoroutineScope coroutineScope = (CoroutineScope) this.scope;
                SemanticsPropertyReceiver receiver = (SemanticsPropertyReceiver) obj;
                return PagerKt.g(this.flag, pagerState, coroutineScope, receiver);
            }
        }
    }
}
