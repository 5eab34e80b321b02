/*
 * Renders an onboarding screen where the user picks a preferred translation from grouped product
 * rows, drawn over a blurred, dimmed hero image. DRPreferredTranslationsScreen reads everything
 * from DRPreferredTranslationsStateModel and reports taps back through its callbacks:
 * onSelectProduct, onContinue and onBack. The screen itself keeps no selection state. The
 * background bitmap comes from ReadingPlanBlurCache, first synchronously and then from a
 * background load. OnboardingTopBar and OnboardingContinueBar are the scaffold's top and bottom
 * bars, and OnboardingContinueBar's background matches the list's so the two read as one surface.
 */
package quabevio.melvovio.fragments.nrp.views

import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Headset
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.nrp.stateModels.DRPreferredTranslationsStateModel
import quabevio.melvovio.fragments.nrp.util.ReadingPlanBlurCache
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors
import coil.compose.AsyncImage
import coil.request.ImageRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stacks three layers in one Box, later children drawing on top: the blurred image, a dim overlay,
 * then a Scaffold with a transparent container so both layers show through.
 */
@Composable
fun DRPreferredTranslationsScreen(
    stateModel: DRPreferredTranslationsStateModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Back gestures go to the same onBack callback as the top bar's arrow, so the two exits behave
    // identically.
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    // Read synchronously during composition so the first frame can already use whatever getCached
    // returns, rather than waiting for the coroutine below.
    val lastBlurredBitmap = ReadingPlanBlurCache.getCached(stateModel.heroUrl)
    // produceState is keyed on heroUrl, so a new URL cancels the running load and starts another,
    // while recompositions with the same URL keep the current value.
    val blurredBitmap: Bitmap? by produceState<Bitmap?>(
        initialValue = lastBlurredBitmap,
        stateModel.heroUrl
    ) {
        // A blank URL sets the state to null, which removes the image layer, even if the initial
        // cached value was non-null.
        value = if (stateModel.heroUrl.isBlank()) null
        else withContext(Dispatchers.IO) {
            // getBlurredImage is run on Dispatchers.IO so the loading work stays off the main
            // thread; the result replaces the initial cached bitmap when it arrives.
            ReadingPlanBlurCache.getBlurredImage(context, stateModel.heroUrl)
        }
    }

    Box(
        modifier = modifier
            .background(QuabeVioTheme.colors.otTertiaryBackground)
            .fillMaxSize()
    ) {
        // Nothing is drawn here while the bitmap is null, leaving only the tertiary background
        // under the dim overlay.
        blurredBitmap?.let {
            // The already-decoded Bitmap is the request data; the memory cache key is built from
            // the hero URL, so every request for the same URL shares one cache entry name.
            AsyncImage(
                modifier = Modifier.fillMaxSize(),
                model = ImageRequest.Builder(context)
                    .data(it)
                    .memoryCacheKey("${stateModel.heroUrl}-blur-image")
                    .build(),
                contentDescription = null,
                contentScale = ContentScale.Crop,
            )
        }

        // Dim overlay between the image and the content, keeping white text readable over any hero
        // image.
        Box(
            modifier = Modifier
                .background(QuabeVioTheme.colors.otDimBackground)
                .fillMaxSize()
        )

        // The padding passed to the content lambda reserves room for both bars, so the list
        // scrolls between them instead of under them.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            containerColor = QuabeVioTheme.colors.otTransparent,
            topBar = { OnboardingTopBar(stringResource(id = R.string.select_preferred_translation), onBack) },
            bottomBar = {
                OnboardingContinueBar(
                    enabled = stateModel.continueEnabled,
                    onClick = stateModel.onContinue,
                    text = stringResource(id = stateModel.continueButtonTextRes)
                )
            }
        ) { padding ->
            Box(modifier = Modifier.fillMaxSize().padding(padding)) {
                // While loading, the spinner replaces the whole list, including the footer row.
                if (stateModel.loading) {
                    LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
                } else {
                    // Each group emits an optional header item followed by one item per product,
                    // and a single footer item is appended after all groups, so the footer shows
                    // even when groups is empty.
                    LazyColumn(
                        modifier = Modifier
                            .background(MelvoVioCustomColors.OT_BLACK_1_61)
                            .fillMaxSize()
                    ) {
                        // Product keys must be unique across all groups, not just within one,
                        // because every group adds items to this same LazyColumn, which requires
                        // unique keys.
                        stateModel.groups.forEach { group ->
                            if (group.title.isNotBlank()) {
                                // A group with a blank title gets no header item, so its products
                                // follow the previous group's rows directly.
                                item {
                                    Text(
                                        modifier = Modifier
                                            .padding(horizontal = 16.dp)
                                            .padding(top = 5.dp),
                                        text = group.title,
                                        color = QuabeVioTheme.colors.readingPlanColors.otRPProgress,
                                        fontSize = 14.sp,
                                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                                        fontWeight = FontWeight.SemiBold,
                                    )
                                }
                            }

                            // Rows are keyed by product id
                            items(group.products, key = { it.productId }) { product ->
                                val isSelected = !product.isAudioStoreLink &&
                                    product.productId == stateModel.selectedProductId

                                // The whole row is clickable and passes only the product id; audio
                                // store link rows still call onSelectProduct, but isSelected stays
                                // false for them, so they never show the check mark.
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable { stateModel.onSelectProduct(product.productId) }
                                        .padding(horizontal = 16.dp, vertical = 10.dp),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The icon is always laid out. For non-audio products it is
                                    // tinted transparent, so the 28dp slot (18dp icon plus 10dp
                                    // padding) keeps every title at the same horizontal start.
                                    Icon(
                                        imageVector = Icons.Default.Headset,
                                        contentDescription = null,
                                        modifier = Modifier
                                            .padding(end = 10.dp)
                                            .size(18.dp),
                                        tint = if (product.isAudio) {
                                            QuabeVioTheme.colors.otWhite
                                        } else {
                                            QuabeVioTheme.colors.otTransparent
                                        }
                                    )

                                    // weight(1f) gives the title all width left after the icons,
                                    // pushing the check mark to the row's end edge.
                                    Text(
                                        modifier = Modifier.weight(1f),
                                        text = product.title,
                                        color = QuabeVioTheme.colors.otWhite,
                                        fontSize = 16.sp,
                                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                                    )

                                    // The check mark only appears on the selected row, so
                                    // unselected rows are narrower at the end; the weighted title
                                    // absorbs the difference.
                                    if (isSelected) {
                                        Icon(
                                            imageVector = Icons.Default.Check,
                                            contentDescription = null,
                                            tint = QuabeVioTheme.colors.readingPlanColors.otRPProgress
                                        )
                                    }
                                }
                                // The divider follows every product row, including the last in
                                // each group, and is inset 16dp to line up with the row padding.
                                OTHorizontalDivider(modifier = Modifier.padding(start = 16.dp))
                            }
                        }

                        // The footer is a fixed-text row centered at the end of the list and has
                        // no click handler.
                        item {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp),
                                horizontalArrangement = Arrangement.Center
                            ) {
                                Text(
                                    text = AnnotatedString(text = "Prefer a physical print version?"),
                                    color = QuabeVioTheme.colors.readingPlanColors.otRPGiftBoxValue,
                                    fontSize = 16.sp,
                                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The back arrow and the title share one Row; the title takes the remaining width via weight.
 */
@Composable
fun OnboardingTopBar(title: String, onBack: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // IconButton gives the arrow a 48dp touch target, the width the title's end padding below
        // mirrors.
        IconButton(onClick = onBack) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = stringResource(id = R.string.dr_back),
                tint = QuabeVioTheme.colors.otWhite
            )
        }
        // Title is both horizontally and vertically centered within the
        // area remaining after the back button. Horizontal centering uses a trailing
        // end padding matching the back button width (48dp).
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .padding(end = 48.dp),
            color = QuabeVioTheme.colors.otWhite,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * The text default is resolved with stringResource at call time, which is allowed because the
 * function is composable; DRPreferredTranslationsScreen always passes its own text.
 */
@Composable
fun OnboardingContinueBar(
    enabled: Boolean,
    onClick: () -> Unit,
    text: String = stringResource(id = R.string.settings_continue)
) {
    // Same translucent black as the list background, so the bar blends with the list above it.
    Box(
        modifier = Modifier
            .background(MelvoVioCustomColors.OT_BLACK_1_61)
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 10.dp)
    ) {
        // When enabled is false the container switches to the grayed-out color; taps do nothing
        // because onClick is not invoked for a disabled Button.
        Button(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp),
            onClick = onClick,
            enabled = enabled,
            shape = RoundedCornerShape(6.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = QuabeVioTheme.colors.otAccentColor,
                contentColor = QuabeVioTheme.colors.otWhite,
                disabledContainerColor = QuabeVioTheme.colors.otGrayedOutColor,
                disabledContentColor = MelvoVioCustomColors.OT_WHITE_1_99
            )
        ) {
            // The color set here overrides the button's content colors, so the label keeps the
            // same white whether the button is enabled or disabled, and only the container color
            // signals the state.
            Text(
                text = text,
                color = MelvoVioCustomColors.OT_WHITE_1,
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        }
    }
}
