/*
 * Packs a Compose content lambda for one of four navigation graphs into a single Function2 class.
 * Compose calls invoke with the Composer and its changed flags, and caseIndex picks which graph's
 * function receives the stored back stack, the navigate and back callbacks, and navArg.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import quabevio.melvovio.fragments.help.views.navigation.HelpNavigationKt;
import quabevio.melvovio.fragments.sync.navigation.SyncNavigationKt;
import quabevio.melvovio.fragments.vvotd.navigation.VOTDNavigationKt;
import quabevio.melvovio.messaging.views.navigation.MessagesNavigationKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class NavigationRouteAdapter implements Function2 {
    public final int caseIndex;
    public final SnapshotStateList backStack;
    public final Function1 onNavigate;
    public final Function0 onBack;
    public final int navArg;

    /**
     * Argument order differs from field order: i is navArg, i1 the case index, function the back
     * callback and function1 the navigate callback.
     */
    public NavigationRouteAdapter(int i, int i1, SnapshotStateList list, Function0 function, Function1 function1) {
        this.caseIndex = i1;
        this.backStack = list;
        this.onNavigate = function1;
        this.onBack = function;
        this.navArg = i;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // 0 is help, 1 messages and 2 sync; 3 and any other value, including negatives, fall to
        // the VOTD graph.
        switch (this.caseIndex) {
            case 0: {
                Composer composer = (Composer) object;
                // The second argument must be a boxed Integer, the changed flags Compose passes to
                // a restart lambda.
                int changed = ((Integer) object2).intValue();
                return HelpNavigationKt.recomposeHelpNavigation(this.backStack, this.onNavigate, this.onBack, this.navArg, composer, changed);
            }
            case 1: {
                Composer composer = (Composer) object;
                int changed = ((Integer) object2).intValue();
                return MessagesNavigationKt.restartMessagesNavigation(this.backStack, this.onNavigate, this.onBack, this.navArg, composer, changed);
            }
            case 2: {
                Composer composer = (Composer) object;
                int changed = ((Integer) object2).intValue();
                return SyncNavigationKt.restartSyncNavigation(this.backStack, this.onNavigate, this.onBack, this.navArg, composer, changed);
            }
            default: {
                Composer composer = (Composer) object;
                int changed = ((Integer) object2).intValue();
                return VOTDNavigationKt.restartVOTDNavigation(this.backStack, this.onNavigate, this.onBack, this.navArg, composer, changed);
            }
        }
    }
}
