/*
 * Turns a FeedTextContent into styled Compose text. StyleRanges splits it into style segments.
 * Plain segments are appended with bold, italic, underline and similar spans from
 * getAllInlineSubStyles. WavyUnderlineStyle segments become inline placeholders drawn by
 * WavyUnderline. Each placeholder starts at 200 by 200 sp, and WavyUnderline reports its measured
 * pixel size through callbacks that write remembered state in the caller, so the caller rebuilds
 * the placeholder at the measured size. StyleContentString draws the result itself, while
 * styleContentString returns the AnnotatedString with one SpanStyle laid over it.
 */
package quabevio.melvovio.fragments.subscriptions.views.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.fragments.subscriptions.repo.FeedTextContent
import quabevio.melvovio.fragments.subscriptions.repo.FeedTextDecorationType
import quabevio.melvovio.fragments.subscriptions.repo.FeedTextStyle
import quabevio.melvovio.fragments.subscriptions.repo.StyleRanges
import quabevio.melvovio.fragments.subscriptions.repo.WavyUnderlineStyle
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Draws the segmented feed text as a single Text. lineSpacing selects lineHeight: NO_SPACING
 * leaves it unspecified, and any other value must be non-null because it is read through !!.
 */
@Composable
fun StyleContentString(
    textContent: FeedTextContent,
    fontSize: TextUnit,
    textColor: Color,
    defaultBodyTextColor: Color,
    defaultColorTheme: Color,
    modifier: Modifier = Modifier,
    showAll: Boolean = false,
    lineSpacing: StyleLineSpacingEnum? = StyleLineSpacingEnum.NO_SPACING
) {

    val data = LocalContext.current.resources.displayMetrics
    // scaledDensity is pixels per sp, so dividing a measured pixel size by it gives sp for the
    // Placeholder; for example 300 px at scaledDensity 2.0 becomes 150 sp.
    val densityScale = data.scaledDensity
    val ranges = StyleRanges(textContent, showAll)
    // Keys are each wavy segment's range start as a string, and the same key is passed to
    // appendInlineContent, which is how Text finds the content for that placeholder.
    val inlineSubStylesMap = HashMap<String, InlineTextContent>()
    val builder = AnnotatedString.Builder().apply {
        ranges.allStyleData.forEach { echoStyle ->
            if (echoStyle is WavyUnderlineStyle) {
                appendInlineContent(echoStyle.range.first.toString(), echoStyle.text)
                // Each wavy segment gets its own remembered width and height that survive
                // recomposition; 200 is only the size used before the first measurement arrives.
                val width = remember { mutableStateOf(200f) }
                val height = remember { mutableStateOf(200f) }
                val updateWidth: (Int) -> Unit = { widthPx -> width.value = widthPx / densityScale }
                val updateHeight: (Int) -> Unit =
                    { heightPx -> height.value = heightPx / densityScale }

                // height.value and width.value are read here during composition, so when a
                // callback writes a new measured size this composable recomposes and builds the
                // placeholder anew at that size.
                inlineSubStylesMap[echoStyle.range.first.toString()] =
                    inlineWavyContent(
                        echoStyle,
                        fontSize,
                        height.value,
                        width.value,
                        updateHeight,
                        updateWidth,
                        defaultBodyTextColor,
                        defaultColorTheme
                    )
            } else {
                append(echoStyle.text)

                // addStyle takes these indices as positions in the whole builder, which already
                // holds every earlier segment.
                getAllInlineSubStyles(echoStyle).forEach { echoSubStyle ->
                    addStyle(
                        echoSubStyle.second,
                        echoSubStyle.first.first,
                        echoSubStyle.first.last
                    )
                }
            }
        }
    }

    // inlineContent must be passed so the placeholders appended above are filled; textColor and
    // fontSize apply to every span that does not set its own.
    Text(
        builder.toAnnotatedString(),
        modifier,
        color = textColor,
        fontSize = fontSize,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        letterSpacing = 0.sp,
        lineHeight = if (lineSpacing == StyleLineSpacingEnum.NO_SPACING) TextUnit.Unspecified else lineSpacing!!.spSpacing.sp,
        inlineContent = inlineSubStylesMap
    )
}

