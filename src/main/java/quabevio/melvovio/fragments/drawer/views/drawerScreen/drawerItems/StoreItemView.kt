/*
 * Builds the store drawer row, which grows to show one recommended product when the store data
 * holds one. The product's image, name and subtitle are read by string key from that
 * recommendation, and a tap on the expanded area navigates to it.
 */
package quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.fragments.drawer.models.StoreItemData
import quabevio.melvovio.fragments.drawer.views.common.BasicDrawerItemExpanded
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun StoreItem(
    data: StoreItemData,
    onDrawerClicked: () -> Unit,
    onNavigateToProduct: (productId: Long, form: ProductFormEnum) -> Unit
) {
    // When recommended is null, the row stays collapsed and all three content fields are null. The
    // action slot is an empty lambda, so nothing is drawn there.
    BasicDrawerItemExpanded(
        drawerIcon = QuabeVioTheme.icons.otStore,
        drawerTitleText = stringResource(R.string.store),
        drawerActionIcon = {},
        onDrawerClicked = onDrawerClicked,
        isExpanded = data.recommended != null,
        contentImage = data.recommended?.product?.GetString("img_link"),
        contentTitle = data.recommended?.product?.GetString("product_name"),
        contentSubtitle = data.recommended?.product?.GetString("subtitle"),
        onExpandedContentClicked = {
                data.recommended?.let {
                    // This fires only if a recommendation exists. The product id and productType,
                    // mapped through getEnumForDocumentType, go to the navigation callback.
                    onNavigateToProduct(
                        it.GetProductId(),
                        ProductFormEnum.getEnumForDocumentType(it.productType)
                    )
                }
        }
    )
}
