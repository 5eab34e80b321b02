/*
 * Compose UI for a store screen that lists recommended products as cards. StoreRecommendedView
 * wraps the content in a Scaffold with a close-button top bar, collects the price and currency
 * flows from the state model and hands them to RecommendedScreen. RecommendedScreen picks a
 * spinner, the card list, an empty-list message or a connection error. Each card shows a cover
 * image, a title block and a row of two buttons, whose price label and optional struck-through
 * list price come from StoreRepo.decidePriceToShow. A subscription ad can lead the list when the
 * ad view model allows it, and RecommendedSubscriptionAdManager.destroyAd is called when the list
 * leaves composition.
 */
package quabevio.melvovio.store.views

import android.content.Intent
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.RecommendedElement2
import quabevio.melvovio.fragments.library.views.common.InformationDisplayBadgedText
import quabevio.melvovio.fragments.library.views.common.LibrarySimpleFillScreenWithMessageText
import quabevio.melvovio.fragments.library.views.common.LibraryStoreConnectionError
import quabevio.melvovio.fragments.library.views.common.LibraryImageServerUrl
import quabevio.melvovio.fragments.subscriptions.data.RecommendedLocation
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.store.stateModels.StoreRecommendedStateModel
import quabevio.melvovio.store.viewModels.RecommendedSubscriptionAdViewModel
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors
import quabevio.melvovio.util.UIUtils
import unnamed.TextString

/**
 * Upper bound for card width; RecommendedScreen takes the smaller of this and the screen width, so
 * a card never overflows a narrow screen.
 */
val CARD_WIDTH = 400.dp
/**
 * Fixed outer height of every card; the inner row in RecommendedItem is 195dp, which leaves 25dp
 * of the card below it.
 */
val CARD_HEIGHT = 220.dp

/**
 * Two equal-width buttons, an info button and a price button, that both report the element's
 * productId through onViewDetails; the price button's label, enabled state and optional list price
 * below it all come from StoreRepo.decidePriceToShow.
 */