/** WavyUnderline's default height callback: nothing is measured. */
fun mapStyleIndex(heightPx: Int?) {
}

/** WavyUnderline's default width callback: nothing is measured. */
fun mapContentIndex(widthPx: Int?) {
}

/**
 * Draws a wavy segment as its styled text with the underline drawable stretched beneath it, inside
 * a Column whose pixel size is reported upward to size the placeholder that hosts it.
 */
@Composable
private fun WavyUnderline(
    echoStyle: WavyUnderlineStyle,
    fontSize: TextUnit,
    defaultBodyTextColor: Color,
    defaultColorTheme: Color,
    updateHeight: ((Int) -> Unit) = { mapStyleIndex(it) },
    updateWidth: ((Int) -> Unit) = { mapContentIndex(it) },
) {
    val builder = AnnotatedString.Builder().apply {
        append(echoStyle.text)
        getAllInlineSubStyles(echoStyle).forEach { echoSubStyle ->
            addStyle(echoSubStyle.second, echoSubStyle.first.first, echoSubStyle.first.last)
        }
    }

    val data = LocalContext.current.resources.displayMetrics
    // Measured text width in dp; -1 until the first layout pass
    val state = remember { mutableStateOf(-1f) }
    // Stores the laid-out text width divided by density, which changes state from -1 to the
    // measured value.
    val updateSize: (TextLayoutResult) -> Unit = { textLayoutResult ->
        state.value = textLayoutResult.size.width / data.density
    }

    Column(modifier = Modifier.onGloballyPositioned { coordinates ->
        if (coordinates.isAttached) {
            // Both sizes are in pixels and are sent only while the layout is attached; the host
            // converts them with scaledDensity.
            updateHeight.invoke(coordinates.size.height)
            updateWidth.invoke(coordinates.size.width)
        }

    }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            builder.toAnnotatedString(),
            fontSize = fontSize,
            color = defaultBodyTextColor,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            letterSpacing = 0.sp,
            onTextLayout = updateSize
        )

        // Before the first text layout the underline icon is still composed at its default size
        // but tinted otTransparent, so it takes its place in the Column without showing.
        if (state.value == -1f) {
            Icon(
                painter = painterResource(id = R.drawable.ic_subscription_ad_underline),
                contentDescription = null,
                tint = QuabeVioTheme.colors.otTransparent
            )
        } else if (state.value > -1f) {
            // Icon width is the text width in dp plus 7 dp; for example text 100 px wide at
            // density 2.5 gives 40 dp, so the underline is 47 dp wide.
            Icon(
                painter = painterResource(id = R.drawable.ic_subscription_ad_underline),
                contentDescription = null,
                modifier = Modifier.width(7.dp + state.value.dp),
                tint = defaultColorTheme
            )
        }
    }
}

/**
 * Wraps WavyUnderline in an InlineTextContent whose Placeholder is fixed, in sp, at the width and
 * height given now and top-aligned to the line; a new size only takes effect when the caller calls
 * this again.
 */
private fun inlineWavyContent(
    echoStyle: WavyUnderlineStyle,
    fontSize: TextUnit,
    height: Float,
    width: Float,
    updateHeight: ((Int) -> Unit),
    updateWidth: ((Int) -> Unit),
    defaultBodyTextColor: Color,
    defaultColorTheme: Color
) =
    InlineTextContent(
        Placeholder(
            width = width.sp,
            height = height.sp,
            placeholderVerticalAlign = PlaceholderVerticalAlign.TextTop
        )
    ) {
        WavyUnderline(
            echoStyle,
            fontSize,
            defaultBodyTextColor,
            defaultColorTheme,
            updateHeight,
            updateWidth
        )
    }

/**
 * Builds the same segmented string as StyleContentString but returns it instead of drawing it,
 * taking the wavy content's font size from spanStyle.
 */
