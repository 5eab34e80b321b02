/*
 * Renders the store wish list screen. It shows a Scaffold with a close-icon top bar, then one of
 * three states: a spinner while the state model is loading, a flowing grid of product cards when a
 * logged-in user has items, or an empty-state prompt otherwise. Prices and currency are collected
 * as lifecycle-aware flows from StoreWishListStateModel. Each card looks up its price by product
 * id and passes it, with the product's list and our prices, to StoreRepo.decidePriceToShow, whose
 * four results drive the sale badge, the buy button label and its enabled state, and the
 * struck-through price. Tapping a card or either of its buttons leads to the same product-details
 * callback, and both back and close call finish.
 */
package quabevio.melvovio.store.views

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CardColors
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.nonScaledSp
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.views.common.LibraryImageServerUrl
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.WishListData
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.store.stateModels.StoreWishListStateModel
import quabevio.melvovio.store.views.common.getProductDescription
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors
import quabevio.melvovio.util.UIUtils

/**
 * Top-level wish list screen. Both the system back gesture and the top bar's close icon end in
 * finish, and the empty-state button is the only route to onNavigateToHomeTab.
 */
@Composable
fun StoreWishListView (
    stateModel: StoreWishListStateModel,
    onNavigateToHomeTab: () -> Unit,
    onNavigateToProductDetails: (product: ProductListItem) -> Unit,
    finish: () -> Unit
) {
    // prices is read as a lookup keyed by productId. collectAsStateWithLifecycle only collects
    // while the lifecycle is at least STARTED, so price updates arriving in the background show up
    // on return.
    val prices by stateModel.prices.collectAsStateWithLifecycle()
    val currency by stateModel.currency.collectAsStateWithLifecycle()

    // Intercepts system back so it behaves exactly like the close icon instead of the default back
    // dispatch.
    BackHandler(onBack = finish)

    Scaffold(
        topBar = {
            BasicTopBarWithDivider(
                title = stringResource(R.string.store_wishlist),
                onAction = {
                    finish()
                },
                icon = Icons.Default.Close
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { scaffoldPadding: PaddingValues ->

        if (stateModel.loading) {
            // Loading takes precedence over everything else, so neither the list nor the empty
            // state is shown until stateModel.loading is false.
            LoadingSpinnerFillSizeAndCenter(color = QuabeVioTheme.colors.otAccentColor)
        } else {
            // Both conditions must hold for the list to appear. A logged-out user sees the same
            // empty-state text even if wishListItems has entries.
            if (stateModel.isLoggedIn && stateModel.wishListItems.isNotEmpty()) {
                // Main Wish list
                Box(modifier = Modifier
                    .padding(scaffoldPadding)
                    .verticalScroll(rememberScrollState())
                ) {
                    // cards are never wider than the screen
                    val cardWidth =
                        min(CARD_WIDTH, LocalConfiguration.current.screenWidthDp.dp)

                    // Rows hold at most two cards on tablets and one elsewhere. SpaceEvenly
                    // spreads the leftover width around the cards, and rows are 10dp apart.
                    FlowRow (
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        maxItemsInEachRow = if (UIUtils.isTablet()) 2 else 1
                    ) {
                        // A product with no entry in prices yields null here. That null is passed
                        // on as actualGPPrice, and decidePriceToShow decides what the card then
                        // shows.
                        stateModel.wishListItems.forEach { wishListData ->
                            val priceToShow = prices[wishListData.productListItem.productId]

                            // The onViewDetails lambda ignores the productID argument it receives
                            // and navigates with the whole productListItem captured from this loop
                            // iteration.
                            WishListItem(
                                wishListData = wishListData,
                                actualGPPrice = priceToShow,
                                currency = currency,
                                onViewDetails = { onNavigateToProductDetails(wishListData.productListItem) },
                                cardWidth = cardWidth,
                                cardBgColor = QuabeVioTheme.colors.otRecommendedCardBgColor,
                                cardElevation = 1.dp
                            )
                        }
                    }
                }

            } else {
                // empty state
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // The empty state stacks a heading, an explanation and a store button, centred
                    // as a block inside the full-size Box.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Top
                    ) {
                        Text(
                            text = stringResource(R.string.store_wishlist_empty),
                            color = QuabeVioTheme.colors.otBlackOrWhite,
                            fontSize = 24.nonScaledSp,
                            fontFamily = QuabeVioTheme.typography.sourceSansPro,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Center,
                        )
                        // Small gap separating the heading from the explanatory line below it.
                        Spacer(modifier = Modifier.height(5.dp))

                        Text(
                            text = stringResource(R.string.store_wishlist_titles_will_appear_here),
                            color = QuabeVioTheme.colors.otBlackOrWhite,
                            fontSize = 18.nonScaledSp,
                            fontFamily = QuabeVioTheme.typography.sourceSansPro,
                            textAlign = TextAlign.Center,
                        )

                        // Larger gap before the button, to set it apart from the two lines of
                        // text.
                        Spacer(modifier = Modifier.height(15.dp))

                        // Sends the user to the store's home tab rather than closing the screen;
                        // finish is not called here.
                        OTButton(
                            text = stringResource(R.string.browse_the_store),
                            onClick = {
                                onNavigateToHomeTab()
                            },
                            modifier = Modifier,
                            fontSize = 18.nonScaledSp
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws the pre-sale price crossed out and right-aligned. Its 14 font size and 16 line height
 * match the buy button text, so the two read as a pair.
 */
@Composable
private fun StrikethroughPrice(text: String, modifier: Modifier) {
    Text(
        text = text,
        modifier=modifier,
        color = QuabeVioTheme.colors.otBlackOrWhite,
        fontSize = 14.nonScaledSp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        textDecoration = TextDecoration.LineThrough,
        textAlign = TextAlign.Right,
        lineHeight = 16.nonScaledSp
    )
}

/**
 * Draws the Info and Buy buttons side by side, with an optional struck price under Buy. Both
 * buttons call onSelect with the same productId, so they lead to the same place. With the default
 * onSelect, taps do nothing.
 */
@Composable
private fun WishListButtons(
    wishListData: WishListData,
    canPurchase: Boolean,
    showStrikethrough: Boolean,
    priceToShow: String?,
    strikethroughPrice: String?,
    onSelect: (productID: Long) -> Unit = { }
) {
    val buttonFontSize = 14.nonScaledSp
    val buttonLineHeight = 16.nonScaledSp

    // Width is capped at 350dp. The two weight(1f) children split whatever remains after the 8dp
    // spacer, e.g. at the full 350dp each gets (350 - 8) / 2 = 171dp.
    Row(
        modifier = Modifier
            .widthIn(max = 350.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Info Button
        Button(
            modifier = Modifier.weight(1f),
            onClick = {
                onSelect(wishListData.productListItem.productId)
            },
            colors = ButtonDefaults.buttonColors(
                containerColor = MelvoVioCustomColors.OT_BLUE_2
            )
        ) {
            // maxLines = 1 keeps a long localized label from growing the button's height.
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(R.string.info),
                color = MelvoVioCustomColors.OT_WHITE_1,
                fontSize = buttonFontSize,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                fontWeight = FontWeight.W400,
                letterSpacing = 0.nonScaledSp,
                maxLines = 1,
                textAlign = TextAlign.Center,
                lineHeight = buttonLineHeight,
            )
        }
        // Fixed gap between the two buttons, taken out of the width before the weights are
        // applied.
        Spacer(modifier = Modifier.width(8.dp))

        // Buy Button
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier.weight(1f),
        ) {
            // When canPurchase is false the button is disabled, so its onClick never fires and it
            // takes the disabled container colour.
            Button(
                onClick = {
                    onSelect(wishListData.productListItem.productId)
                },
                enabled = canPurchase,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MelvoVioCustomColors.OT_GREEN_3,
                    disabledContainerColor = MelvoVioCustomColors.OT_GREEN_3_66
                ),
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                // The label depends on two cases. When the item can be purchased it shows the
                // price, or the "buy now" text if priceToShow is null; when it cannot, it always
                // shows "unavailable", even if a price exists.
                val priceText = if (canPurchase) {
                    priceToShow ?: stringResource(R.string.store_buy_now)
                } else {
                    stringResource(R.string.unavailable)
                }

                Text(
                    text = priceText,
                    color = MelvoVioCustomColors.OT_WHITE_1,
                    fontSize = buttonFontSize,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    fontWeight = FontWeight.W400,
                    letterSpacing = 0.nonScaledSp,
                    maxLines = 1,
                    textAlign = TextAlign.Center,
                    lineHeight = buttonLineHeight,
                )
            }

            // Both conditions are needed. If the item is on sale but strikethroughPrice is null,
            // the spacer branch runs and no crossed-out text appears.
            if (showStrikethrough && strikethroughPrice != null) {
                StrikethroughPrice(
                    strikethroughPrice,
                    Modifier.padding(vertical = 2.dp)
                )
            } else {
                // Holds a 16dp gap in place of the struck price, so the column still has space
                // below the button when the item is not on sale.
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}

/**
 * Builds one fixed-size card: cover image on the left, with the sale badge, title, subtitle and
 * buttons on the right. Its pricing state is worked out here from the raw price inputs.
 */
@Composable
private fun WishListItem(
    wishListData: WishListData,
    actualGPPrice: String?,
    currency: String?,
    onViewDetails: (productID: Long) -> Unit,
    cardWidth: Dp,
    cardBgColor: Color,
    cardElevation: Dp
) {
    // All four colour slots use the card background, including content colour. Every Text inside
    // therefore sets its own colour explicitly rather than inheriting the card's content colour.
    val colors = CardColors(
        containerColor = cardBgColor,
        contentColor = cardBgColor,
        disabledContainerColor = cardBgColor,
        disabledContentColor = cardBgColor
    )
    val elevation = CardDefaults.cardElevation(
        defaultElevation = cardElevation
    )
    // Zero-radius corners give square cards.
    val shape = RoundedCornerShape(0.dp)

    // The card size is fixed at cardWidth by CARD_HEIGHT regardless of content, and tapping
    // anywhere on it opens the details.
    Card(
        onClick = {
            onViewDetails(wishListData.productListItem.productId)
        },
        colors = colors,
        elevation = elevation,
        modifier = Modifier.size(cardWidth, CARD_HEIGHT),
        shape = shape
    ) {
        // The row is fixed at 195dp with 14dp top and bottom padding, leaving 167dp for content.
        // absolutePadding uses left and right literally, not start and end, so RTL layouts keep
        // the same sides. The background is drawn inside the padding because it comes after it in
        // the chain.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .fillMaxWidth()
                .height(195.dp)
                .absolutePadding(
                    left = 16.dp,
                    top = 14.dp,
                    right = 16.dp,
                    bottom = 14.dp
                )
                .background(cardBgColor)
        ) {
            // Picks the image style from the product form. AUDIO and VIDEO get their own variants,
            // and every other form, including a null one, falls to the generic item.
            val lie = when(wishListData.productListItem.productForm) {
                ProductFormEnum.AUDIO -> LibraryImageEnum.RECOMMENDED_ITEM_AUDIO
                ProductFormEnum.VIDEO -> LibraryImageEnum.RECOMMENDED_ITEM_VIDEO
                else -> LibraryImageEnum.RECOMMENDED_ITEM
            }
            Box(
                contentAlignment = Alignment.TopCenter,
                modifier = Modifier.fillMaxHeight()
            ) {
                // A null productForm is replaced with UNKNOWN before the book-spine check, since
                // shouldAddBookSpine takes a non-null type.
                LibraryImageServerUrl(
                    url = wishListData.productListItem.coverImageUrl ?: "",
                    libraryImageEnum = lie,
                    addShadow = false,
                    isBook = ProductFormEnum.shouldAddBookSpine(type = wishListData.productListItem.productForm ?:
                    ProductFormEnum.UNKNOWN)
                )
            }

            // Fixed gap between the cover image and the text column.
            Spacer(modifier = Modifier.width(16.dp))

            // SpaceBetween over the full row height pins the description to the top and the
            // buttons to the bottom, whatever the title length.
            Column(
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.fillMaxHeight(),
            ) {

                // Destructuring is positional, so these four names depend on the component order
                // of the value decidePriceToShow returns. A null webstoreCTAAvailable or
                // isAvailable is treated as false before the call.
                val (onSale, canPurchase, priceToShow, strikethroughPrice) =
                    StoreRepo.decidePriceToShow(
                        actualGPPrice,
                        wishListData.productListItem.listPrice,
                        wishListData.productListItem.ourPrice,
                        currency,
                        false,
                        wishListData.productListItem.webstoreCTAAvailable ?: false,
                        wishListData.productListItem.isAvailable ?: false
                    )

                // A null title or a null product description is shown as empty text rather than
                // skipping the line.
                WishListItemDescription(
                    title = wishListData.productListItem.title ?: "",
                    subtitle = getProductDescription(wishListData.productListItem) ?: "",
                    onSale = onSale
                )

                // Wrapper column that keeps the button row aligned to the start edge and top
                // inside the SpaceBetween column.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The trailing lambda is onSelect. It forwards the productId to onViewDetails,
                    // so both buttons behave like tapping the card.
                    WishListButtons(
                        wishListData = wishListData,
                        canPurchase = canPurchase,
                        showStrikethrough = onSale,
                        priceToShow = priceToShow,
                        strikethroughPrice = strikethroughPrice
                    ) {
                        // The id passed here is not used by StoreWishListView's onViewDetails
                        // lambda, which navigates with the captured product instead.
                        onViewDetails(it)
                    }
                }
            }
        }
    }
}

/**
 * Shows the optional sale badge above the title and subtitle. The title and subtitle always
 * render, even when empty.
 */
@Composable
private fun WishListItemDescription(title: String, subtitle: String, onSale: Boolean) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The badge and the 4dp spacer after it appear only for sale items, so on-sale cards push
        // the title down by the badge's height.
        if (onSale) {
            Text(
                text = stringResource(R.string.store_on_sale_now),
                color = QuabeVioTheme.colors.otBadgeColor,
                fontSize = 14.nonScaledSp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                lineHeight = 16.nonScaledSp,
            )
            Spacer(modifier = Modifier.height(4.dp))
        }

        // The title uses the main foreground colour at 16 font size, one step larger than the
        // subtitle.
        Text(
            text = title,
            color = QuabeVioTheme.colors.otMainForeground,
            fontSize = 16.nonScaledSp,
            fontWeight = FontWeight.W400,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            fontStyle = FontStyle.Normal,
            lineHeight = 18.nonScaledSp,
        )

        // The subtitle uses the tertiary foreground colour at 14 font size, matching the badge and
        // button text sizes.
        Text(
            text = subtitle,
            color = QuabeVioTheme.colors.otTertiaryForeground,
            fontSize = 14.nonScaledSp,
            fontWeight = FontWeight.W400,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            fontStyle = FontStyle.Normal,
            lineHeight = 16.nonScaledSp,
        )
    }
}
