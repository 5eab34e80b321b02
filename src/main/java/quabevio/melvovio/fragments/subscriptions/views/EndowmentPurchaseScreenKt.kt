/*
 * Builds a full-screen Compose offer shown after an endowment purchase, which sells a subscription
 * plan and shows a carousel of store products. The screen composable reads its flags, subscription
 * and carousel list from the state model. It then shows a spinner, an error dialog or a scrolling
 * column made of a header and two option sections. Closing, subscribing, buying and the first
 * appearance each log an analytics event tagged with the model's source. Plan selection is local
 * UI state kept inside the picker's section. Purchases go to the Play billing manager. Product
 * taps open the store with this screen's product id attached.
 */
package quabevio.melvovio.fragments.subscriptions.views

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.compose.LifecycleResumeEffect
import coil.compose.AsyncImage
import coil.request.ImageRequest
import quabevio.melvovio.R
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.nonScaledSp
import quabevio.melvovio.consent.flurry.EndowmentAnalytics
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.views.common.LibraryImageServerUrl
import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionDuration
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.stateModels.EndowmentPurchaseStateModel
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.store.StoreLauncher
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.store.views.navigation.StoreScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils
import core.otFoundation.logging.otSessionStatus

/**
 * Picks one body in priority order: the spinner while loading, then the error dialog when loading
 * failed or no subscription exists, then the offer column. The close button is laid out after that
 * choice in the same Box, so it is drawn over the spinner or the column at the top-start corner.
 */
