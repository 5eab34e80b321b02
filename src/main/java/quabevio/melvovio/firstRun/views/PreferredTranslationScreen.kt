/*
 * Shows a first-run step where the user picks one preferred Bible from the products already in the
 * chooser state, laid out as a two-column grid of cover tiles. PreferredTranslationScreen reads
 * the view model's state flow, keeps only non-audio products, and renders each one through
 * PreferredTranslationItem with a selected flag worked out from the current preferred translation.
 * Tapping a tile logs an analytics event when the choice changes and then reports the product to
 * the view model. The next emitted state then moves the highlight and decides whether Continue is
 * enabled. Back and Continue are only forwarded to the caller's callbacks.
 */
package quabevio.melvovio.firstRun.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.firstRun.models.IFirstRunBible
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.consent.flurry.AnalyticsDelegate

import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest

import core.otFoundation.analytics.AnalyticsParam

/**
 * Draws one tile: a cover card with a selection border and corner marker, and the title under it.
 * The tile keeps no state of its own, so its highlight always follows the isSelected value the
 * caller passes in. The color parameter only sets the outer column's background and is transparent
 * by default.
 */
@Composable
private fun PreferredTranslationItem(
    item: IFirstRunBible,
    isSelected: Boolean,
    onClick: () -> Unit,
    color: Color = QuabeVioTheme.colors.otTransparent
) {
    // The horizontal padding keeps a gap between the two tiles in a grid row, and the bottom
    // padding separates one row from the next.
    Column(
        modifier = Modifier
            .background(color)
            .padding(start = 20.dp, end = 20.dp, bottom = 10.dp),

        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The accent border goes on this wrapper only while the tile is selected. A border draws
        // inside the existing bounds, so selecting a tile does not shift the layout.
        Column(
            modifier =
                if (isSelected)
                    Modifier.border(
                        BorderStroke(
                            2.dp,
                            QuabeVioTheme.colors.otAccentColor
                        )
                    )
                else
                    Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The card has a fixed 118x177 size. Padding comes after size and clickable comes
            // after padding, so the 4dp ring inside the card is not tappable. Transparent
            // container and content colours with square corners let only the cover image and its
            // shadow show.
            Card(
                modifier = Modifier
                    .size(width = 118.dp, height = 177.dp)
                    .align(alignment = Alignment.CenterHorizontally)
                    .padding(4.dp)
                    .clickable(onClick = onClick),
                shape = RectangleShape,
                colors = CardDefaults.cardColors(
                    containerColor = Color.Transparent,
                    contentColor = Color.Transparent
                ),
                elevation = CardDefaults.cardElevation(
                    defaultElevation = 3.dp
                )
            ) {
                // The outer Box lets the selection marker be pinned to its top-right corner over
                // the cover stack.
                Box(
                    contentAlignment = Alignment.Center
                ) {
                    Box(
                        contentAlignment = Alignment.TopStart
                    ) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally

                        ) {
                            // Coil loads the thumbnail with a memory-cache key built from the
                            // product id, so a tile can reuse its bitmap when it recomposes. The
                            // generic cover is shown while the image loads.
                            AsyncImage(
                                model = ImageRequest.Builder(LocalContext.current)
                                    .data(item.getThumbnailData)
                                    .memoryCacheKey(item.productId.toString())
                                    .memoryCachePolicy(CachePolicy.ENABLED)
                                    .build(),
                                contentDescription = item.title,
                                modifier = Modifier.size(width = 118.dp, height = 177.dp),
                                placeholder = painterResource(id = R.drawable.generic_missing_book_cover),
                                contentScale = ContentScale.FillBounds
                            )
                            // The overlay is added only for non-audio items. It is cached under a
                            // key made from its drawable resource id.
                            if (!item.isAudio)
                                AsyncImage(
                                    model = ImageRequest.Builder(LocalContext.current)
                                        .data(R.drawable.store_book_overlay)
                                        .memoryCacheKey(R.drawable.store_book_overlay.toString())
                                        .memoryCachePolicy(CachePolicy.ENABLED)
                                        .build(),
                                    contentDescription = "",
                                    modifier = Modifier.size(width = 118.dp, height = 177.dp),
                                    placeholder = painterResource(id = R.drawable.generic_missing_book_cover),
                                    contentScale = ContentScale.FillBounds
                                )
                        }
                    }
                    // The marker is an empty 28dp accent-coloured square in the card's top-right
                    // corner, shown only for the selected tile.
                    if (isSelected) {
                        Surface(
                            color = QuabeVioTheme.colors.otAccentColor,
                            modifier = Modifier
                                .size(28.dp)
                                .align(Alignment.TopEnd)
                        ) {}
                    }
                }

            }
        }

        // The title is limited to one line with an ellipsis, so a long title is cut short instead
        // of making its tile taller than the others in the row.
        Text(
            text = item.title,
            modifier = Modifier
                .width(150.dp)
                .align(alignment = Alignment.CenterHorizontally)
                .padding(top = 4.dp),
            color = QuabeVioTheme.colors.otMainForeground,
            fontSize = 11.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * Entry point for the step. onBack is wired to the top bar action and onContinue to the bottom
 * button.
 */
@Composable
fun PreferredTranslationScreen(
    bibleChooserViewModel: IBibleChooserViewModel,
    onBack: () -> Unit,
    onContinue: () -> Unit
) {
    // collectAsStateWithLifecycle collects the flow only while the lifecycle is at least STARTED.
    // Reading .value makes this composable recompose on each new state.
    val stateModel =
    bibleChooserViewModel.bibleChooserStateFlow.collectAsStateWithLifecycle().value
    // A null selectedProducts gives an empty list, and audio products are dropped. For example,
    // selected [A text, B audio, C text] gives [A, C].
    val list = stateModel.selectedProducts?.filter { !it.isAudio } ?: listOf()
    // Continue is only enabled when the preferred translation is one of the listed text Bibles
    val hasPreferredSelection = list.any { stateModel.preferredTranslation != null && it.productId == stateModel.preferredTranslation?.productId }
    // The paddingValues from the Scaffold are applied to the grid so the tiles are not hidden
    // under the top or bottom bar.
    Scaffold(
        modifier = Modifier
            .fillMaxSize(),
        topBar = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The top bar shows the step title and sends its action to onBack.
                BasicTopBarWithDivider(
                    title = stringResource(id = R.string.first_run_choose_go_to_bible),
                    onAction = onBack
                )
                Text(
                    text = stringResource(id = R.string.first_run_choose_go_to_bible_desc),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 30.dp, vertical = 16.dp),
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = 16.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    textAlign = TextAlign.Center
                )
            }
        },
        bottomBar = {
            OTButton(
                text = stringResource(id = R.string.settings_continue),
                onClick = onContinue,
                modifier = Modifier.fillMaxWidth(),
                enabled = hasPreferredSelection
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { paddingValues ->
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .padding(paddingValues)
        ) {
            // With an empty list the grid stays empty and Continue stays disabled, because any()
            // on an empty list is false.
            if (list.isNotEmpty()) {
                items(list) { product ->
                    PreferredTranslationItem(
                        product,
                        stateModel.preferredTranslation?.productId == product.productId,
                        {
                            // The event is logged only when the tap changes the choice. For
                            // example, if A is preferred, tapping A logs nothing and tapping C
                            // logs C's id.
                            if (stateModel.preferredTranslation == null ||
                                stateModel.preferredTranslation?.productId != product.productId
                            ) {
                                // The tapped product's id is sent under the "product_id"
                                // parameter.
                                AnalyticsDelegate.logEvent(
                                    "first_run",
                                    "change_preferred_bible",
                                    true,
                                    AnalyticsParam("product_id", product.productId)
                                )
                            }
                            // This call is made on every tap, including a tap on the current
                            // choice. The tile highlight and the Continue button change only when
                            // the state flow emits a new preferredTranslation.
                            bibleChooserViewModel.preferredTranslationChosen(product)

                        }
                    )

                }
            }
        }
    }
}
