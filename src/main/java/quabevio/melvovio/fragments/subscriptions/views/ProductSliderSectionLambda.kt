/*
 * Draws a product slider section as a column with a shadow band, a horizontally scrolling row and
 * a second shadow band. The row holds an optional brand logo followed by the section's images.
 * Tapping a ProductImage sends its product id and parsed form to onProductTapped, and tapping a
 * TapActionImage sends its tap-action string to onImageTapped. An image without those values does
 * nothing when tapped. The scroll position goes back to the start whenever the product list
 * changes.
 */
package quabevio.melvovio.fragments.subscriptions.views

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import quabevio.melvovio.common.CustomVerticalShadow
import quabevio.melvovio.fragments.subscriptions.data.ProductImage
import quabevio.melvovio.fragments.subscriptions.data.ProductSliderSection
import quabevio.melvovio.fragments.subscriptions.data.SliderImage
import quabevio.melvovio.fragments.subscriptions.data.TapActionImage
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors
import quabevio.melvovio.themes.colorData.toColor

internal class ProductSliderSectionLambda(
    private val backgroundColor: Color,
    private val section: ProductSliderSection,
    private val isDark: Boolean,
    private val onProductTapped: ((Long, ProductFormEnum) -> Unit),
    private val onImageTapped: ((String) -> Unit),
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Fades from MelvoVioCustomColors.OT_BLACK_1_24 into backgroundColor; the shadow after
            // the row runs the same colours in reverse.
            CustomVerticalShadow(
                topColor = MelvoVioCustomColors.OT_BLACK_1_24,
                bottomColor = backgroundColor,
            )

            // Remembered across recompositions, so the row keeps its offset until the effect below
            // resets it.
            val scrollState = rememberScrollState()

            // Reset scroll position when products change
            LaunchedEffect(section.products) {
                // Runs again whenever section.products differs from its previous value, including
                // a change to or from null, and jumps to offset 0 without animation.
                scrollState.scrollTo(0)
            }

            Row(
                modifier = Modifier
                    .horizontalScroll(scrollState)
                    .padding(horizontal = 24.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top

            ) {
                // The logo is drawn only when brandLogoURL is non-null, but the 10dp spacer after
                // it is always added.
                section.brandLogoURL?.let { brandLogoURL ->
                    BrandLogoImage( brandLogoURL)
                }

                Spacer ( modifier = Modifier.width(10.dp) )

                // A null products list leaves only the logo and the spacer. For each item, the
                // title colour comes from the dark or light colour field, depending on isDark, and
                // falls back to black when the result is null.
                section.products?.forEachIndexed { index, item ->

                    val titleColor = (if (isDark) section.textDarkColor?.toColor() else section.textColor?.toColor())
                        ?: Color.Black

                    // Items of any other SliderImage subtype draw nothing.
                    when (item) {
                        is ProductImage -> {

                            ProductImage(item, titleColor) {
                                onProductImageTapped(item, onProductTapped)
                            }

                            // The index is compared with the last index of the whole list. For
                            // example, [product, product, tapAction] gives spacers after both
                            // products, and tap-action images never get a spacer.
                            if (index != section.products?.lastIndex) {
                                Spacer(modifier = Modifier.width(10.dp))
                            }

                        }
                        is TapActionImage -> {
                            TapActionImage(item)
                            {
                                onTapActionImageTapped(onImageTapped, item)
                            }
                        }
                    }
                }
            }

            CustomVerticalShadow(
                topColor = backgroundColor,
                bottomColor = MelvoVioCustomColors.OT_BLACK_1_24,
            )
        }
    }

    /**
     * These helpers take a SliderImage and cast it back; each caller passes an item already
     * matched to that type, so the casts hold.
     */
    private companion object {
        fun onProductImageTapped(
            item: SliderImage,
            onProductTapped: ((Long, ProductFormEnum) -> Unit),
        ) {
            with(item as ProductImage)
            {
                // A null productId makes the tap a no-op; otherwise productForm is parsed into a
                // ProductFormEnum before the callback runs.
                productId?.let {
                    onProductTapped(it, ProductFormEnum.getEnumFromProductFormString(productForm))
                }
            }
        }

        /**
         * Forwards tapAction to onImageTapped only when it is non-null.
         */
        fun onTapActionImageTapped(
            onImageTapped: ((String) -> Unit),
            item: SliderImage,
        ) {
            (item as TapActionImage).tapAction?.let(onImageTapped)
        }
    }
}
