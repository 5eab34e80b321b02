/*
 * Renders one library product as a clickable list row in Jetpack Compose, with a cover image stack
 * on the left and the title and publisher text on the right. The cover box layers the server
 * image, a corner marker and an optional new badge, and each of these uses the same click callback
 * as the whole row. The product form chooses the image variant and the e-text flag passed to the
 * image.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates.product

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.fragments.library.views.common.ItemDescription
import quabevio.melvovio.fragments.library.views.common.LibraryImageServerUrl
import quabevio.melvovio.fragments.library.views.common.StoreLibraryCorner
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * The compact and showBorder values go straight to the image, while showNewBadge only adds the
 * badge overlay.
 */
@Composable
fun LibraryListStoreProduct(
    product: ILibraryProduct,
    onProductClicked: () -> Unit,
    showNewBadge: Boolean,
    compact: Boolean = false,
    showBorder: Boolean = true,
) {
    // Nothing is shown for a product without a cover image
    val productCoverImageUrl = product.coverImageUrl ?: return

    // Audio products get LIST_AUDIO, and every other form, E_TEXT included, falls to LIST_ITEM.
    val libraryImageType = when (product.productForm) {
        ProductFormEnum.AUDIO -> LibraryImageEnum.LIST_AUDIO
        else -> LibraryImageEnum.LIST_ITEM
    }

    val isEText = product.productForm == ProductFormEnum.E_TEXT

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .clickable(onClick = onProductClicked),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Box children draw in order, so the badge, added last, sits above the corner marker when
        // both align to TopEnd.
        Box(contentAlignment = Alignment.TopStart) {
            LibraryImageServerUrl(
                productCoverImageUrl,
                libraryImageType,
                compact,
                showBorder,
                isEText
            )
            StoreLibraryCorner(
                onProductClicked,
                Modifier.align(Alignment.TopEnd)
            )
            if (showNewBadge) {
                // The offset of 7 dp right and 7 dp up pushes the badge partly outside the cover's
                // top-right corner.
                Image(
                    painter = painterResource(id = QuabeVioTheme.icons.otNewBadge),
                    contentDescription = stringResource(id = R.string.new_label),
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = 7.dp, y = -7.dp)
                        .clickable(onClick = onProductClicked),
                )
            }
        }

        Spacer(modifier = Modifier.width(16.dp))

        // A null title becomes an empty string, and weight(1f) lets the text take the width left
        // after the cover and the 16 dp spacer.
        ItemDescription(
            product.title.orEmpty(),
            product.publisher,
            null,
            Modifier.weight(1f)
        )
    }
}
