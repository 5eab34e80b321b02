package quabevio.melvovio.fragments.subscriptions.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import quabevio.melvovio.R
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionDuration
import quabevio.melvovio.fragments.subscriptions.data.TapActionImage
import quabevio.melvovio.fragments.subscriptions.data.TextDecorations
import quabevio.melvovio.fragments.subscriptions.data.TextSection
import quabevio.melvovio.fragments.subscriptions.repo.FeedTextDecorationType
import quabevio.melvovio.fragments.subscriptions.repo.createFlavorTextDecorationType
import quabevio.melvovio.themes.colorData.toColor
import coil.compose.AsyncImage
import coil.request.ImageRequest

@Composable
fun TapActionImage(actionImage: TapActionImage, onImageTapped: () -> Unit) {
    Column(
        modifier = Modifier
            .width(80.dp)
            .padding(vertical = 10.dp)
    ) {
        val context = LocalContext.current
        // The placeholder cover shows while the image loads. A null content description leaves the
        // image unlabeled for screen readers.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(actionImage.imageUrl)
                .placeholder(R.drawable.generic_missing_book_cover)
                .build(),
            contentDescription = null,
            modifier = Modifier
                .height(120.dp)
                .clickable(onClick = onImageTapped)
        )
    }
}

@Composable
private fun TextSection(
    item: TextSection,
    isDarkTheme: Boolean,
    contentPaddingBottom: Dp
) {
    // When the current theme has no color, the result is white; it never falls back to the other
    // theme's color.
    val backgroundColor = if(isDarkTheme) {
        item.backgroundDarkColor?.toColor()
    }
    else {
        item.backgroundColor?.toColor()
    } ?: Color.White

    Box(
        modifier = Modifier
            .background(backgroundColor)
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(bottom = contentPaddingBottom)
        , contentAlignment = Alignment.TopStart
    ) {
        // With no body, only the colored, padded background is drawn.
        item.body?.let {
            Body(
                body = it,
                isDarkTheme = isDarkTheme,
                it.alignment ?: TextAlign.Left
            )
        }
    }
}

fun getAnnotatedStringWithTextDecorations(
    text: String,
    textDecorations: List<TextDecorations>?
) = buildAnnotatedString {
    // The text goes in first so that each decoration's start and length index into it.
    append(text)
    // A null list leaves the text unstyled, and any decoration missing its type, start or length
    // is ignored.
    textDecorations?.forEach { textDecorationItem ->
        if (
            textDecorationItem.type != null &&
            textDecorationItem.start != null &&
            textDecorationItem.length != null
        ) {
            // Types not listed below give no style and the decoration is skipped.
            val spanStyle = when (createFlavorTextDecorationType(textDecorationItem.type)) {
                FeedTextDecorationType.STRIKETHROUGH -> {
                    SpanStyle(
                        textDecoration = TextDecoration.LineThrough
                    )
                }

                FeedTextDecorationType.UNDERLINE -> {
                    SpanStyle(
                        textDecoration = TextDecoration.Underline
                    )
                }

                FeedTextDecorationType.ITALIC -> {
                    SpanStyle(
                        fontStyle = FontStyle.Italic
                    )
                }

                FeedTextDecorationType.BOLD -> {
                    SpanStyle(
                        fontWeight = FontWeight.Bold
                    )
                }

                FeedTextDecorationType.SEMIBOLD -> {
                    SpanStyle(
                        fontWeight = FontWeight.SemiBold
                    )
                }

                // Gets the same plain underline as UNDERLINE, so the two types look alike on
                // screen.
                FeedTextDecorationType.WAVY_UNDERLINE -> {
                    SpanStyle(
                        textDecoration = TextDecoration.Underline
                    )
                }

                else -> null
            }
            spanStyle?.let {
                addStyle(
                    style = it,
                    start = textDecorationItem.start,
                    end = textDecorationItem.start + textDecorationItem.length.toInt()
                )
            }
        }
    }

}

/**
 * A null or other duration gives null rather than a word.
 */
private fun getReoccurringAdverb(basePlanDuration: SubscriptionDuration?) = when (basePlanDuration){
        (SubscriptionDuration.OneMonth) -> {
            "monthly"
        }
        (SubscriptionDuration.SixMonths) -> {
            "semi-annually"
        }
        (SubscriptionDuration.OneYear) -> {
            "annually"
        }

        else -> {null}
    }