@Composable
fun EndowmentPurchaseScreen(stateModel: EndowmentPurchaseStateModel, onClose: () -> Unit) {
    val context = LocalContext.current
    val activity = LocalActivity.current
    // Collected as state, so changing the reading mode recomposes the screen and switches the
    // header title colour.
    val isDarkMode = ReadingModeThemeEnum.isDarkTheme(
        ReadingModeUtils.instance.readingMode.collectAsStateWithLifecycle().value
    )

    val prices = stateModel.prices.collectAsStateWithLifecycle().value
    val currency = stateModel.currency.collectAsStateWithLifecycle().value
    // Sent with store launches and in-app purchases so the store and billing code can tie them
    // back to the endowment product this screen follows.
    val productIdString = stateModel.endowmentProductId.toString()
    // Computed once per composition and reused for every analytics event below, so all events from
    // one visit carry the same source value.
    val analyticsSource = EndowmentAnalytics.safeSource(stateModel.source)

    // System back, the error dialog's dismiss and OK, and the close button all go through this
    // lambda, so each of those exits logs the close event before the caller's onClose runs.
    val close: () -> Unit = {
        EndowmentAnalytics.logPostEndowmentEvent("post_endowment_close", analyticsSource)
        onClose()
    }

    // System back closes the screen the same way as the close button.
    BackHandler(onBack = close)

    // Logs the appear event once when the screen enters composition.
    LaunchedEffect(Unit) {
        EndowmentAnalytics.logPostEndowmentEvent("post_endowment_appear", analyticsSource)
    }

    // Re-checks which products are in the account each time the screen resumes.
    LifecycleResumeEffect(Unit) {
        stateModel.onRefreshInAccount()
        // LifecycleResumeEffect requires its block to end with onPauseOrDispose; the refresh
        // leaves nothing to undo on pause, so the block is empty.
        onPauseOrDispose { }
    }

    // Opens the store on a product page of the simplified endowment type, passing this screen's
    // source and product id so the page knows where it was opened from.
    val onViewStoreProduct: (Long, ProductFormEnum) -> Unit = { productId, productForm ->
        StoreLauncher.launchStore(
            context,
            StoreScreenRoutes.StoreProductPage.withArgs(
                productId,
                productForm,
                ProductPageTypeEnum.ENDOWMENT_SIMPLIFIED,
                STORE_DETAIL_SOURCE,
                productIdString
            ),
            includeLib = true
        )
    }
    // Without a hosting activity the billing flow can't be launched, so the tap is ignored
    // silently. The analytics event and the session buy source are recorded before the billing
    // flow starts.
    val onSubscribe: (BasePlan) -> Unit = { basePlan ->
        if (activity != null) {
            EndowmentAnalytics.logPostEndowmentEvent("post_endowment_start_subscription", analyticsSource)
            otSessionStatus.Instance().LogStateForKeyAsString("subscription_buy_source", SubscriptionLocationsEnum.POST_ENDOWMENT.buySource)
            GooglePlayBillingManager.launchSubscriptionBillingFlow(activity, basePlan)
        }
    }
    // Starts an in-app purchase for a single product, passing the store button source and id held
    // by StoreRepo together with this screen's source and product id. As with subscriptions,
    // nothing happens when there is no activity.
    val onBuyProduct: (ProductListItem) -> Unit = { productItem ->
        if (activity != null) {
            EndowmentAnalytics.logPostEndowmentEvent("post_endowment_buy_product", analyticsSource, productItem.productId)
            GooglePlayBillingManager.launchInAppBillingFlow(
                activity, productItem.productId.toString(), StoreRepo.getStoreButtonSource(),
                StoreRepo.getStoreButtonSourceId(), STORE_DETAIL_SOURCE, productIdString
            )
        }
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(QuabeVioTheme.colors.otLibraryBackground),
        contentAlignment = Alignment.TopStart
    ) {
        // Reading the property once into a local lets the null check in the when carry over, so
        // the else branch can use it as non-null.
        val subscription = stateModel.subscription
        // Loading is tested first, so a failure flag set while loading is still in progress shows
        // the spinner and not the dialog.
        when {
            stateModel.loading -> LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
            // A missing subscription is treated the same as a failed load. Both the dialog's
            // dismiss and its OK button close the whole screen, not just the dialog.
            stateModel.loadFailed || subscription == null -> {
                CustomAlertDialog(
                    close,
                    stringResource(R.string.something_went_wrong),
                    stringResource(R.string.please_try_again_later),
                    onConfirmButton = {
                        OTTextOnlyButton(
                            stringResource(R.string.ok),
                            QuabeVioTheme.colors.otAccentColor,
                            close
                        )
                    },
                )
            }
            else -> {
                // This colour only reaches the header title. The other texts take their colours
                // straight from the theme.
                val contentColor = if (isDarkMode) {
                    QuabeVioTheme.colors.otWhite
                } else {
                    QuabeVioTheme.colors.otAccentColor
                }
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Header(
                        imageUrl = subscription.promotionalImageUrl,
                        titleColor = contentColor
                    )
                    Spacer(modifier = Modifier.height(40.dp))
                    OptionSection {
                        // Keyed on the subscription object, so a new subscription resets the
                        // selection to its first plan. An empty plan list gives null, which
                        // disables the subscribe button.
                        var selectedPlan by remember(subscription) {
                            mutableStateOf(subscription.basePlans.firstOrNull())
                        }
                        SubscriptionPicker(
                            subscription = subscription,
                            selectedPlan = selectedPlan,
                            onSelectPlan = { selectedPlan = it },
                            onSubscribe = onSubscribe,
                        )
                    }
                    // The carousel's products come from the state model. Tapping one is routed to
                    // the store launcher above.
                    OptionSection {
                        CarouselRow(
                            model = stateModel,
                            onViewStoreProduct = onViewStoreProduct,
                        )
                    }
                }
            }
        }

        // Placed after the when so it draws above whichever branch was chosen. Its padding comes
        // before the fixed size, so the padding does not shrink the 44dp button.
        CloseButton(
            onClose = close,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(16.dp)
        )
    }
}

/**
 * Promotional image and headline copy shown at the top of the scroll column. The "Explore Options"
 * label and chevron below it are not interactive.
 */
