/*
 * Draws a reading plan template's detail screen from a state model. The layers, from back to
 * front, are a blurred copy of the hero image, a dim overlay, and a transparent scaffold. The
 * scaffold holds a title bar, a start button bar and a lazy list of hero, overview and day-one
 * assignment titles. The blurred backdrop starts from whatever the blur cache already holds and is
 * then worked out on the IO dispatcher, tied to the hero URL. System back and the top bar's arrow
 * both call the same onBack, and the start button forwards straight to the state model's callback.
 */
package quabevio.melvovio.fragments.nrp.views

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.fragments.nrp.stateModels.DRTemplateDetailStateModel
import quabevio.melvovio.fragments.nrp.util.ReadingPlanBlurCache
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors
import coil.compose.AsyncImage
import coil.request.ImageRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fixed height of the hero box, shared by the hero image and the ribbon badge placed at its
 * bottom-end corner.
 */
private val HeroHeight = 220.dp

/**
 * Entry composable; every value it shows and the start action come from stateModel, so it keeps no
 * state of its own apart from the produced blur bitmap.
 */
@Composable
fun DRTemplateDetailScreen(
    stateModel: DRTemplateDetailStateModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Catches system back while this screen is composed and sends it to the same onBack the top
    // bar arrow uses.
    BackHandler(onBack = onBack)
    // Read here because LocalContext is only readable during composition; the produceState
    // coroutine and the Coil request both use this captured value.
    val context = LocalContext.current
    // Start from the cached blur (if any), then compute it off the main thread
    val cached = ReadingPlanBlurCache.getCached(stateModel.heroUrl)
    // produceState keys its coroutine on heroUrl, so a new URL cancels the old blur job and starts
    // another. The remembered value is not reset, so the previous bitmap stays visible until the
    // new result is assigned.
    val blurredBackground by produceState(initialValue = cached, stateModel.heroUrl) {
        // A blank URL clears the backdrop to null without calling the cache.
        value = if (stateModel.heroUrl.isBlank()) {
            null
        } else {
            // The cache call is moved to the IO dispatcher so composition on the main thread is
            // not held up while it runs.
            withContext(Dispatchers.IO) {
                ReadingPlanBlurCache.getBlurredImage(context, stateModel.heroUrl)
            }
        }
    }

    Box(
        modifier = modifier
            .background(QuabeVioTheme.colors.otTertiaryBackground)
            .fillMaxSize()
    ) {
        // With a null bitmap no backdrop image is drawn. The memory cache key appends a suffix to
        // the URL, so a heroUrl of abc gives abc-blur-image, which keeps this entry apart from the
        // key of the plain hero image of the same URL.
        blurredBackground?.let { bitmap ->
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(bitmap)
                    .memoryCacheKey("${stateModel.heroUrl}-blur-image")
                    .build(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
        // Drawn every time, even with no bitmap, so the contrast behind the white text does not
        // depend on whether the blur loaded.
        Box(modifier = Modifier.background(QuabeVioTheme.colors.otDimBackground).fillMaxSize())
        // The container is transparent so the backdrop and dim layers show through behind both
        // bars. The button label is chosen by isGetNow, and its enabled state and click both come
        // straight from the state model.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            containerColor = Color.Transparent,
            topBar = { TemplateDetailTopBar(title = stateModel.title, onBack = onBack) },
            bottomBar = {
                StartReadingBar(
                    text = if (stateModel.isGetNow) stringResource(R.string.get_now) else stringResource(R.string.rp_start_reading),
                    enabled = stateModel.startButtonEnabled,
                    onClick = stateModel.onStartReading,
                )
            },
        ) { scaffoldPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(scaffoldPadding)
            ) {
                // Three cases. If loading is true and the title is blank, only the spinner shows.
                // If loading is true and there is a title, the list shows with a spinner drawn
                // over it. If loading is false, only the list shows.
                if (stateModel.loading && stateModel.title.isBlank()) {
                    LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
                } else {
                    // The translucent black list background sits on top of the dim overlay, so the
                    // list area is darker than the space behind the bars.
                    LazyColumn(
                        modifier = Modifier
                            .background(MelvoVioCustomColors.OT_BLACK_1_61)
                            .fillMaxSize(),
                    ) {
                        item {
                            TemplateDetailHero(
                                heroUrl = stateModel.heroUrl,
                                repeatCount = stateModel.repeatCount,
                            )
                        }

                        item {
                            TemplateOverview(
                                title = stateModel.title,
                                dayCountLabel = stateModel.dayCountLabel,
                                publisher = stateModel.publisher,
                                description = stateModel.description,
                            )
                        }

                        // The spacer and rows are added only when there are titles, so an empty
                        // list leaves no stray gap under the overview.
                        if (stateModel.dayOneAssignmentTitles.isNotEmpty()) {
                            item {
                                Spacer(modifier = Modifier.height(16.dp))
                            }
                            // The key joins index and title so that repeated titles still get
                            // unique keys: two rows titled Psalm at positions 0 and 1 give 0-Psalm
                            // and 1-Psalm.
                            itemsIndexed(
                                stateModel.dayOneAssignmentTitles,
                                key = { index, title -> "$index-$title" },
                            ) { index, title ->
                                Text(
                                    text = title,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 16.dp, vertical = 7.dp),
                                    color = QuabeVioTheme.colors.otWhite,
                                    fontSize = 16.sp,
                                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                                )
                                // Dividers go only between rows: with three titles, lastIndex is
                                // 2, so dividers follow the rows at index 0 and 1 but not the
                                // last.
                                if (index < stateModel.dayOneAssignmentTitles.lastIndex) {
                                    OTHorizontalDivider(
                                        modifier = Modifier.padding(start = 16.dp),
                                        color = Color.White.copy(alpha = 0.3f),
                                    )
                                }
                            }
                        }

                        // Trailing space so the last row does not sit flush against the start bar.
                        item {
                            Spacer(modifier = Modifier.height(24.dp))
                        }
                    }

                    // Spinner drawn on top of the already shown list while a reload runs with a
                    // title present.
                    if (stateModel.loading) {
                        LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
                    }
                }
            }
        }
    }
}