@Composable
private fun RecommendedButtons(
    element: RecommendedElement2,
    actualGPPrice: String,
    currency: String,
    onViewDetails: (ProductId: Long) -> Unit = {},
) {
    // Both button labels share these sizes so the two buttons render text at the same size and
    // line height.
    val buttonFontSize = getNonScaledSp(14)
    val buttonLineHeight = getNonScaledSp(16)
    // The 350dp cap limits the row even on wide cards, and weight(1f) on each child splits what is
    // left of that width evenly after the 8dp spacer.
    Row(modifier = Modifier.widthIn(max = 350.dp)) {
        Button(
            onClick = { onViewDetails(element.productId) },
            modifier = Modifier.weight(1f),
            colors = ButtonDefaults.buttonColors(containerColor = MelvoVioCustomColors.OT_BLUE_2),
        ) {
            Text(
                text = stringResource(R.string.info),
                modifier = Modifier.fillMaxWidth(),
                color = MelvoVioCustomColors.OT_WHITE_1,
                fontSize = buttonFontSize,
                fontWeight = FontWeight.W400,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                letterSpacing = getNonScaledSp(0),
                textAlign = TextAlign.Center,
                lineHeight = buttonLineHeight,
            )
        }
        Spacer(modifier = Modifier.width(8.dp))

        // Destructures four results: whether to strike through a list price, whether the price
        // button is enabled, its label (nullable) and the struck-through text (nullable).
        // actualGPPrice arrives as an empty string when no price was loaded for this product.
        val (strikethrough, enabled, buttonText, strikethroughText) = StoreRepo.decidePriceToShow(
            actualGPPrice,
            element.otListPrice,
            element.otOurPrice,
            currency,
            false,
            element.webStoreCtaAvailable,
            element.isAvailable)

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // When decidePriceToShow returns enabled = false the button is drawn in its disabled
            // container color and ignores taps.
            Button(
                onClick = { onViewDetails(element.productId) },
                modifier = Modifier.fillMaxWidth(1f),
                enabled = enabled,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MelvoVioCustomColors.OT_GREEN_3,
                    disabledContainerColor = MelvoVioCustomColors.OT_GREEN_3_66,
                ),
            ) {
                Text(
                    text = buttonText ?: "",
                    modifier = Modifier.fillMaxWidth(),
                    color = MelvoVioCustomColors.OT_WHITE_1,
                    fontSize = buttonFontSize,
                    fontWeight = FontWeight.W400,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    textAlign = TextAlign.Center,
                    lineHeight = buttonLineHeight,
                )
            }
            // Both the flag and a non-null text are required; either one alone falls back to the
            // spacer.
            if (strikethrough && strikethroughText != null) {
                StrikethroughPrice(
                    price = strikethroughText,
                    modifier = Modifier.padding(vertical = 2.dp),
                )
            } else {
                // Stands in for the struck-through price line, so the column keeps roughly the
                // same height whether or not a list price is shown.
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}

/**
 * One recommendation card with square corners and a fixed width × CARD_HEIGHT size: cover image on
 * the left, then a column that pushes the description to the top and the buttons to the bottom.
 */
@Composable
private fun RecommendedItem(
    element: RecommendedElement2,
    actualGPPrice: String,
    currency: String,
    onViewDetails: (ProductId: Long) -> Unit,
    width: Dp,
    cardBgColor: Color,
    elevation: Dp,
) {
    // All four card colors are the background color; no text inherits the card's content color,
    // because every Text in this card sets its own color.
    val colors = CardColors(
        containerColor = cardBgColor,
        contentColor = cardBgColor,
        disabledContainerColor = cardBgColor,
        disabledContentColor = cardBgColor,
    )
    val cardElevation = CardDefaults.cardElevation(defaultElevation = elevation)
    val shape = RoundedCornerShape(0.dp)

    Card(
        modifier = Modifier.size(width, CARD_HEIGHT),
        shape = shape,
        colors = colors,
        elevation = cardElevation,
    ) {
        // 195dp height with 14dp top and bottom padding leaves 167dp for the image and the text
        // and button column.
        Row(modifier = Modifier
            .fillMaxWidth()
            .height(195.dp)
            .absolutePadding(left = 16.dp, top = 14.dp, right = 16.dp, bottom = 14.dp)
            .background(cardBgColor),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Picks the image style from documentType: 2 gives the audio variant, 7 the video
            // variant and any other value the generic one.
            val lie = when (element.documentType) {
                2 -> LibraryImageEnum.RECOMMENDED_ITEM_AUDIO
                7 -> LibraryImageEnum.RECOMMENDED_ITEM_VIDEO
                else -> LibraryImageEnum.RECOMMENDED_ITEM
            }

            Box(
                modifier = Modifier.fillMaxHeight(),
                contentAlignment = Alignment.TopCenter,
            ) {
                // documentType 1 is passed separately as the book flag, so type 1 uses the generic
                // image style plus isBook = true.
                LibraryImageServerUrl(
                    element.coverImageUrl,
                    lie,
                    isBook = element.documentType == 1,
                )
            }

            Spacer(modifier = Modifier.width(16.dp))

            // SpaceBetween puts the description at the top and the buttons at the bottom of the
            // 167dp height.
            Column(
                modifier = Modifier.fillMaxHeight(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                // No badge is passed here, so the description's badge argument keeps its null
                // default for every card in this file.
                RecommendedItemDescription(
                    element.productName,
                    element.subtitle,
                    alreadySeen = element.alreadySeen.value,
                    )

                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    RecommendedButtons(element, actualGPPrice, currency, onViewDetails)
                }
            }
        }
    }
}


/**
 * Title and subtitle block with three title paths: already seen shows a plain title, unseen with a
 * badge shows red badge text above a plain title, and unseen without a badge draws the title
 * itself through InformationDisplayBadgedText with a red icon color. From RecommendedItem the
 * badge is always null, so only the first and third paths are reachable.
 */
@Composable
private fun RecommendedItemDescription(
    productName: String,
    subtitle: String,
    alreadySeen: Boolean,
    badge: String? = null,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (alreadySeen) {
            Text(productName,
                color = QuabeVioTheme.colors.otMainForeground,
                fontSize = getNonScaledSp(16),
                fontStyle = FontStyle.Normal,
                fontWeight = FontWeight.W400,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                lineHeight = getNonScaledSp(18),
                overflow = TextOverflow.Ellipsis,
            )
        } else  {
            if (badge != null) {
                InformationDisplayBadgedText(
                    text = badge,
                    fontSize = getNonScaledSp(16),
                    lineHeight = getNonScaledSp(18),
                    fontWeight = FontWeight.W400,
                    color = MelvoVioCustomColors.OT_RED_2,
                    iconColor = MelvoVioCustomColors.OT_RED_2,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    fontStyle = FontStyle.Normal,
                    overflow = TextOverflow.Ellipsis
                )
                Text(productName,
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = getNonScaledSp(16),
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.W400,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    lineHeight = getNonScaledSp(18),
                    overflow = TextOverflow.Ellipsis,
                )
            } else {
                InformationDisplayBadgedText(
                    text = productName,
                    fontSize = getNonScaledSp(16),
                    lineHeight = getNonScaledSp(18),
                    fontWeight = FontWeight.W400,
                    color = QuabeVioTheme.colors.otMainForeground,
                    iconColor = MelvoVioCustomColors.OT_RED_2,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    fontStyle = FontStyle.Normal,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // The subtitle is drawn in every path, in the tertiary color and 2sp smaller than the
        // title.
        Text(
            text = subtitle,
            color = QuabeVioTheme.colors.otTertiaryForeground,
            fontSize = getNonScaledSp(14),
            fontStyle = FontStyle.Normal,
            fontWeight = FontWeight.W400,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            lineHeight = getNonScaledSp(16),
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * The order of the checks matters: loading wins over everything, a non-empty list is shown whether
 * or not the network is up, an empty list while connected shows a no-content message, and only an
 * empty list while offline reaches the connection error.
 */
@Composable
fun RecommendedScreen(loading: Boolean,
                      recommended: List<RecommendedElement2>,
                      onGoToProductDetailsPage: (Long, ProductFormEnum) -> Unit,
                      prices: Map<Long, String>,
                      currency: String?,
                      recommendedSubscriptionViewModel: RecommendedSubscriptionAdViewModel,) {
    
    val networkConnected: Boolean = QuabeVioApplication.getInstance().networkConnected()
    val empty: Boolean = recommended.isEmpty()
    val context = LocalContext.current
    
    if (loading) {
        LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
    } else if (!empty) {
        // The scroll sits on the Box, so the whole flow of cards, ad included, scrolls as one
        // column.
        Box(modifier = Modifier.verticalScroll(rememberScrollState())) {
            // Starts as false, so the ad stays hidden until the flow emits true.
            val showSubscriptionAd by recommendedSubscriptionViewModel.showSubscriptionAd.collectAsStateWithLifecycle(
                initialValue = false)
            val recommendedLocation by recommendedSubscriptionViewModel.recommendedLocation.collectAsStateWithLifecycle()

            // cards are never wider than the screen
            val screenWidth = LocalConfiguration.current.screenWidthDp.dp
            // For example, a 360dp-wide phone gets 360dp cards, while an 800dp-wide tablet gets
            // 400dp cards.
            val cardWidth = min(CARD_WIDTH, screenWidth)

            // Tablets place two cards per row, and SpaceEvenly spreads the leftover width around
            // them.
            val itemsPerRow = if (UIUtils.isTablet()) 2 else 1
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalArrangement = Arrangement.spacedBy(10.dp),
                maxItemsInEachRow = itemsPerRow,
            ) {
                // The ad is drawn ahead of every card, and only when the flag is true and a
                // location is available; its callback does nothing.
                if (showSubscriptionAd) {
                    recommendedLocation?.let { SubscriptionItem(it) {} }
                }
                // A product missing from the price map gets an empty price string, and a null
                // currency becomes an empty string. The element's productFormEnum is forwarded
                // together with the productId the buttons report.
                recommended.forEach { element ->
                    RecommendedItem(
                        element = element,
                        actualGPPrice = prices[element.productId] ?: "",
                        currency = currency ?: "",
                        onViewDetails = { productId ->
                            onGoToProductDetailsPage(productId, element.productFormEnum)
                        },
                        width = cardWidth,
                        cardBgColor = QuabeVioTheme.colors.otLibraryBackground,
                        elevation = 0.dp,
                    )
                }
            }

            // Keyed on Unit, so the effect is set up once each time this branch enters
            // composition. destroyAd then runs when the branch leaves it, for example when loading
            // restarts, the list empties or the screen closes.
            DisposableEffect(Unit) {
                onDispose { RecommendedSubscriptionAdManager.destroyAd() }
            }
        }
        
    } else if (networkConnected && empty && !loading) {
        LibrarySimpleFillScreenWithMessageText(stringResource(R.string.library_recommended_no_content))
    } else if (!loading) {
        // The retry action opens the system wireless settings screen through an Intent rather than
        // reloading the list.
        LibraryStoreConnectionError { context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS)) }
    }
}

/**
 * Screen entry point: a Scaffold with a top bar whose close icon calls finish, and a padded column
 * that feeds state-model data into RecommendedScreen.
 */
@Composable
fun StoreRecommendedView(recommendedStateModel: StoreRecommendedStateModel,
                         recommendedSubscriptionViewModel: RecommendedSubscriptionAdViewModel,
                         onNavigateToProductDetails: (productId: Long, productType: ProductFormEnum) -> Unit,
                         finish: () -> Unit) {
    
    // With enabled = false this handler does not intercept back presses; the system handles back
    // as usual, and finish is reached only through the top bar's close action.
    BackHandler(enabled = false, onBack = finish)
    
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            BasicTopBarWithDivider(
                stringResource(R.string.library_recommended),
                finish,
                Icons.Default.Close,
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
    ) { scaffoldPadding ->
        
        Column(
            modifier = Modifier
                .padding(scaffoldPadding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            
            // Prices and currency are collected as lifecycle-aware state, while loading and the
            // recommended list are read straight from the state model's properties.
            val prices by recommendedStateModel.prices.collectAsStateWithLifecycle()
            val currency by recommendedStateModel.currency.collectAsStateWithLifecycle()
            
            RecommendedScreen(
                recommendedStateModel.loading,
                recommendedStateModel.recommended,
                onNavigateToProductDetails,
                prices,
                currency,
                recommendedSubscriptionViewModel,
            )
        }
    }
}


/**
 * Formats the price with the list-price format resource, then strikes through the last
 * price.length characters. If the formatted text were "List: 9.99" (10 characters) with price
 * "9.99" (4), strikeStart is 6 and characters 6 to 10 are struck. This holds only while the format
 * places the price at the very end.
 */
@Composable
private fun StrikethroughPrice(price: String, modifier: Modifier) {
    val text = TextString.formatToText(stringResource(R.string.list_price_format), price).value
    
    val textLength = text.length
    val priceLength = price.length
    val strikeStart = textLength - priceLength
    
    // only the price at the end of the formatted text is struck through
    val annotatedString = buildAnnotatedString {
        append(text)
        // The span ends at the builder's length, which equals textLength because only the
        // formatted text was appended.
        this.addStyle(SpanStyle(textDecoration = TextDecoration.LineThrough), strikeStart, this.length)
    }
    
    Text(text = annotatedString,
        modifier = modifier,
        color = QuabeVioTheme.colors.otBlackOrWhite,
        fontSize = getNonScaledSp(14),
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        textAlign = TextAlign.Right,
        lineHeight = getNonScaledSp(16),
    )
}

/**
 * Draws the subscription ad and a 14dp gap below it. Both the ad and the Spacer become separate
 * children of the calling FlowRow, so the Spacer counts toward maxItemsInEachRow: it takes its own
 * row on phones and shares the ad's row on tablets.
 */
@Composable
internal fun SubscriptionItem(
    location: RecommendedLocation,
    function: () -> Unit,
) {
    RecommendedSubscriptionAd(location, function)
    
    Spacer(modifier = Modifier.height(14.dp))
}