@Composable
private fun Header(imageUrl: String?, titleColor: Color) {
    val horizontalPadding: Modifier = Modifier.padding(horizontal = SIDE_SPACING)
    Column(
        modifier = Modifier.fillMaxWidth().then(horizontalPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image width is capped at 300dp and its height follows the aspect ratio. At 300dp
        // wide the height comes to about 300 / 0.74 ≈ 405dp. On narrower screens the image takes
        // the full width minus the side padding.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current).data(imageUrl).build(),
            contentDescription = null,
            modifier = Modifier
                .widthIn(max = 300.dp)
                .fillMaxWidth()
                .aspectRatio(HEADER_IMAGE_ASPECT_RATIO),
            contentScale = ContentScale.Fit
        )
        val titleSerif = QuabeVioTheme.typography.sourceSansPro
        val accentItalic = SpanStyle(fontStyle = FontStyle.Italic)
        // The whole title is bold. Only "curated" and "hand-select" also get the italic span, and
        // the spans are applied in the order they are appended.
        val title = buildAnnotatedString {
            append("Keep your ")
            withStyle(accentItalic) {
                append("curated")
            }
            append(" study pack or ")
            withStyle(accentItalic) {
                append("hand-select")
            }
            append(" your own library")
        }
        Text(
            text = title,
            color = titleColor,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = titleSerif,
            textAlign = TextAlign.Center,
            lineHeight = 34.sp
        )
        Spacer(Modifier.height(24.dp))
        Text(
            text = "EXPLORE OPTIONS",
            color = QuabeVioTheme.colors.otMainForeground,
            fontSize = 22.sp,
            fontWeight = FontWeight.Light,
            fontFamily = titleSerif,
            textAlign = TextAlign.Center
        )
        Icon(
            imageVector = Icons.Default.KeyboardArrowDown,
            contentDescription = null,
            modifier = Modifier.size(80.dp),
            tint = QuabeVioTheme.colors.otDrawerDivider
        )
    }
}

/**
 * Full-width surface with rounded top corners and a shadow that holds one option block.
 */
@Composable
private fun OptionSection(content: @Composable () -> Unit) {
    // Only the top corners are rounded, so each section reads as a card whose flat bottom meets
    // the next section, or the end of the scroll, squarely.
    val roundedTopShape: Shape = RoundedCornerShape(
        topStart = SECTION_CORNER_RADIUS,
        topEnd = SECTION_CORNER_RADIUS,
        bottomEnd = 0.dp,
        bottomStart = 0.dp
    )
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = roundedTopShape,
        color = QuabeVioTheme.colors.otLibraryBackground,
        shadowElevation = 10.dp
    ) {
        // The content lambda is placed in this centred Column, so a composable that emits several
        // siblings, such as the picker, gets them stacked vertically.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            content()
        }
    }
}

/**
 * Emits the icon-and-title Row and the description Text as two siblings with no wrapper, so how
 * they are arranged depends on the caller's layout.
 */
@Composable
internal fun OptionTitle(
    title: String,
    description: AnnotatedString,
) {
    val foregroundColor = QuabeVioTheme.colors.otMainForeground
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Default.Verified,
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = QuabeVioTheme.colors.otAccentColor
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = title,
            color = foregroundColor,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
    }

    Text(
        text = description,
        modifier = Modifier.padding(horizontal = SIDE_SPACING),
        color = foregroundColor,
        fontSize = 22.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        textAlign = TextAlign.Center
    )
}

/**
 * The horizontal scroll is applied before the padding, so the side padding belongs to the
 * scrolling content and scrolls away with it instead of staying fixed at the edges.
 */
@Composable
internal fun CarouselRow(model: EndowmentPurchaseStateModel, onViewStoreProduct: (productId: Long, productForm: ProductFormEnum) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = SIDE_SPACING),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        model.carouselProducts.forEach { productImage ->
            ProductImage(
                productImage,
                QuabeVioTheme.colors.otLibraryBackground
            ) {
                // A product with no id does nothing when tapped. Otherwise its form string is
                // turned into the enum that the store route expects.
                productImage.productId?.let { productId ->
                    onViewStoreProduct(
                        productId.toLong(),
                        ProductFormEnum.getEnumFromProductFormString(productImage.productForm)
                    )
                }
            }
        }
    }
}

