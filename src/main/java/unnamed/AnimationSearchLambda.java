/*
 * Packs eight single-argument callbacks over one AnimationSearch into a single Function1 class.
 * The kind picks which static AnimationSearch method receives the captured search and the
 * argument. Kinds 1 to 6 cast the argument to the type that method takes, so a kind paired with
 * the wrong argument raises ClassCastException. Kind 0 passes the argument uncast.
 */
package unnamed;

import androidx.compose.animation.core.DecayAnimation;
import androidx.compose.animation.core.TargetBasedAnimation;
import androidx.compose.animation.core.Transition;
import androidx.compose.ui.tooling.animation.AnimationSearch;

import kotlin.jvm.functions.Function1;

public final class AnimationSearchLambda implements Function1 {
    public final int kind;
    public final AnimationSearch search;

    public AnimationSearchLambda(AnimationSearch animationSearch, int kind) {
        this.kind = kind;
        this.search = animationSearch;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return AnimationSearch.i(this.search, obj);
            case 1:
                return AnimationSearch.c(this.search, (TargetBasedAnimation) obj);
            case 2:
                return AnimationSearch.g(this.search, (DecayAnimation) obj);
            case 3:
                return AnimationSearch.b(this.search, (Transition) obj);
            case 4:
                return AnimationSearch.d(this.search, (Transition) obj);
            case 5:
                return AnimationSearch.a(this.search, (Transition) obj);
            case 6:
                return AnimationSearch.h(this.search, (AnimationSearch.AnimateXAsStateSearchInfo) obj);
            // Every kind outside 0 to 6, including negative values, lands here and casts to
            // InfiniteTransitionSearchInfo.
            default:
                return AnimationSearch.f(this.search, (AnimationSearch.InfiniteTransitionSearchInfo) obj);
        }
    }
}
