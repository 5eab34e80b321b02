/*
 * Provides a one-argument callback shared by the subscription volume filter and browse screens,
 * where index decides what the argument and the two held objects are. Index 0 receives a checkbox
 * value and updates the chosen filter list for one filter item. Any other index receives a
 * LazyListScope and fills it with products from the browse model.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import quabevio.melvovio.fragments.library.stateModels.SubscriptionVolumeSimpleBrowseStateModel;
import quabevio.melvovio.store.data.SVFilterItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Lambda function invoker for SubscriptionVolume filter and browse screens
public final class SubscriptionVolumeListAdapter implements Function1 {
    public final int index;
    public final Object first;
    /**
     * first and second are typed Object because their types depend on index: a SnapshotStateList
     * and an SVFilterItem for 0, and a browse state model and a Function2 otherwise.
     */
    public final Object second;

    public SubscriptionVolumeListAdapter(Object first, Object second, int index) {
        this.index = index;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object value) {
        switch (index) {
            case 0:
                {
                    SnapshotStateList chosenFilters = (SnapshotStateList)first;
                    SVFilterItem filterItem = (SVFilterItem)second;
                    Boolean checked = (Boolean)value;
                    return SubscriptionVolumeFilterScreenKt$SubscriptionVolumeFilterScreen$3$1$1$3.updateChosenFilter(chosenFilters, filterItem, checked);
                }

            default:
                {
                    SubscriptionVolumeSimpleBrowseStateModel browseModel = (SubscriptionVolumeSimpleBrowseStateModel)first;
                    Function2 onProductClick = (Function2)second;
                    LazyListScope scope = (LazyListScope)value;
                    return SubscriptionVolumeSimpleBrowseScreenKt$SubscriptionVolumeSimpleBrowseScreen$2.populateProductList(browseModel, onProductClick, scope);
                }
        }
    }

}