/**
 * Emits the plan selector, a spacer and the subscribe button as siblings, so it relies on a Column
 * parent, such as OptionSection's, to stack them. The selection is owned by the caller and changed
 * only through onSelectPlan.
 */
@Composable
internal fun SubscriptionPicker(
    subscription: Subscription,
    selectedPlan: BasePlan?,
    onSelectPlan: (BasePlan) -> Unit,
    onSubscribe: (BasePlan) -> Unit
) {
    val purchaseDetails = subscription.purchaseDetails
    val pillColor = QuabeVioTheme.colors.otAccentColor
    val onPillColor = QuabeVioTheme.colors.otForegroundForAccentBg
    val selectedTextColor = QuabeVioTheme.colors.otAccentColor
    val unselectedTextColor = QuabeVioTheme.colors.otTertiaryForeground
    // Shown only above the one-year plan, and only when it is not blank. The Row uses bottom
    // alignment, so this extra line raises that column while every pill stays level along the
    // bottom.
    val annualUnderButtonText = purchaseDetails?.annualUnderButtonText

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = SIDE_SPACING),
        contentAlignment = Alignment.Center
    ) {
        Row(verticalAlignment = Alignment.Bottom) {
            subscription.basePlans.forEach { plan ->
                val isSelected = selectedPlan != null && plan.basePlanId == selectedPlan.basePlanId
                val priceColor = if (isSelected) selectedTextColor else unselectedTextColor
                Column(
                    modifier = Modifier.widthIn(min = 120.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    if (plan.duration == SubscriptionDuration.OneYear && !annualUnderButtonText.isNullOrBlank()) {
                        Text(
                            text = annualUnderButtonText,
                            color = selectedTextColor,
                            fontSize = 15.sp,
                            fontStyle = FontStyle.Italic,
                            fontFamily = QuabeVioTheme.typography.sourceSansPro,
                            textAlign = TextAlign.Center
                        )
                    }
                    Text(
                        text = shortPriceString(plan),
                        color = priceColor,
                        fontSize = 17.sp,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.height(4.dp))
                    // The modifier order matters here. The accent track is painted in the plan's
                    // segment shape, then inset by 3dp. An inner circle is painted only behind the
                    // selected plan, and clicks are turned off for the selected plan so tapping it
                    // again does nothing. The label colour swaps to match.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(pillColor, segmentShape(plan, subscription.basePlans))
                            .padding(3.dp)
                            .background(if (isSelected) onPillColor else Color.Transparent, CircleShape)
                            .clickable(!isSelected) { onSelectPlan(plan) }
                            .padding(horizontal = 28.dp, vertical = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(plan.duration.titleRes),
                            color = if (isSelected) pillColor else onPillColor,
                            fontSize = 17.sp,
                            fontFamily = QuabeVioTheme.typography.sourceSansPro,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }

    Spacer(Modifier.height(20.dp))

    // The button is disabled when no plan is selected. The lambda still checks for null because it
    // reads the parameter directly. A selected one-month plan priced "$4.99" gives the label
    // "Subscribe for $4.99 per month".
    Button(
        onClick = {
            if (selectedPlan != null) {
                onSubscribe(selectedPlan)
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = SIDE_SPACING),
        enabled = selectedPlan != null,
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = pillColor,
            contentColor = onPillColor
        )
    ) {
        val label = if (selectedPlan != null) {
            "Subscribe for ${selectedPlan.price} ${periodPhrase(selectedPlan.duration)}"
        } else {
            stringResource(R.string.unavailable)
        }
        Text(
            text = label,
            modifier = Modifier.padding(vertical = 6.dp),
            color = onPillColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Whole-row taps open the store only when the product is not already in the account. In that case
 * the row shows "In Account" in place of the Info and buy buttons.
 */
@Composable
internal fun ProductRow(
    productItem: ProductListItem,
    isInAccount: Boolean,
    price: String?,
    currency: String,
    onViewStoreProduct: () -> Unit,
    onBuyProduct: () -> Unit
) {
    // Audio products use the audio image size from LibraryImageEnum. The text column below is
    // always sized to the non-audio image's height.
    val isAudio = ProductFormEnum.isAudioStyle(productItem.productForm)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(!isInAccount, onClick = onViewStoreProduct),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = SIDE_SPACING, top = 14.dp, end = 16.dp, bottom = 24.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            val imageType = if (isAudio) {
                LibraryImageEnum.RECOMMENDED_ITEM_AUDIO
            } else {
                LibraryImageEnum.RECOMMENDED_ITEM
            }
            LibraryImageServerUrl(
                productItem.coverImageUrl,
                imageType,
                false,
                true,
                ProductFormEnum.shouldAddBookSpine(productItem.productForm)
            )
            Spacer(Modifier.width(20.dp))
            // Title and authors/publisher at the top, the buttons or "In Account" at the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(LibraryImageEnum.RECOMMENDED_ITEM.height.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                Column {
                    Text(
                        text = productItem.title ?: "",
                        color = QuabeVioTheme.colors.otMainForeground,
                        fontSize = 16.nonScaledSp,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        lineHeight = 18.nonScaledSp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 4
                    )

                    // Skipped entirely when the product has neither usable author names nor a
                    // publisher, so no empty line is reserved for it.
                    subtitleFor(productItem)?.let {
                        Text(
                            text = it,
                            color = QuabeVioTheme.colors.otTertiaryForeground,
                            fontSize = 14.nonScaledSp,
                            fontFamily = QuabeVioTheme.typography.sourceSansPro,
                            lineHeight = 16.nonScaledSp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 3
                        )
                    }
                }
                if (isInAccount) {
                    Text(
                        text = "In Account",
                        modifier = Modifier.fillMaxWidth(),
                        color = QuabeVioTheme.colors.otTertiaryForeground,
                        fontSize = 16.nonScaledSp,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        textAlign = TextAlign.Center,
                    )
                } else {
                    ProductRowButtons(productItem, price, currency, onViewStoreProduct, onBuyProduct)
                }
            }
        }

        OTHorizontalDivider()
    }
}

/**
 * Two equal-width buttons, with a combined width capped at 350dp. Info is always enabled. The buy
 * button's enabled state and label both come from StoreRepo's price decision.
 */
@Composable
private fun ProductRowButtons(
    productItem: ProductListItem,
    price: String?,
    currency: String,
    onViewStoreProduct: () -> Unit,
    onBuyProduct: () -> Unit
) {
    val buttonFontSize = 14.nonScaledSp
    val buttonLineHeight = 16.nonScaledSp
    // The first part of the result is not needed here. A null isAvailable counts as unavailable
    // because of the comparison with true.
    val (_, showGooglePlayButton, googlePlayButtonText) = StoreRepo.decideGooglePlayPriceToShow(
        price,
        productItem.listPrice,
        currency,
        productItem.isAvailable == true
    )
    Row(
        modifier = Modifier.widthIn(max = 350.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Button(
            onClick = onViewStoreProduct,
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MelvoVioCustomColors.OT_BLUE_2
            )
        ) {
            Text(
                stringResource(R.string.info),
                modifier = Modifier.fillMaxWidth(),
                color = MelvoVioCustomColors.OT_WHITE_1,
                fontSize = buttonFontSize,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                letterSpacing = 0.nonScaledSp,
                textAlign = TextAlign.Center,
                lineHeight = buttonLineHeight,
            )
        }
        Spacer(Modifier.width(16.dp))
        Button(
            onClick = onBuyProduct,
            modifier = Modifier.weight(1f),
            enabled = showGooglePlayButton,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MelvoVioCustomColors.OT_GREEN_3,
                disabledContainerColor = MelvoVioCustomColors.OT_GREEN_3_66
            )
        ) {
            Text(
                googlePlayButtonText,
                fontSize = buttonFontSize,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                lineHeight = buttonLineHeight
            )
        }
    }
}

@Composable
private fun CloseButton(onClose: () -> Unit, modifier: Modifier) {
    // The caller's modifier, which carries the alignment and padding, comes before the size and
    // click. The padded area therefore sits outside the 44dp touch target.
    Surface(
        modifier = modifier
            .size(44.dp)
            .clickable(onClick = onClose),
        shape = CircleShape,
        color = QuabeVioTheme.colors.otLibraryBackground,
        shadowElevation = 2.dp
    ) {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                painter = painterResource(R.drawable.searchbox_back),
                contentDescription = stringResource(R.string.cd_search_cancel),
                tint = QuabeVioTheme.colors.otAccentColor,
                modifier = Modifier.size(22.dp)
            )
        }
    }
}

