/*
 * Draws one library product as a fixed-width tile for the tablet grid, showing a cover image
 * picked by product form, a store corner marker and, optionally, a new badge. The tile, the corner
 * and the badge all call the same onProductClicked callback. A product with no cover URL draws
 * nothing.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates.product

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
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

@Composable
fun LibraryTabletGridStoreProduct(
    product: ILibraryProduct, onProductClicked: () -> Unit, isNew: Boolean, isHighlighted: Boolean = false,
    isFramed: Boolean = true
) {
    // When coverImageUrl is null the function returns before emitting any UI, so the caller gets
    // an empty slot instead of a placeholder.
    val coverImageUrl = product.coverImageUrl ?: return
    // Only AUDIO gets TABLET_GRID_AUDIO. Every other form, E_TEXT included, uses TABLET_GRID_ITEM.
    val libraryImageType =
        if (product.productForm === ProductFormEnum.AUDIO) LibraryImageEnum.TABLET_GRID_AUDIO else LibraryImageEnum.TABLET_GRID_ITEM
    // The 138dp width is fixed, and clicks anywhere in that column call onProductClicked.
    Column(
        modifier = Modifier
            .width(138.dp)
            .clickable { onProductClicked() },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Box draws its children in declaration order, so the corner marker sits over the
            // cover and the badge, declared last, sits over both.
            Box(contentAlignment = Alignment.TopStart) {
                // The final argument is true only for E_TEXT products.
                LibraryImageServerUrl(
                    coverImageUrl,
                    libraryImageType,
                    isHighlighted,
                    isFramed,
                    product.productForm === ProductFormEnum.E_TEXT
                )

                StoreLibraryCorner(
                    onProductClicked,
                    Modifier.align(Alignment.TopEnd),
                )

                if (isNew) {
                    // The offset of x = 7dp, y = -7dp moves the badge right and up from the
                    // top-end corner, so it hangs past the cover's edge; its own clickable keeps
                    // that overhang tappable.
                    Image(
                        painter = painterResource(QuabeVioTheme.icons.otNewBadge),
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .offset(x = 7.dp, y = -7.dp)
                            .clickable(onClick = onProductClicked),
                        contentDescription = stringResource(R.string.new_label)
                    )
                }
            }
        }
    }
}
