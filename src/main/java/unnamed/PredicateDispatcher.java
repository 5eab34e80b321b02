/*
 * Predicate whose test depends on a type code. Code 0 checks whether the argument, cast to a jsoup
 * Node, is an instance of the Class held as target. Codes 1, 2 and any other value delegate to
 * static matcher methods, passing the captured function object and the raw argument.
 */
package unnamed;

import quabevio.melvovio.fragments.library.data.SubscriptionSlotPromptsGson;
import quabevio.melvovio.fragments.subscriptions.viewModels.SubscriptionInfoViewModel;

import java.util.function.Predicate;

import org.jsoup.nodes.Node;

public final class PredicateDispatcher implements Predicate {
    public final Object target;
    public final int type;

    public PredicateDispatcher(Object target, int i) {
        this.type = i;
        this.target = target;
    }

    @Override
    public final boolean test(Object obj) {
        switch (type) {
            case 0:
                // A null argument makes isInstance return false rather than throwing.
                return ((Class) target).isInstance((Node) obj);
            case 1:
                SwitchingObjectFunction1 weakFuncTarget = (SwitchingObjectFunction1) target;
                return SubscriptionInfoViewModel.filterMatches(weakFuncTarget, obj);
            case 2:
                NavigationOptionsFunction navTarget = (NavigationOptionsFunction) target;
                return SubscriptionInfoViewModel.navigationMatches(navTarget, obj);
            default:
                return SubscriptionSlotPromptsGson.promptMatches((SwitchingObjectFunction1) target, obj);
        }
    }
}