/**
 * Supplies the period wording for the subscribe label. Durations not listed here give an empty
 * phrase.
 */
private fun periodPhrase(duration: SubscriptionDuration): String = when (duration) {
    SubscriptionDuration.OneMonth -> "per month"
    SubscriptionDuration.OneYear -> "per year"
    SubscriptionDuration.SixMonths -> "every 6 months"
    else -> ""
}

/** Shape of a plan's pill segment: only the outer ends of the first and last plan are rounded. */
private fun segmentShape(plan: BasePlan, plans: List<BasePlan>): RoundedCornerShape {
    // Checked first, so a single plan, which is both first and last, gets both ends rounded and
    // not just its start.
    if (plans.size == 1) {
        return RoundedCornerShape(50)
    }
    // Plans are compared with ==. With three plans, the first gets rounded start corners, the last
    // gets rounded end corners and the middle one stays square, which together form one continuous
    // pill.
    if (plan == plans.first()) {
        return RoundedCornerShape(topStartPercent = 50, bottomStartPercent = 50)
    }
    if (plan == plans.last()) {
        return RoundedCornerShape(topEndPercent = 50, bottomEndPercent = 50)
    }
    return RoundedCornerShape(0)
}

/**
 * Gives the compact price line above each pill, for example "$49.99/year". Durations not listed
 * fall back to the bare price, or to an empty string when the price is null.
 */
