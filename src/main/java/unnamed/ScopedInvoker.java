/*
 * Adapts a two-argument function into a one-argument Kotlin Function1: invoke casts its argument
 * to the type its index selects and passes it, with the stored function, to a matching static
 * helper.
 */
package unnamed;

import androidx.compose.animation.core.AnimationScope;
import androidx.compose.animation.core.SuspendAnimationKt;
import androidx.compose.foundation.lazy.LazyListCacheWindowScope;
import androidx.compose.foundation.lazy.LazyListPrefetchResultScope;

import quabevio.melvovio.fragments.library.models.AudioBookDownloadItem;
import quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen.ManageAudioDownloadsScreenKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScopedInvoker implements Function1 {

    /**
     * Selects the branch in invoke: 0, 1 and 2 have their own cases, and any other value,
     * including a negative one, takes the default branch.
     */
    public final int index;

    public final Function2 function;

    public ScopedInvoker(Function2 function2, int i) {
        this.index =  i;
        this.function =  function2;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.index;
        Function2 function2 = this.function;

        // Each case casts obj first, so an argument of the wrong type for the chosen index throws
        // ClassCastException before any helper runs; cases 1 and 2 take the same item type but
        // call different helpers.
        switch (i) {
            case 0:
                LazyListPrefetchResultScope lazyListPrefetchResultScope = (LazyListPrefetchResultScope) obj;
                return LazyListCacheWindowScope.a(function2, lazyListPrefetchResultScope);
            case 2:
                AudioBookDownloadItem audioBookDownloadItem = (AudioBookDownloadItem) obj;
                return ManageAudioDownloadsScreenKt.j(function2, audioBookDownloadItem);
            case 1:
                AudioBookDownloadItem audioBookDownloadItem2 = (AudioBookDownloadItem) obj;
                return ManageAudioDownloadsScreenKt.c(function2, audioBookDownloadItem2);
            default:
                AnimationScope animationScope = (AnimationScope) obj;
                return SuspendAnimationKt.j(function2, animationScope);
        }
    }
}
