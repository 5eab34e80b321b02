/*
 * Draws one subscription row of a lazy list by index, giving SubscriptionItem the shared
 * selection, click callback and colours held by the instance.
 */
package quabevio.melvovio.fragments.subscriptions.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import quabevio.melvovio.fragments.subscriptions.data.Subscription

class SubscriptionItemContent(
    private val items:List<Subscription>,
    private val onSelected:(Subscription) -> Unit,
    private val selectedSubscription: Subscription?,
    private val buttonTextColor:Color,
    private val selectedTextColor:Color,
    private val buttonBgColor:Color,
    private val buttonSelectedBgColor: Color,
    private val buttonBorderColor: Color,
)
{
    /**
     * The index must lie within items, or items[index] throws.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope,index:Int)
    {
        // Arguments run in order, so items[index] is read first; then a null selectedSubscription
        // returns early, and no row is drawn for any index.
        SubscriptionItem(
            subscription = items[index],
            onSelected=onSelected,
            selected=selectedSubscription ?: return,
            buttonTextColor=buttonTextColor,
            selectedTextColor=selectedTextColor,
            unselectedContainerColor=buttonBgColor,
            selectedContainerColor=buttonSelectedBgColor,
            borderColor=buttonBorderColor
        )
    }
}