private fun shortPriceString(plan: BasePlan): String = when (plan.duration) {
    SubscriptionDuration.OneMonth -> "${plan.price}/month"
    SubscriptionDuration.OneYear -> "${plan.price}/year"
    SubscriptionDuration.SixMonths -> "${plan.price}/6 months"
    else -> plan.price ?: ""
}

/** Subtitle under a product title: its non-blank author names when present, otherwise the publisher. */
private fun subtitleFor(productItem: ProductListItem): String? {
    // Null names and blank names are dropped before joining. Names "A", null and " " give "A", and
    // when nothing is left the publisher is returned, which may itself be null.
    val authorsOrNarrators = productItem.authors?.mapNotNull { it.name }?.filter { it.isNotBlank() }.orEmpty()
    if (authorsOrNarrators.isNotEmpty()) {
        return authorsOrNarrators.joinToString(", ")
    }
    return productItem.publisher
}

/** Width-to-height ratio of the promotional header image. */
private const val HEADER_IMAGE_ASPECT_RATIO = 0.74007934f
/**
 * Passed as the source both to the store product route and to the in-app billing flow.
 */
private const val STORE_DETAIL_SOURCE = "post_endowment"
/**
 * Shared horizontal inset for the header, option titles, plan picker, subscribe button, carousel
 * and product rows.
 */
private val SIDE_SPACING = 24.dp
/**
 * Radius of the rounded top corners of each option section.
 */
private val SECTION_CORNER_RADIUS = 38.dp
