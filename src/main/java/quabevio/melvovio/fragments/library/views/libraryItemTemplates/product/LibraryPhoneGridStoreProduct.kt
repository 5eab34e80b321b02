/*
 * Draws one store product as a 94dp-wide tile for a phone grid, or nothing at all when the product
 * has no cover URL. It picks an image variant from the product form and passes it to
 * LibraryImageServerUrl. Inside a Box, StoreLibraryCorner is placed over the image's top-end
 * corner, and a new badge is added when isNew is set. The whole tile, the corner and the badge all
 * invoke onProductClicked.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates.product

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import quabevio.melvovio.fragments.library.views.common.LibraryImageServerUrl
import quabevio.melvovio.fragments.library.views.common.StoreLibraryCorner
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * isFeatured defaults to false and isHighlighted to true; both are forwarded unchanged to the
 * image.
 */
@Composable
fun LibraryPhoneGridStoreProduct(
    product: ILibraryProduct,
    onProductClicked: () -> Unit,
    isNew: Boolean,
    isFeatured: Boolean = false,
    isHighlighted: Boolean = true
) {

    // Nothing is shown for a product without a cover image
    val coverImageUrl = product.coverImageUrl ?: return

    // Only AUDIO gets the audio variant; every other form, E_TEXT included, uses PHONE_GRID_ITEM.
    val libraryImageEnum =
        if (product.productForm == ProductFormEnum.AUDIO) {
            LibraryImageEnum.PHONE_GRID_AUDIO
        } else {
            LibraryImageEnum.PHONE_GRID_ITEM
        }

    // The clickable on the outer column makes a tap anywhere on the tile call onProductClicked.
    Column(
        modifier = Modifier
            .width(94.dp)
            .padding(
                horizontal = 0.dp,
                vertical = 0.dp
            )
            .clickable { onProductClicked() },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Box draws its children in declaration order, so the corner and the badge paint over
            // the image.
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
            ) {

                // The last argument is true only for E_TEXT products.
                LibraryImageServerUrl(
                    coverImageUrl,
                    libraryImageEnum,
                    isFeatured,
                    isHighlighted,
                    (product.productForm == ProductFormEnum.E_TEXT)
                )

                StoreLibraryCorner(
                    onProductClicked,
                    Modifier.align(Alignment.TopEnd)
                )

                if (isNew) {
                    // The offset moves the badge 7dp right and 7dp up, partly past the image's
                    // corner, and it is drawn above StoreLibraryCorner.
                    Image(
                        painter = painterResource(QuabeVioTheme.icons.otNewBadge),
                        contentDescription = stringResource(id = R.string.new_label),
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .offset(x = 7.dp, y = -7.dp)
                            .clickable(onClick = onProductClicked)
                    )
                }
            }
        }
    }
}
