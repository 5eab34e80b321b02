/*
 * Draws one row of a lazy list whose entries mix resources and products, picked by position from
 * items. A Resource2 becomes a resource row with fixed display flags and the caller's callbacks.
 * An ILibraryProduct becomes a product row whose badge and analytics depend on the book set's
 * upsell-seen set. Any other entry draws nothing. Every row, whatever its type, is then followed
 * by a divider, or by bottom padding when it is the last position of resourceAndProducts.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryProductItemView
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.ResourceLibraryItemView
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.themes.QuabeVioTheme

import core.otFoundation.analytics.AnalyticsParam

/**
 * Suppresses the lint on hard-coded strings, which the analytics event and parameter names below
 * are.
 */
@Suppress("HardCodedStringLiteral")
class ResourceOrProductItemContent(
    private val items: List<Any>,
    private val libraryViewMode: LibraryViewModeEnum,
    private val onToggleFavorite: (ILibraryItem) -> Unit,
    private val onOpenLibraryItem: (ILibraryItem, Int) -> Unit,
    private val onPlayAudio: (Resource2) -> Unit,
    private val onManageAudioDownload: (Resource2) -> Unit,
    private val onLibraryItemClicked: (ILibraryItem) -> Unit,
    private val onDownloadLibraryItem: (ILibraryItem) -> Unit,
    private val onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    private val onOffloadLibraryItem: (ILibraryItem) -> Unit,
    private val getResourceDescription: (ILibraryItem) -> String,
    private val getResourceCompletionProgress: (ILibraryItem) -> Double,
    private val upsellItemData: Map<Long, UpsellItemData>,
    private val bookSet: BookSet,
    private val onProductClicked: (productId: Long, productForm: ProductFormEnum) -> Unit,
    private val resourceAndProducts: List<Any>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int,) = with(itemScope) {
        when (val item = items[index]) {
            is Resource2 -> {
                ResourceLibraryItemView(
                    item,
                    libraryViewMode,
                    false,
                    true,
                    false,
                    0,
                    onToggleFavorite,
                    {},
                    onOpenLibraryItem,
                    onPlayAudio,
                    onManageAudioDownload,
                    onLibraryItemClicked,
                    onDownloadLibraryItem,
                    onCancelDownloadLibraryItem,
                    onOffloadLibraryItem,
                    null,
                    getResourceDescription,
                    getResourceCompletionProgress,
                    {},
                    {}
                )
            }

            is ILibraryProduct -> {
                // Reads the set of upsell product ids already seen for this book set as Compose
                // state, so the row recomposes when that set changes; it is null when
                // upsellItemData has no entry for the book set.
                val userBookSetUpsellsSeen = upsellItemData[bookSet.productId]?.upgradeTabUpsellsSeen?.collectAsState()?.value
                // The badge shows only when the seen set exists and lacks this product: with seen
                // {5} and product 7 the flag is true, and a null set gives null == false, which is
                // false.
                LibraryProductItemView (
                    item,
                    {
                        // Logged on click, before navigating; was_volume_badged repeats the badge
                        // condition using the seen set captured at composition.
                        AnalyticsDelegate.logEvent(
                            "library",
                            "open_bookset_upsell_volume",
                            AnalyticsParam("product_id", item.productId),
                            AnalyticsParam("bookset_product_id", bookSet.productId),
                            AnalyticsParam("was_volume_badged", userBookSetUpsellsSeen?.contains(item.productId) == false)
                        )
                        // A product with no form is passed on as UNKNOWN.
                        onProductClicked(item.productId, item.productForm ?: ProductFormEnum.UNKNOWN)
                    },
                    userBookSetUpsellsSeen?.contains(item.productId) == false,
                    false,
                    libraryViewMode,
                    true,
                    false
                )
            }
        }

        // The last position is checked against resourceAndProducts, not items; with three entries,
        // indices 0 and 1 get a divider and index 2 gets the spacer.
        if(index != resourceAndProducts.lastIndex) {
            Divider(
                color = QuabeVioTheme.colors.otDrawerDivider
            )
        } else {
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}
