package quabevio.melvovio.fragments.subscriptions.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import quabevio.melvovio.R
import quabevio.melvovio.fragments.subscriptions.data.Heading
import quabevio.melvovio.fragments.subscriptions.data.ProductImage
import quabevio.melvovio.fragments.subscriptions.data.ProductSliderSection
import quabevio.melvovio.fragments.subscriptions.data.PromotionalImageSection
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.util.StoreUtils
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toColor

// Product cover with an optional title; nothing is shown for an unknown form or a missing id.
@Composable
fun RowScope.ProductImage(
    product: ProductImage,
    textColor: Color,
    onProductTapped: () -> Unit
) {
    val productFormEnum = ProductFormEnum.getEnumFromProductFormString(product.productForm)
    // An unknown form or a missing id returns before any layout, so the item takes no space in the
    // row.
    if (productFormEnum == ProductFormEnum.UNKNOWN) return
    val productId = product.productId ?: return
    val imageUrl = StoreUtils.requestBitmapUrlForProductForm(
        productId,
        productFormEnum
    )

    Column(
        modifier = Modifier
            .width(80.dp)
            .padding(vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only the cover is clickable, not the title. The placeholder shows while the image loads.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(imageUrl)
                .placeholder(R.drawable.generic_missing_book_cover)
                .build(),
            contentDescription = null,
            modifier = Modifier
                .height(120.dp)
                .clickable(onClick = onProductTapped),
        )
        val title = product.title
        if (title != null) {
            // The title is capped at three lines in the 80 dp column and ends with an ellipsis.
            Text(
                text = title,
                color = textColor,
                fontSize = 12.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
        }
    }
}

@Composable
private fun Heading(heading: Heading, darkMode: Boolean) {
    // Null or blank text draws nothing.
    if (heading.text.isNullOrBlank()) return
    val annotatedString = getAnnotatedStringWithTextDecorations(
        heading.text,
        heading.textDecorations
    )
    // Only the color for the current mode is read; if it is absent, black is used, even in dark
    // mode, and the other mode's color is never tried.
    val textColor = (
        if (darkMode)
            heading.textDarkColor?.toColor()
        else
            heading.textColor?.toColor()
    ) ?: Color.Black
    Text(
        text = annotatedString,
        modifier = Modifier.fillMaxWidth(),
        color = textColor,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        textAlign = heading.alignment ?: TextAlign.Center,
    )
}


@Composable
internal fun ProductSliderSection(
    section: ProductSliderSection,
    darkMode: Boolean,
    onProductClicked: (productId: Long, productForm: ProductFormEnum) -> Unit,
    onDetailsClicked: (productCode: String) -> Unit
) {
    val backgroundColor = if (darkMode)
        section.backgroundDarkColor
    else
        section.backgroundColor
    // This color is also passed to the content, so the inner parts match the surface, with light
    // grey as the fallback.
    val color = backgroundColor?.toColor() ?: Color(0xFFF3F3F3)
    Surface(color = color) {
        ProductSliderSectionContent(
            color = color,
            section = section,
            darkMode = darkMode,
            onProductClicked = onProductClicked,
            onDetailsClicked = onDetailsClicked,
        )
    }
}

@Composable
private fun PromotionalImageSection(
    section: PromotionalImageSection,
    darkMode: Boolean,
    bottomPadding: Dp
) {
    val backgroundColor = if (darkMode)
        section.backgroundDarkColor
    else
        section.backgroundColor
    val color = backgroundColor?.toColor() ?: Color.White
    // The column appears only when at least one part is present, so an empty section adds no
    // background or bottom padding.
    if (section.heading != null || section.body != null || section.image != null) {
        Column(
            modifier = Modifier
                .background(color)
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(bottom = bottomPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            section.heading?.let {
                Heading(heading = it, darkMode = darkMode)
                // This spacer is added whenever a heading object exists, even when Heading draws
                // nothing for blank text.
                Spacer(
                    modifier = Modifier
                        .height(4.dp)
                        .fillMaxWidth()
                )
            }
            section.body?.let {
                // A body with no alignment is centered, matching the heading default.
                Body(
                    it,
                    darkMode,
                    it.alignment ?: TextAlign.Center
                )
            }
            section.image?.let {
                FeedImage(
                    it,
                    darkMode,
                )
            }
        }
    }
}
