/*
 * Binds a PagerState and a CoroutineScope into a Function0 so that one class serves five pager
 * actions. Kinds 0 to 3 go to PagerKt helpers, and any other kind goes to
 * VOTDMainScreenKt.scrollToPreviousVOTD. Every target receives the same state and scope.
 */
package unnamed;

import androidx.compose.foundation.pager.PagerKt;
import androidx.compose.foundation.pager.PagerState;

import quabevio.melvovio.fragments.vvotd.views.VOTDMainScreenKt;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class PagerScopeAction implements Function0 {
    public final int kind;
    public final PagerState pagerState;
    public final CoroutineScope scope;

    /**
     * Neither value is checked here; both go straight to the chosen call when invoke runs.
     */
    public PagerScopeAction(PagerState pagerState, CoroutineScope coroutineScope, int kind) {
        this.kind = kind;
        this.pagerState = pagerState;
        this.scope = coroutineScope;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return PagerKt.h(this.pagerState, this.scope);
            case 1:
                return PagerKt.c(this.pagerState, this.scope);
            case 2:
                return PagerKt.a(this.pagerState, this.scope);
            case 3:
                return PagerKt.b(this.pagerState, this.scope);
            default:
                return VOTDMainScreenKt.scrollToPreviousVOTD(this.pagerState, this.scope);
        }
    }
}
