package quabevio.melvovio.fragments.subscriptions.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.fragments.subscriptions.data.Body
import quabevio.melvovio.fragments.subscriptions.data.HeaderSection
import quabevio.melvovio.fragments.subscriptions.data.Heading
import quabevio.melvovio.fragments.subscriptions.data.Image
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toColor
import coil.compose.AsyncImage
import coil.request.ImageRequest

// Brand logo pinned to the top of the row and shifted down over the content below it
@Composable
internal fun RowScope.BrandLogoImage(logoUrl: String) {
    // offset moves only the drawn logo and leaves its measured size alone, so the row keeps its
    // 50dp height and the logo overlaps whatever sits 40dp below.
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current).data(logoUrl).build(),
        contentDescription = null,
        modifier = Modifier.height(50.dp).align(Alignment.Top).offset(y = 40.dp)
    )
}

@Composable
private fun HeaderSection(section: HeaderSection, isDark: Boolean, bottomSpacing: Dp) {
    // Uses only the colour for the current mode; if that one is null it falls back to white rather
    // than the other mode's colour, even when dark.
    Surface(
        color = (if (isDark) section.backgroundDarkColor else section.backgroundColor)?.toColor() ?: Color.White
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 24.dp).padding(bottom = bottomSpacing),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            section.heading?.let { heading -> BigHeader(heading, isDark) }
            // This gap is always added, even when the heading or body draws nothing.
            Spacer(Modifier.height(7.dp))
            // Body text defaults to left alignment, while BigHeader defaults to centred.
            section.body?.let { body -> Body(body, isDark, body.alignment ?: TextAlign.Left) }
        }
    }
}

@Composable
private fun FeedImage(image: Image, isDark: Boolean) {
    // Draws nothing unless both URLs are non-blank and both dimensions are set, so an image with
    // only a light URL is skipped even in light mode.
    if (image.url.isNullOrBlank() || image.urlDark.isNullOrBlank() || image.width == null || image.height == null) {
        return
    }
    val sectionHeightPercentage = if (image.width != null && image.height != null) {
        Modifier.aspectRatio(image.width!!.toFloat().div(image.height!!.toFloat()))
    } else {
        Modifier
    }
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current).data(
            when (isDark) {
                true -> image.urlDark
                else -> image.url
            }
        ).build(),
        contentDescription = null,
        contentScale = ContentScale.Fit
    )
}

@Composable
fun BigHeader(heading: Heading, isDark: Boolean) {
    // Null or blank text returns before Text is emitted, so nothing is drawn and no space is
    // taken.
    Text(
        text = heading.text?.takeIf { headingText -> headingText.isNotBlank() }?.let { headingText ->
            getAnnotatedStringWithTextDecorations(
                headingText,
                heading.textDecorations
            )
        } ?: return,
        modifier = Modifier.fillMaxWidth(),
        color = (if (isDark) heading.textDarkColor else heading.textColor)?.toColor() ?: Color.Black,
        fontSize = 24.sp, fontWeight = FontWeight.Bold,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        textAlign = heading.alignment ?: TextAlign.Center
    )
}

@Composable
private fun Body(body: Body, isDark: Boolean, alignment: TextAlign) {
    val color = (if (isDark) body.textDarkColor else body.textColor)?.toColor()
    Text(
        text = body.text?.takeIf { bodyText -> bodyText.isNotBlank() }?.let { bodyText ->
            getAnnotatedStringWithTextDecorations(
                bodyText,
                body.textDecorations
            )
        } ?: return,
        modifier = Modifier.fillMaxWidth(),
        color = color ?: Color.Black,
        fontSize = 16.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        textAlign = alignment
    )
}