/**
 * A back arrow followed by a single-line title, which is cut off with an ellipsis if too long.
 */
@Composable
private fun TemplateDetailTopBar(title: String, onBack: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) {
            Icon(
                painter = painterResource(R.drawable.ic_back_arrow),
                contentDescription = stringResource(R.string.back),
                tint = Color.White,
            )
        }
        // The weight gives the title all width left after the arrow. The 48dp end padding mirrors
        // the arrow button on the left, so centred text lands near the row's middle.
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .padding(end = 48.dp),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
            overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Bottom bar holding a full-width button, stateless apart from its three parameters.
 */
@Composable
private fun StartReadingBar(
    text: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .background(MelvoVioCustomColors.OT_BLACK_1_61)
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 10.dp),
    ) {
        // When disabled, the button turns gray and its content colour drops to 60% white.
        Button(
            onClick = onClick,
            enabled = enabled,
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp),
            shape = RoundedCornerShape(6.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = QuabeVioTheme.colors.otAccentColor,
                contentColor = Color.White,
                disabledContainerColor = Color.Gray,
                disabledContentColor = Color.White.copy(alpha = 0.6f),
            ),
        ) {
            // When enabled, a fixed white is used. When disabled, Unspecified lets the text fall
            // back to the button's content colour, so it picks up the 60% white set above.
            Text(
                text = text,
                color = if (enabled) MelvoVioCustomColors.OT_WHITE_1 else Color.Unspecified,
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

/**
 * Hero image with a completion ribbon badge, shown only when the plan has been repeated at least
 * once.
 */
@Composable
internal fun TemplateDetailHero(
    heroUrl: String,
    repeatCount: Int,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(HeroHeight),
    ) {
        // The same drawable serves as placeholder and error image, so a pending load and a failed
        // load look the same. A blank URL also ends up showing it.
        AsyncImage(
            model = heroUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            placeholder = painterResource(R.drawable.ic_rp_status_placeholder),
            error = painterResource(R.drawable.ic_rp_status_placeholder),
        )

        // A count of 0 or below shows no badge. A count of 1 or 2 uses the plain ribbon, and 3 or
        // more uses the blue ribbon.
        if (repeatCount > 0) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 15.dp, bottom = 12.dp)
                    .size(41.dp, 70.dp)
            ) {
                // The model here is a drawable resource id rather than a URL, which AsyncImage
                // accepts as well.
                AsyncImage(
                    model = if (repeatCount > 2) R.drawable.ic_completion_ribbon_blue else R.drawable.ic_completion_ribbon,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                )
                // Shows the count with an x suffix, so 3 reads 3x. The fixed 25dp width is centred
                // inside the 41dp ribbon.
                Text(
                    text = "${repeatCount}x",
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = 9.dp)
                        .width(25.dp),
                    color = Color.White,
                    fontSize = getNonScaledSp(14),
                    fontWeight = FontWeight.Bold,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Title block. Day count, publisher and description each disappear when blank, and so does the
 * spacing that comes with them.
 */
@Composable
internal fun TemplateOverview(
    title: String,
    dayCountLabel: String,
    publisher: String,
    description: String,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(top = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight lets the title take the width left after the day label, which keeps its
            // natural size. A long title wraps to two lines and then ends with an ellipsis.
            Text(
                text = title,
                modifier = Modifier
                    .weight(1f),
                color = QuabeVioTheme.colors.readingPlanColors.otRPProgress,
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                maxLines = 2,
            )

            // The spacer sits inside the same check so a blank label leaves no 8dp gap after the
            // title.
            if (dayCountLabel.isNotBlank()) {
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = dayCountLabel,
                    color = Color.White,
                    fontSize = 16.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                )
            }
        }

        // The publisher line is omitted when blank, together with its 4dp top padding.
        if (publisher.isNotBlank()) {
            Text(
                text = publisher,
                modifier = Modifier.padding(top = 4.dp),
                color = Color.White.copy(alpha = 0.7f),
                fontSize = 14.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
            )
        }

        // The description is skipped when blank, so its 16dp top padding does not add empty space
        // under the title.
        if (description.isNotBlank()) {
            Text(
                text = description,
                modifier = Modifier.padding(top = 16.dp),
                color = Color.White,
                fontSize = 14.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                lineHeight = 17.sp,
            )
        }
    }
}