@Composable
fun styleContentString(
    textContent: FeedTextContent,
    spanStyle: SpanStyle,
    defaultBodyTextColor: Color,
    defaultColorTheme: Color,
    showAll: Boolean = false
): AnnotatedString {
    val data = LocalContext.current.resources.displayMetrics
    val densityScale = data.scaledDensity
    val ranges = StyleRanges(textContent, showAll)
    val inlineSubStylesMap = HashMap<String, InlineTextContent>()
    val builder = AnnotatedString.Builder().apply {
        ranges.allStyleData.forEach { echoStyle ->
            if (echoStyle is WavyUnderlineStyle) {
                appendInlineContent(echoStyle.range.first.toString(), echoStyle.text)

                // Same remembered placeholder sizes as in StyleContentString, 200 until a
                // measurement arrives through the callbacks.
                val width = remember { mutableStateOf(200f) }
                val height = remember { mutableStateOf(200f) }
                val updateWidth: (Int) -> Unit = { widthPx -> width.value = widthPx / densityScale }
                val updateHeight: (Int) -> Unit =
                    { heightPx -> height.value = heightPx / densityScale }

                inlineSubStylesMap[echoStyle.range.first.toString()] =
                    inlineWavyContent(
                        echoStyle,
                        spanStyle.fontSize,
                        height.value,
                        width.value,
                        updateHeight,
                        updateWidth,
                        defaultBodyTextColor,
                        defaultColorTheme
                    )

            } else {
                append(echoStyle.text)

                getAllInlineSubStyles(echoStyle).forEach { echoSubStyle ->
                    addStyle(
                        echoSubStyle.second,
                        echoSubStyle.first.first,
                        echoSubStyle.first.last
                    )
                }
            }
        }

        // spanStyle is added after every segment and sub-style, spanning from 0 to the length of
        // textContent.text.
        addStyle(spanStyle, 0, textContent.text.length)
    }


    return builder.toAnnotatedString()
}

/**
 * Collects one SpanStyle per range for each decoration type present in the segment's styleRanges.
 * Types missing from the map add nothing, and the list keeps this fixed type order.
 */
private fun getAllInlineSubStyles(feedStyle: FeedTextStyle): Collection<Pair<IntRange, SpanStyle>> {
    val styles = ArrayList<Pair<IntRange, SpanStyle>>()

    // Each IntRange is inclusive while addStyle takes an exclusive end, so last is raised by one:
    // range 2..4 becomes 2..5 and styles characters 2, 3 and 4.
    feedStyle.styleRanges[FeedTextDecorationType.BOLD]?.forEach { range ->
        styles.add(
            Pair(
                range.first..range.last + 1,
                SpanStyle(fontWeight = FontWeight.Bold)
            )
        )
    }

    feedStyle.styleRanges[FeedTextDecorationType.ITALIC]?.forEach { range ->
        styles.add(
            Pair(
                range.first..range.last + 1,
                SpanStyle(fontStyle = FontStyle.Italic)
            )
        )
    }

    // SEMIBOLD sets fontWeight just as BOLD does, and its spans are added after the BOLD ones in
    // the list.
    feedStyle.styleRanges[FeedTextDecorationType.SEMIBOLD]?.forEach { range ->
        styles.add(
            Pair(
                range.first..range.last + 1,
                SpanStyle(fontWeight = FontWeight.SemiBold)
            )
        )
    }

    feedStyle.styleRanges[FeedTextDecorationType.UNDERLINE]?.forEach { range ->
        styles.add(
            Pair(
                range.first..range.last + 1,
                SpanStyle(textDecoration = TextDecoration.Underline)
            )
        )
    }

    // STRIKETHROUGH and UNDERLINE both set textDecoration, each as its own span.
    feedStyle.styleRanges[FeedTextDecorationType.STRIKETHROUGH]?.forEach { range ->
        styles.add(
            Pair(
                range.first..range.last + 1,
                SpanStyle(textDecoration = TextDecoration.LineThrough)
            )
        )
    }

    // SUBSCRIPT and SUPERSCRIPT both set baselineShift, shifting the covered characters below or
    // above the line.
    feedStyle.styleRanges[FeedTextDecorationType.SUBSCRIPT]?.forEach { range ->
        styles.add(
            Pair(
                range.first..range.last + 1,
                SpanStyle(baselineShift = BaselineShift.Subscript)
            )
        )
    }

    feedStyle.styleRanges[FeedTextDecorationType.SUPERSCRIPT]?.forEach { range ->
        styles.add(
            Pair(
                range.first..range.last + 1,
                SpanStyle(baselineShift = BaselineShift.Superscript)
            )
        )
    }

    return styles
}
