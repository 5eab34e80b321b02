/*
 * Builds the Compose UI for the subscription overview: feed sections such as headers, text,
 * promotional images and product sliders, the subscription and base-plan pickers, and the purchase
 * button. SubscriptionOverviewScreen reads the current subscription and base plan from the state
 * model and lays out a Scaffold whose bars and body come from composable lambdas it invokes.
 * PurchaseDetails resolves light or dark colours with fixed fallbacks and passes them down to the
 * pickers and to PurchaseButton. PurchaseButton chooses one of four button layouts from the
 * selected plan's trial and intro offers. The back handler reports a maybe-later analytics event
 * before leaving, using a start time and flags kept in remembered state that the content lambdas
 * also receive.
 */
package quabevio.melvovio.fragments.subscriptions.views

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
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
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController

import quabevio.melvovio.R
import quabevio.melvovio.common.AutoSizeFontSizeToFitWidth
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.firstRun.views.FR_FURTHEST_SCREEN
import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.data.Body
import quabevio.melvovio.fragments.subscriptions.data.HeaderSection
import quabevio.melvovio.fragments.subscriptions.data.Heading
import quabevio.melvovio.fragments.subscriptions.data.Image
import quabevio.melvovio.fragments.subscriptions.data.ProductImage
import quabevio.melvovio.fragments.subscriptions.data.ProductSliderSection
import quabevio.melvovio.fragments.subscriptions.data.PromotionalImageSection
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionDuration
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.data.TapActionImage
import quabevio.melvovio.fragments.subscriptions.data.TextDecorations
import quabevio.melvovio.fragments.subscriptions.data.TextSection
import quabevio.melvovio.fragments.subscriptions.repo.FeedTextDecorationType
import quabevio.melvovio.fragments.subscriptions.repo.createFlavorTextDecorationType
import quabevio.melvovio.fragments.subscriptions.stateModels.SubscriptionOverviewStateModel
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.util.StoreUtils
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors
import quabevio.melvovio.themes.colorData.toColor
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils
import quabevio.melvovio.util.UIUtils

import coil.compose.AsyncImage
import coil.request.ImageRequest

import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.analytics.otAnalyticsManager

import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

// Product cover with an optional title; nothing is shown for an unknown form or a missing id.
@Composable
fun RowScope.ProductImage(
    product: ProductImage,
    textColor: Color,
    onProductTapped: () -> Unit
) {
    // An unrecognised form string maps to UNKNOWN, and that value ends the composable before
    // anything is drawn.
    val productFormEnum = ProductFormEnum.getEnumFromProductFormString(product.productForm)
    if (productFormEnum == ProductFormEnum.UNKNOWN) return
    // A product without an id has no cover URL, so nothing is drawn for it either.
    val productId = product.productId ?: return
    // The cover URL is built from the id and the form, so the same id can give a different image
    // for each form.
    val imageUrl = StoreUtils.requestBitmapUrlForProductForm(
        productId,
        productFormEnum
    )

    // The fixed 80dp column width also bounds the title below, which wraps inside it and is cut
    // with an ellipsis after three lines.
    Column(
        modifier = Modifier
            .width(80.dp)
            .padding(vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The placeholder drawable shows while the cover loads. Only the image responds to taps,
        // not the title.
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
        // Copied to a local so the null check smart-casts it for Text.
        val title = product.title
        if (title != null) {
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

/**
 * Draws a section heading at 18sp bold, with the section's text decorations applied as spans.
 */
@Composable
private fun Heading(heading: Heading, darkMode: Boolean) {
    // Null, empty or whitespace-only text draws nothing, so a heading object with no text takes no
    // space.
    if (heading.text.isNullOrBlank()) return
    // Not null here, because of the blank check above.
    val annotatedString = getAnnotatedStringWithTextDecorations(
        heading.text,
        heading.textDecorations
    )
    // Dark mode reads only textDarkColor and light mode only textColor. If the chosen one is
    // missing, black is used in both modes.
    val textColor = (
        if (darkMode)
            heading.textDarkColor?.toColor()
        else
            heading.textColor?.toColor()
    ) ?: Color.Black
    // An alignment the heading does not supply falls back to centred.
    Text(
        text = annotatedString,
        modifier = Modifier.fillMaxWidth(),
        color = textColor,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        textAlign = heading.getAlignment() ?: TextAlign.Center,
    )
}


/**
 * Wraps the product slider's content in a Surface tinted with the section's colour for the current
 * theme.
 */
@Composable
internal fun ProductSliderSection(
    section: ProductSliderSection,
    darkMode: Boolean,
    onProductClicked: (productId: Long, productForm: ProductFormEnum) -> Unit,
    onDetailsClicked: (productCode: String) -> Unit
) {
    // The dark or light background field is chosen first, and only then is it converted, so a
    // missing dark colour does not fall back to the light one.
    val backgroundColor = if (darkMode)
        section.backgroundDarkColor
    else
        section.backgroundColor
    // The same resolved colour goes to both the Surface and the content, so the content can match
    // the surface behind it.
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

/**
 * Draws an optional heading, body and image stacked and centred, on the section's theme
 * background, with caller-supplied padding below.
 */
@Composable
internal fun PromotionalImageSection(
    section: PromotionalImageSection,
    darkMode: Boolean,
    bottomPadding: Dp
) {
    // Same theme choice as the other sections. A missing colour for the chosen theme becomes
    // white.
    val backgroundColor = if (darkMode)
        section.backgroundDarkColor
    else
        section.backgroundColor
    val color = backgroundColor?.toColor() ?: Color.White
    // When heading, body and image are all null, no column is emitted, so the background and
    // bottom padding take no space.
    if (section.heading != null || section.body != null || section.image != null) {
        // Background is applied before the padding modifiers, so the colour also fills the
        // horizontal and bottom padding.
        Column(
            modifier = Modifier
                .background(color)
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(bottom = bottomPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 4dp spacer belongs to the heading block and is only added when a heading exists.
            section.heading?.let {
                Heading(heading = it, darkMode = darkMode)
                Spacer(
                    modifier = Modifier
                        .height(4.dp)
                        .fillMaxWidth()
                )
            }
            // The body's own alignment wins. Centred is the default here, unlike the left default
            // used by TextSection and HeaderSection.
            section.body?.let {
                Body(
                    it,
                    darkMode,
                    it.getAlignment() ?: TextAlign.Center
                )
            }
            // FeedImage may still draw nothing if the image lacks either URL or its size.
            section.image?.let {
                FeedImage(
                    it,
                    darkMode,
                )
            }
        }
    }
}

/**
 * Picks the purchase button layout from the selected plan's offers. Offers count only when
 * canShowOffer is true.
 */
@Composable
private fun PurchaseButton(
    selectedPlan: BasePlan?,
    onPlanSelected: (BasePlan?) -> Unit,
    buttonBackgroundColor: Color,
    buttonTextColor: Color,
    buttonAdditionalInfoTextColorIfPlanSelected: Color,
    buttonAdditionalInfoTextColorIfPlanNotSelected: Color,
) {

    // A null plan gives false here, so with no selection only the no-offer button can be shown.
    val isTrialAndIntroOffersVisible =
        selectedPlan?.canShowOffer == true
    val selectedPlanTrialPeriodOfferOrNull =
        selectedPlan?.trialPeriod
    val selectedPlanIntroPriceOfTheBasePlanOrNull =
        selectedPlan?.introPriceOffer
    val selectedPlanBasePriceOrNull =
        selectedPlan?.price
    val selectedPlanReoccurringDurationOrNull =
        selectedPlan?.duration
    // Only one-month, six-month and one-year durations give an adverb. Any other duration yields
    // null, which also drops the billed line.
    val reoccurringPeriodAdverb: String? =
        getReoccurringAdverb(selectedPlanReoccurringDurationOrNull)


    // Example: price "$9.99" with a one-month plan gives "Billed monthly at $9.99". A price of
    // "Unknown Price", in any letter case, gives no billed line.
    val selectedPlanBilledText: String? =
        if (
            selectedPlanBasePriceOrNull != null &&
            selectedPlanBasePriceOrNull.equals("Unknown Price", ignoreCase = true).not() &&
            reoccurringPeriodAdverb != null
        ) {
            /**
            'Billed Monthly at $9.99'
             */
            "Billed $reoccurringPeriodAdverb at $selectedPlanBasePriceOrNull"
        } else {
            // Null makes each button layout leave out its second line.
            null
        }

    // Both offers present: the trial becomes a label over the button and the intro price becomes
    // its main text. Checks run in order, so a trial outranks an intro price when only one exists.
    if (isTrialAndIntroOffersVisible &&
        selectedPlanTrialPeriodOfferOrNull != null &&
        selectedPlanIntroPriceOfTheBasePlanOrNull != null
    ) {
        // The button's own text takes the selected-plan text colour as in the one-offer buttons;
        // the trial label sits on the button text colour with the not-selected text colour.
        PurchaseButtonTwoOffers(
            trialOffer = selectedPlanTrialPeriodOfferOrNull,
            reducedPriceOffer = selectedPlanIntroPriceOfTheBasePlanOrNull,
            plan = selectedPlan!!,
            onSubscribeClicked = onPlanSelected,
            containerColor = buttonBackgroundColor,
            borderColor = buttonTextColor,
            buttonSelectedTextColor = buttonAdditionalInfoTextColorIfPlanSelected,
            buttonTextColor = buttonAdditionalInfoTextColorIfPlanNotSelected,
            secondLine = selectedPlanBilledText,
        )
    }else if (
        isTrialAndIntroOffersVisible &&
        selectedPlanTrialPeriodOfferOrNull != null
    ) {
        // Trial only: the trial period is put into the main text. Example: a trialPeriod of
        // "7-day" reads "Redeem my 7-day Free Trial".
        PurchaseButtonOneOfferInside(
            mainText = "Redeem my ${selectedPlanTrialPeriodOfferOrNull} Free Trial",
            selectedPlan = selectedPlan,
            onClick = onPlanSelected,
            buttonBackGroundColor = buttonBackgroundColor,
            buttonTextColor = buttonAdditionalInfoTextColorIfPlanSelected,
            selectedPlanBilledText = selectedPlanBilledText,
        )
    }
    else if (isTrialAndIntroOffersVisible &&
        selectedPlanIntroPriceOfTheBasePlanOrNull != null
    ) {
        // Intro price only: the intro price string is shown as it stands as the main text.
        PurchaseButtonOneOfferInside(
            mainText = selectedPlanIntroPriceOfTheBasePlanOrNull,
            selectedPlan = selectedPlan,
            onClick = onPlanSelected,
            buttonBackGroundColor = buttonBackgroundColor,
            buttonTextColor = buttonAdditionalInfoTextColorIfPlanSelected,
            selectedPlanBilledText = selectedPlanBilledText,
        )
    } else {
        // No plan, offers not allowed, or neither offer present: a generic call to action with the
        // billed line when there is one.
        PurchaseButtonNoOffers(
            mainText = "Start my Subscription",
            selectedPlanBilledText = selectedPlanBilledText,
            selectedPlan = selectedPlan,
            onClick = onPlanSelected,
            buttonBackGroundColor = buttonBackgroundColor,
            buttonTextColor = buttonAdditionalInfoTextColorIfPlanSelected

        )
    }
}

/**
 * Full-width button at least 70dp tall. The button's default vertical content padding is set to
 * zero and replaced by 10dp padding on the inner column.
 */
@Composable
private fun PurchaseButtonNoOffers(
    mainText: String,
    selectedPlanBilledText: String?,
    selectedPlan: BasePlan?,
    onClick: (BasePlan?) -> Unit,
    buttonBackGroundColor: Color,
    buttonTextColor: Color,
) {

    // The plan is captured at composition, so the callback receives the plan shown on the button.
    // It may be null.
    Button(
        onClick = { onClick(selectedPlan) },
        modifier = Modifier
            .heightIn(min = 70.dp)
            .fillMaxWidth()
            .padding(horizontal = 24.dp),
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = buttonBackGroundColor
        ),
        elevation = ButtonDefaults.elevatedButtonElevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            disabledElevation = 0.dp
        ),
        contentPadding = PaddingValues(vertical = 0.dp)
    ) {
        // The main line is at most 18sp and the billed line at most 16sp. Each shrinks on its own
        // to fit the button width.
        Column(
            modifier = Modifier.padding(vertical = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // Both lines use the same text colour, which the caller passes as the selected-plan
            // text colour.
            AutoSizeFontSizeToFitWidth(
                text = mainText,
                maxFontSize = 18.sp,
                color = buttonTextColor,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                modifier = Modifier.fillMaxWidth(),
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Center
            )


            // With no billed text the button shows the main line alone, and the 70dp minimum
            // height still applies.
            if (selectedPlanBilledText != null) {
                AutoSizeFontSizeToFitWidth(
                    text = selectedPlanBilledText,
                    maxFontSize = 16.sp,
                    color = buttonTextColor,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    modifier = Modifier.fillMaxWidth(),
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Same layout as the no-offer button, but with a 60dp minimum height and the button's default
 * content padding.
 */
@Composable
private fun PurchaseButtonOneOfferInside(
    mainText: String,
    selectedPlan: BasePlan?,
    onClick: (BasePlan?) -> Unit,
    buttonBackGroundColor: Color,
    buttonTextColor: Color,
    selectedPlanBilledText: String?,
) {

    // The plan is captured at composition and handed back on click.
    Button(
        onClick = { onClick(selectedPlan) },
        modifier = Modifier
            .heightIn(min = 60.dp)
            .fillMaxWidth()
            .padding(horizontal = 24.dp),
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = buttonBackGroundColor
        ),
        elevation = ButtonDefaults.elevatedButtonElevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            disabledElevation = 0.dp
        ),
    ) {

        // The column has no padding of its own, so vertical spacing comes from the button's
        // default content padding.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // The main text is either the trial sentence or the raw intro price string.
            AutoSizeFontSizeToFitWidth(
                text = mainText,
                maxFontSize = 18.sp,
                color = buttonTextColor,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                modifier = Modifier.fillMaxWidth(),
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Center
            )


            // The billed line, when present, is drawn under the offer text in the same colour.
            if (selectedPlanBilledText != null) {
                AutoSizeFontSizeToFitWidth(
                    text = selectedPlanBilledText,
                    maxFontSize = 16.sp,
                    color = buttonTextColor,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    modifier = Modifier.fillMaxWidth(),
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Draws the intro price button with a trial label overlapping its top edge. The plan is non-null
 * here, unlike in the other layouts.
 */
@Composable
private fun PurchaseButtonTwoOffers(
    trialOffer: String,
    reducedPriceOffer: String,
    plan: BasePlan,
    onSubscribeClicked: (BasePlan) -> Unit,
    containerColor: Color,
    borderColor: Color,
    buttonSelectedTextColor: Color,
    buttonTextColor: Color,
    secondLine: String?
) {
    // The 14dp top padding and the label's -14dp offset cancel out. The label's top lands on the
    // Box's outer edge, and its lower part overlaps the button below.
    Box(
        modifier = Modifier
            .padding(top = 14.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The button has no minimum height, so its height follows the two text lines.
        Button(
            onClick = { onSubscribeClicked(plan) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = containerColor
            ),
            elevation = ButtonDefaults.elevatedButtonElevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                disabledElevation = 0.dp
            )
        ) {
            // 7dp vertical padding is added on top of the button's default content padding.
            Column(
                modifier = Modifier
                    .padding(vertical = 7.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Font size shrinks when the reduced price text does not fit the width
                val (reducedPriceTextSize, setReducedPriceTextSize) = remember { mutableStateOf(18.sp) }

                // The size reported back becomes the next maximum. Later recompositions start from
                // the reduced size instead of 18sp, and the state is not reset when the offer text
                // changes.
                AutoSizeFontSizeToFitWidth(
                    text = reducedPriceOffer,
                    maxFontSize = reducedPriceTextSize,
                    color = buttonSelectedTextColor,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    modifier = Modifier.fillMaxWidth(),
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center,
                    onFontSizeChanged = setReducedPriceTextSize
                )

                // The billed line uses the selected text colour, the same as the intro price line
                // above it.
                if (secondLine != null) {
                    AutoSizeFontSizeToFitWidth(
                        text = secondLine,
                        maxFontSize = 16.sp,
                        color = buttonSelectedTextColor,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        modifier = Modifier.fillMaxWidth(),
                        fontWeight = FontWeight.W600,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }

        // Trial label drawn over the top edge of the button
        Surface(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .absoluteOffset(y = (-14).dp),
            shape = RoundedCornerShape(3.dp),
            color = borderColor,
            border = BorderStroke(1.dp, borderColor),
        ) {
            // The label text adds " Free Trial" to the trial string, so a trialPeriod of "7-day"
            // reads "7-day Free Trial".
            Text(
                modifier = Modifier
                    .padding(horizontal = 10.dp, vertical = 3.dp),
                text = "$trialOffer Free Trial",
                fontSize = 15.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                fontWeight = FontWeight.W600,
                color = buttonTextColor,
            )
        }
    }
}

// Purchase details section: resolves its theme colours, shows an animated selection area and the purchase buttons.
@Composable
internal fun PurchaseDetails(
    subscriptionDetails: Subscription,
    plan: BasePlan,
    list: List<Subscription>,
    title: String,
    onSubscriptionClick: (Subscription) -> Unit,
    onBasePlanClick: (BasePlan) -> Unit,
    onSubscribeClick: (BasePlan?) -> Unit,
    onMayBeLaterClick: () -> Unit,
    hideSelection: Boolean,
    isDarkTheme: Boolean,
    subscriptionLocationsEnum: SubscriptionLocationsEnum
) {
    // May be null. Every colour below then falls back to its fixed default.
    val colors = subscriptionDetails.purchaseDetails
    // Each colour takes the dark or the light field by theme, then falls back to a fixed default
    // that is the same in both themes.
    val backgroundColor = if (isDarkTheme) colors?.backgroundDarkColor?.toColor() ?: Color(0xFFEBCA6D) else colors?.backgroundColor?.toColor() ?: Color(0xFFEBCA6D)
    val textColor = if (isDarkTheme) colors?.textDarkColor?.toColor() ?: Color(0xFF1B435A) else colors?.textColor?.toColor() ?: Color(0xFF1B435A)
    val buttonColor = if (isDarkTheme) colors?.buttonDarkColor?.toColor() ?: Color(0xFFFFFFFF) else colors?.buttonColor?.toColor() ?: Color(0xFFFFFFFF)
    val selectedColor = if (isDarkTheme) colors?.buttonSelectedDarkColor?.toColor() ?: Color(0xFF1B435A) else colors?.buttonSelectedColor?.toColor() ?: Color(0xFF1B435A)
    val borderColor = if (isDarkTheme) colors?.buttonBorderDarkColor?.toColor() ?: Color(0xFF0C2D32) else colors?.buttonBorderColor?.toColor() ?: Color(0xFF0C2D32)
    val buttonTextColor = if (isDarkTheme) colors?.buttonTextDarkColor?.toColor() ?: Color(0xFF1B435A) else colors?.buttonTextColor?.toColor() ?: Color(0xFF1B435A)
    val buttonTextSelectedColor = if (isDarkTheme) colors?.buttonSelectedTextDarkColor?.toColor() ?: Color(0xFFFFFFFF) else colors?.buttonSelectedTextColor?.toColor() ?: Color(0xFFFFFFFF)

    // The column fills the width and paints the resolved background behind the selection area, the
    // purchase button and the Maybe Later row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Top spacing above the selection area.
        Spacer(modifier = Modifier.height(15.dp))

        // Starts visible, so the pickers appear on first composition without waiting for the
        // delay.
        val showSelection = remember( )
        { mutableStateOf(true) }

        // Hide at once; show again after a short delay.
        LaunchedEffect(hideSelection) {
            // Because the effect is keyed on hideSelection, a switch to true during the
            // half-second wait cancels the pending reveal.
            if (hideSelection){
                showSelection.value = false
            } else {
                // On first composition with hideSelection false, the effect still waits half a
                // second and then sets a value that is already true.
                delay(0.5.seconds)
                showSelection.value = true
            }
        }

        // The purchase button below stays outside the animation, so it remains visible while the
        // pickers collapse.
        AnimatedVisibility(showSelection.value) {
            // The arguments are positional and must follow the order of PurchaseDetailsContent's
            // parameters.
            PurchaseDetailsContent(
                list,
                onSubscriptionClick,
                subscriptionDetails,
                textColor,
                title,
                buttonTextColor,
                buttonTextSelectedColor,
                buttonColor,
                selectedColor,
                borderColor,
                onBasePlanClick,
                plan
            )
        }

        // Positional colour mapping: background is the selected colour, the trial label uses the
        // button colour, the main text uses the selected text colour, and the label text uses the
        // unselected button text colour.
        PurchaseButton(plan, onSubscribeClick, selectedColor, buttonColor, buttonTextSelectedColor, buttonTextColor)

        // The account-details location gets a 10dp spacer instead of the Maybe Later link.
        if (subscriptionLocationsEnum != SubscriptionLocationsEnum.ACCOUNT_DETAILS) {

            // An underlined text-only button in the section's text colour.
            OTTextOnlyButton(
                "Maybe Later",
                textColor,
                onClick = onMayBeLaterClick,
                fontSize = 15.sp,
                textDecoration = TextDecoration.Underline)
        }   else {
            // Keeps a small bottom gap when the Maybe Later link is left out.
            Spacer(modifier = Modifier.height(10.dp))

        }
    }
}

/**
 * Draws a tappable image at the same 80dp by 120dp size as a product cover, with no title.
 */
@Composable
fun TapActionImage(actionImage: TapActionImage, onImageTapped: () -> Unit) {
    // Width and padding match ProductImage, so both kinds can sit side by side in one row.
    Column(
        modifier = Modifier
            .width(80.dp)
            .padding(vertical = 10.dp)
    ) {
        // Read once so the image request is built with the composition's context.
        val context = LocalContext.current
        // The URL is used as given. The placeholder shows while it loads.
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

/**
 * Draws a section body on the section's theme background, left-aligned unless the body supplies an
 * alignment.
 */
@Composable
internal fun TextSection(
    item: TextSection,
    isDarkTheme: Boolean,
    contentPaddingBottom: Dp
) {
    // A missing colour for the current theme becomes white. The light colour is not used as a
    // fallback in dark mode.
    val backgroundColor = if(isDarkTheme) {
        item.backgroundDarkColor?.toColor()
    }
    else {
        item.backgroundColor?.toColor()
    } ?: Color.White

    // Background is applied before the padding, so the colour fills the 16dp sides and the bottom
    // padding.
    Box(
        modifier = Modifier
            .background(backgroundColor)
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(bottom = contentPaddingBottom)
        , contentAlignment = Alignment.TopStart
    ) {
        // With no body the Box is still drawn, as coloured padding only.
        item.body?.let {
            Body(
                body = it,
                isDark = isDarkTheme,
                it.getAlignment() ?: TextAlign.Left
            )
        }
    }
}

/**
 * Returns the text with one span per usable decoration. Decorations that overlap are all applied.
 */
fun getAnnotatedStringWithTextDecorations(
    text: String,
    textDecorations: List<TextDecorations>?
) = buildAnnotatedString {
    // The full text is appended first, because spans index into the text by character position.
    append(text)
    // A null list gives plain text. An entry missing its type, start or length is skipped.
    textDecorations?.forEach { textDecorationItem ->
        if (
            textDecorationItem.type != null &&
            textDecorationItem.start != null &&
            textDecorationItem.length != null
        ) {
            // The type string is mapped to a decoration type. Types with no case below produce no
            // span.
            val spanStyle = when (createFlavorTextDecorationType(textDecorationItem.type)) {
                // Line-through style.
                FeedTextDecorationType.STRIKETHROUGH -> {
                    SpanStyle(
                        textDecoration = TextDecoration.LineThrough
                    )
                }

                // Plain underline.
                FeedTextDecorationType.UNDERLINE -> {
                    SpanStyle(
                        textDecoration = TextDecoration.Underline
                    )
                }

                // Italic only. Weight and decoration are left as they are.
                FeedTextDecorationType.ITALIC -> {
                    SpanStyle(
                        fontStyle = FontStyle.Italic
                    )
                }

                // Bold weight.
                FeedTextDecorationType.BOLD -> {
                    SpanStyle(
                        fontWeight = FontWeight.Bold
                    )
                }

                // Semi-bold weight.
                FeedTextDecorationType.SEMIBOLD -> {
                    SpanStyle(
                        fontWeight = FontWeight.SemiBold
                    )
                }

                // Drawn with the same plain underline as UNDERLINE.
                FeedTextDecorationType.WAVY_UNDERLINE -> {
                    SpanStyle(
                        textDecoration = TextDecoration.Underline
                    )
                }

                else -> null
            }
            // Example: "Save 50% today" with start 5 and length 3 styles indices 5 to 7, which is
            // "50%". The end index is exclusive.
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
 * Maps a plan duration to the adverb used in "Billed <adverb> at <price>". Null and any unlisted
 * duration give null.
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

/**
 * One base-plan button showing the duration title over the price, filled when selected and
 * outlined otherwise.
 */
@Composable
internal fun BasePlanItem(
    plan: BasePlan,
    onBasePlanSelected: (BasePlan) -> Unit,
    selectedPlan: BasePlan?,
    buttonTextColor: Color,
    selectedTextColor: Color,
    outlinedContainerColor: Color,
    selectedContainerColor: Color,
    borderColor: Color,
    discountText: String?,
    discountTextColor: Color
) {
    // The duration enum carries its own string resource, so the title follows the device locale.
    val planDurationText = stringResource(plan.duration.titleRes)
    // The newline puts the price on a second line inside the same button.
    val buttonText = "$planDurationText\n${plan.price}"
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Plans are matched by basePlanId, so a different object with the same id still counts as
        // selected. A null selection makes every item unselected.
        if (plan.basePlanId == selectedPlan?.basePlanId) {
            // A filled button with no border, so the selected plan stands out from the outlined
            // ones.
            Button(
                // The plan is already selected, so tapping does nothing
                onClick = {},
                modifier = Modifier.padding(horizontal = 2.dp),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = selectedContainerColor
                ),
                elevation = ButtonDefaults.elevatedButtonElevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp,
                    disabledElevation = 0.dp
                )
            ) {
                // Uses the selected text colour on the selected container colour.
                Text(
                    text = buttonText,
                    color = selectedTextColor,
                    fontSize = 15.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    letterSpacing = 0.sp,
                    textAlign = TextAlign.Center
                )
            }
        } else {
            // Outlined button with a 1dp border. Tapping reports this plan to the caller, which is
            // expected to make it the selection.
            OutlinedButton(
                onClick = {
                    onBasePlanSelected(plan)
                },
                modifier = Modifier.padding(horizontal = 2.dp),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = outlinedContainerColor
                ),
                elevation = ButtonDefaults.elevatedButtonElevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp,
                    disabledElevation = 0.dp
                ),
                border = BorderStroke(1.dp, color = borderColor)
            ) {
                // Uses the unselected text colour on the outlined container colour.
                Text(
                    text = buttonText,
                    color = buttonTextColor,
                    fontSize = 15.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    letterSpacing = 0.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
        // The discount line appears only under a one-year plan, and only when discount text is
        // supplied.
        if (plan.duration == SubscriptionDuration.OneYear && discountText != null) {
            // 14sp, below the button, in the colour the caller passes.
            Text(
                text = discountText,
                color = discountTextColor,
                fontSize = 14.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        }
    }
}

/**
 * Draws a fixed title and a centred horizontal row of base-plan buttons. Every item gets the same
 * selection and colours.
 */
@Composable
fun ColumnScope.BasePlanSelection(
    basePlans: List<BasePlan>,
    onStudyPlanSelected: (BasePlan) -> Unit,
    selectedPlan: BasePlan,
    titleColor: Color,
    buttonTextColor: Color,
    selectedTextColor: Color,
    outlinedContainerColor: Color,
    selectedContainerColor: Color,
    borderColor: Color,
    discountText: String?
) {
    // The title colour is reused for each item's discount text.
    Text(
        "Choose your plan:",
        color = titleColor,
        fontSize = 18.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        textAlign = TextAlign.Center
    )

    // The 24dp side padding matches the purchase buttons' inset.
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp),
        horizontalArrangement = Arrangement.Center
    ) {
        // Items are built by index, so each item reads its plan from the list at that position.
        items(
            count = basePlans.size,
            itemContent = { index ->
                val plan = basePlans[index]
                BasePlanItem(
                    plan = plan,
                    onBasePlanSelected = onStudyPlanSelected,
                    selectedPlan = selectedPlan,
                    buttonTextColor = buttonTextColor,
                    selectedTextColor = selectedTextColor,
                    outlinedContainerColor = outlinedContainerColor,
                    selectedContainerColor = selectedContainerColor,
                    discountText = discountText,
                    borderColor = borderColor,
                    discountTextColor = titleColor
                )
            }
        )
    }
}

// Brand logo pinned to the top of the row and shifted down over the content below it
@Composable
internal fun RowScope.BrandLogoImage(logoUrl: String) {
    // The y offset moves only where the logo is drawn, not the space it takes in layout, so it can
    // overlap what follows.
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current).data(logoUrl).build(),
        contentDescription = null,
        modifier = Modifier.height(50.dp).align(Alignment.Top).offset(y = 40.dp)
    )
}

/**
 * Draws a large heading over a body on the section's theme background. The body is left-aligned
 * unless it supplies an alignment.
 */
@Composable
internal fun HeaderSection(section: HeaderSection, isDark: Boolean, bottomSpacing: Dp) {
    // A missing colour for the current theme becomes white.
    Surface(
        color = (if (isDark) section.backgroundDarkColor else section.backgroundColor)?.toColor() ?: Color.White
    ) {
        // The 24dp horizontal padding and the caller's bottom spacing sit inside the Surface, so
        // they take its colour.
        Column(
            modifier = Modifier.padding(horizontal = 24.dp).padding(bottom = bottomSpacing),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // BigHeader draws nothing when the heading text is blank.
            section.heading?.let { heading -> BigHeader(heading, isDark) }
            // The 7dp gap is added even when there is no heading.
            Spacer(Modifier.height(7.dp))
            // Left is this section's default alignment for the body.
            section.body?.let { body -> Body(body, isDark, body.getAlignment() ?: TextAlign.Left) }
        }
    }
}

/**
 * Draws an image sized by its declared aspect ratio, using the dark URL in dark theme.
 */
@Composable
private fun FeedImage(image: Image, isDark: Boolean) {
    // The image is drawn only when both URLs are non-blank and both dimensions are present, in
    // either theme.
    if (image.url.isNullOrBlank() || image.urlDark.isNullOrBlank() || image.width == null || image.height == null) {
        return
    }
    // Example: width 1200 and height 600 give a ratio of 2.0, so the image is half as tall as it
    // is wide.
    val sectionHeightPercentage = if (image.width != null && image.height != null) {
        Modifier.aspectRatio(image.width!!.toFloat().div(image.height!!.toFloat()))
    } else {
        Modifier
    }
    // The request data is the dark URL when isDark is true and the light URL otherwise.
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current).data(
            when (isDark) {
                true -> image.urlDark
                else -> image.url
            }
        ).build(),
        contentDescription = null,
        modifier = sectionHeightPercentage,
        contentScale = ContentScale.Fit
    )
}

/**
 * Draws a 24sp bold heading. Null or blank text draws nothing.
 */
@Composable
fun BigHeader(heading: Heading, isDark: Boolean) {
    // The elvis return leaves the composable before Text is called, so a blank heading emits
    // nothing at all.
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
        textAlign = heading.getAlignment() ?: TextAlign.Center
    )
}

/**
 * Draws body text at 16sp with its decorations, using the alignment chosen by the caller.
 */
@Composable
private fun Body(body: Body, isDark: Boolean, alignment: TextAlign) {
    // Dark theme reads only textDarkColor. If the chosen colour is missing, the text is black in
    // either theme.
    val color = (if (isDark) body.textDarkColor else body.textColor)?.toColor()
    // Null or blank text returns before Text is called, so no empty line is laid out.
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

/**
 * One subscription chip, filled when it matches the selection by id and outlined otherwise.
 */
@Composable
internal fun SubscriptionItem(
    subscription: Subscription,
    onSelected:((Subscription) -> Unit),
    selected: Subscription,
    buttonTextColor: Color,
    selectedTextColor: Color,
    unselectedContainerColor: Color,
    selectedContainerColor: Color,
    borderColor: Color
){
    // Nothing is drawn unless both subscriptions carry an id
    if (subscription.subscriptionId == null || selected.subscriptionId == null){
        // Ends the composable without drawing anything.
        return
    }
    // Matching by id makes equal-id copies count as the selected item.
    if (subscription.subscriptionId == selected.subscriptionId) {
        // Shape, colours and zero elevation mirror the selected style used by BasePlanItem.
        val shape = RoundedCornerShape(4.dp)
        val colors = ButtonDefaults.buttonColors(
            containerColor = selectedContainerColor
        )
        val elevation =
            ButtonDefaults.elevatedButtonElevation(defaultElevation = 0.dp, pressedElevation = 0.dp, disabledElevation = 0.dp)
        val modifier = Modifier.padding(horizontal = 2.dp)
        // Remembered no-op, so tapping the selected chip changes nothing.
        val onClick = remember { {} }
        val contentPadding = PaddingValues(0.dp)
        val interactionSource = null
        // Label fallback order: abbrTitle, then flavor in upper case, then the unknown string
        // resource.
        val content: @Composable RowScope.() -> Unit = {
            Text(
                modifier = Modifier.padding(horizontal = 5.dp),
                text = subscription.abbrTitle ?: subscription.flavor?.uppercase() ?: stringResource(
                    R.string.unknown
                ),
                color = selectedTextColor,
                textAlign = TextAlign.Center,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                fontSize = 15.sp,
                letterSpacing = 0.sp
            )
        }
        // A filled button with no border. Zero content padding leaves only the label's 5dp side
        // padding.
        Button(
            modifier = modifier,
            onClick = onClick,
            contentPadding = contentPadding,
            shape = shape,
            colors = colors,
            elevation = elevation,
            border = null,
            interactionSource = interactionSource,
            content = content
        )
    } else {

        // Same 2dp spacing as the selected chip, so chips keep even gaps whatever their state.
        val modifier = Modifier.padding(horizontal = 2.dp)
        // Keyed on the callback and the subscription, so a new click lambda is made only when one
        // of them changes.
        val onClick = remember(onSelected, subscription) { {onSelected(subscription)} }
        val shape = RoundedCornerShape(4.dp)
        // The 1dp border in the supplied border colour marks a chip that is not selected.
        val border = BorderStroke(
            width = 1.dp,
            borderColor
        )
        // The outlined colours are given only a container colour, so other button colours keep
        // their defaults.
        val colors = ButtonDefaults.outlinedButtonColors(containerColor = unselectedContainerColor)
        // Elevation is zero in every state, matching the selected chip.
        val elevation =
            ButtonDefaults.elevatedButtonElevation(defaultElevation = 0.dp, pressedElevation = 0.dp, disabledElevation = 0.dp)
        // Zero content padding leaves only the label's 5dp side padding.
        val contentPadding = PaddingValues(0.dp)
        val interactionSource = null
        // Same label fallback order as the selected chip, in the unselected text colour.
        val content: @Composable RowScope.() -> Unit = {
            Text(
                modifier = Modifier.padding(horizontal = 5.dp),
                text = subscription.abbrTitle ?: subscription.flavor?.uppercase() ?: stringResource(
                    R.string.unknown
                ),
                color = buttonTextColor,
                textAlign = TextAlign.Center,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                fontSize = 15.sp,
                letterSpacing = 0.sp
            )
        }
        // Tapping reports this subscription through onSelected.
        OutlinedButton(
            modifier = modifier,
            onClick = onClick,
            contentPadding = contentPadding,
            shape = shape,
            colors = colors,
            elevation = elevation,
            border = border,
            interactionSource = interactionSource,
            content = content
        )
    }
}

/**
 * Side margin, in dp, for the subscription chip row.
 */
private const val FEATURE_LIST_EDGE_MARGIN_DP = 24f

/**
 * Entry composable for the overview. It closes the screen when there is no subscription or no base
 * plan, and draws nothing while no plan is selected.
 */
@Composable
fun SubscriptionOverviewScreen(
    overviewStateModel: SubscriptionOverviewStateModel,
    navController: NavHostController,
    finish: () -> Unit,
    navigateToDownloadsScreenIfFirstRun: (() -> Unit)?,
    isFromFirstRun: Boolean
) {
    // Time of first composition, in milliseconds. Remembering it keeps the maybe-later screen
    // duration measured from when the screen first appeared.
    val screenStart = remember { mutableStateOf(System.currentTimeMillis()) }
    // Analytics flags that the content lambdas receive. They persist across recompositions and are
    // read when the event is logged.
    val flavorChanged = remember { mutableStateOf(false) }
    val scrolled = remember { mutableStateOf(false) }
    val resubscriptionAttempted = remember { mutableStateOf(false) }
    val scrollState = rememberScrollState()
    val context = LocalContext.current
    // Collecting the reading mode recomposes the screen when the theme changes.
    val isDarkTheme = ReadingModeThemeEnum.isDarkTheme(
        ReadingModeUtils.getInstance().readingMode.collectAsStateWithLifecycle().value
    )

    // Keyed on Unit, so the furthest first-run screen is recorded once per entry into composition.
    LaunchedEffect(Unit) {
        if (isFromFirstRun) {
            FR_FURTHEST_SCREEN.setFurthest(FR_FURTHEST_SCREEN.SUBSCRIPTION_PURCHASE)
        }
    }

    // Rebuilt only when the model or the first-run flag changes, so the back handler keeps a
    // stable reference.
    val handleMaybeLater = remember(overviewStateModel, isFromFirstRun) {
        {
            logMaybeLater(
                model = overviewStateModel,
                screenStart = screenStart,
                flavorChanged = flavorChanged,
                scrolled = scrolled,
                isFromFirstRun = isFromFirstRun
            )
        }
    }
    // The callback passed to BackHandler, keyed on the three callbacks it wraps.
    val handleBack = remember(handleMaybeLater, navigateToDownloadsScreenIfFirstRun, finish) {
        {
            onBackPressed(handleMaybeLater, navigateToDownloadsScreenIfFirstRun, finish)
        }
    }

    // Registered before the early returns below, so back still logs and leaves even when no
    // content is drawn.
    BackHandler(onBack = handleBack)

    // Read into a local so the null check smart-casts it for the rest of the function.
    val subscription = overviewStateModel.subscription
    // No subscription, or one with no base plans, closes the screen during composition and draws
    // nothing.
    if (subscription == null || subscription.basePlans.isEmpty()) {
        finish()
        return
    }
    // With no selected plan nothing is drawn, but the screen stays open.
    val plan = overviewStateModel.basePlan ?: return

    val isScrolledState = remember {
        derivedStateOf { markScrolled(scrollState, scrolled) }
    }

    // The privacy background colour for the current theme, or white when the subscription does not
    // supply one.
    val background = if (isDarkTheme) {
        subscription.privacyBackgroundDarkColor?.toColor()
    } else {
        subscription.privacyBackgroundColor?.toColor()
    } ?: Color(0xffffffff)

    // Tied to this composition and handed to the bottom bar content.
    val coroutineScope = rememberCoroutineScope()

    // Tablets get a 1dp border around the whole Scaffold.
    Scaffold(
        modifier = if (UIUtils.isTablet()) Modifier.border(
            1.dp,
            MelvoVioCustomColors.OT_BLACK_1
        ) else Modifier,
        topBar = {
            SubscriptionOverviewScreenFooter(
                privacyBackgroundColor = background,
                isDark = isDarkTheme,
                subscription = subscription,
                overviewStateModel = overviewStateModel,
                onFirstRunBackArrowPressed = navigateToDownloadsScreenIfFirstRun,
                finish = finish,
                context = context
            ).invoke()
        },
        bottomBar = {
            SubscriptionOverviewScreenContent(
                subscription = subscription,
                basePlan = plan,
                overviewStateModel = overviewStateModel,
                scope = coroutineScope,
                scrollState = scrollState,
                onMaybeLater = handleMaybeLater,
                finish = finish,
                isDark = isDarkTheme,
                analyticsChangedFlavor = flavorChanged,
                analyticsChangedBasePlan = resubscriptionAttempted,
                firstSeenTime = screenStart,
                analyticsDidScroll = scrolled
            )
        }) {
        // The returned lambda is invoked with the Scaffold's inner padding so the body clears both
        // bars.
        SubscriptionOverviewScreenContent(
            scrollState = scrollState,
            subscription = subscription,
            isDark = isDarkTheme,
            navController = navController,
            privacyBackgroundColor = background,
            basePlan = plan
        ).invoke(it)
    }
}

/**
 * Sets the scrolled flag once the scroll offset passes zero. It never clears it.
 */
private fun markScrolled(scrollState: ScrollState, scrolled: MutableState<Boolean>) {
    // Offset 0 means the content is still at the top.
    if (scrollState.value > 0) {
        // Only ever set to true, so scrolling back to the top still counts as scrolled.
        scrolled.value = true
    }
}

// Reports that the user left the subscription pitch without buying.
private fun logMaybeLater(
    model: SubscriptionOverviewStateModel,
    screenStart: MutableState<Long>,
    flavorChanged: MutableState<Boolean>,
    scrolled: MutableState<Boolean>,
    isFromFirstRun: Boolean
) {
    // Eligibility covers every subscription in the model, not only the one on screen.
    val atLeastOneSubscriptionHasTrial =
        model.subscriptions.any { it.atLeastOneBasePlanHasAnIntroOffer() }

    // Whole seconds, using integer division. Example: 12,750 ms gives 12.
    val screenDuration =
        (System.currentTimeMillis() - screenStart.value) / 1_000
    // The third argument of this call is true, which the first-run event below does not pass. The
    // pitch variant is read from the cached experiment variant by its numeric experiment id.
    AnalyticsDelegate.logEvent(
        "store",
        "subscription_maybe_later",
        true,
        AnalyticsParam("subscription_buy_source", model.fromLocation.buySource),
        AnalyticsParam("screen_duration", screenDuration),
        AnalyticsParam("changed_flavor", flavorChanged.value),
        AnalyticsParam("eligible_for_intro_offer", atLeastOneSubscriptionHasTrial),
        AnalyticsParam("scrolled", scrolled.value),
        AnalyticsParam(
            "subscription_pitch_variant",
            otAnalyticsManager.Instance().GetCachedExperimentVariant(20250309)
        )
    )
    // On first run, a screen-completion event records the move from the subscription screen to
    // downloads.
    if (isFromFirstRun) {
        // Also reports the furthest first-run screen reached, as recorded by the effect in
        // SubscriptionOverviewScreen.
        AnalyticsDelegate.logEvent(
            "first_run",
            "complete_screen",
            AnalyticsParam("prev_screen", "subscription_purchase"),
            AnalyticsParam("next_screen", "downloads"),
            AnalyticsParam(
                "furthest_screen",
                FR_FURTHEST_SCREEN.furthestScreen.analyticsName
            )
        )
    }
}

/** The overview's back action with its three callbacks, as the navigation's back thunk runs it. */
fun SubscriptionOverviewNavigation(
    handleMaybeLater: () -> Unit,
    navigateToDownloadsScreenIfFirstRun: () -> Unit,
    finish: () -> Unit,
) = onBackPressed(handleMaybeLater, navigateToDownloadsScreenIfFirstRun, finish)

/**
 * Always logs maybe-later first, then leaves the screen.
 */
private fun onBackPressed(
    handleMaybeLater: () -> Unit,
    navigateToDownloadsScreenIfFirstRun: (() -> Unit)?,
    finish: () -> Unit
) {
    // Runs before navigation, so the logged duration and flags reflect the screen as it was left.
    handleMaybeLater()
    // The invoke returns Unit, which is not null, so finish runs only when no first-run callback
    // was given.
    navigateToDownloadsScreenIfFirstRun?.invoke() ?: finish()
}

/**
 * Draws an optional promotion tag and a centred row of subscription chips. All chips share one
 * selection.
 */
@Composable
internal fun ColumnScope.SubscriptionSelection(
    subscriptions: List<Subscription>,
    onSubscriptionClicked: (Subscription) -> Unit,
    selected: Subscription,
    privacyTextColor: Color,
    promotionTag: String?,
    background: Color,
    rightColor: Color,
    separatorColor: Color,
    selectedLogoBackground: Color,
    unselectedLogoBackground: Color
) {
    // The tag line is left out entirely when promotionTag is null.
    if (promotionTag != null) {
        Text(
            text = promotionTag,
            color = privacyTextColor,
            fontSize = 18.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Center
        )
    }
    // Chips are centred when they fit, and the row scrolls sideways when they do not.
    LazyRow(
        modifier = Modifier.fillMaxWidth().padding(horizontal = FEATURE_LIST_EDGE_MARGIN_DP.dp),
        horizontalArrangement = Arrangement.Center
    ) {
        // Items are keyed by position. Each chip compares itself to selected by subscriptionId.
        items(subscriptions) {
            // The selection's colours arrive in the order of the item's: button text, selected
            // text, unselected and selected container, border.
            SubscriptionItem(
                subscription = it,
                selected = selected,
                onSelected = onSubscriptionClicked,
                buttonTextColor = background,
                selectedTextColor = rightColor,
                unselectedContainerColor = separatorColor,
                selectedContainerColor = selectedLogoBackground,
                borderColor = unselectedLogoBackground
            )
        }
    }
}

/** A product slider section's content: its products and details link, on the section's colour. */
@Composable
private fun ProductSliderSectionContent(
    color: Color,
    section: ProductSliderSection,
    darkMode: Boolean,
    onProductClicked: (productId: Long, productForm: ProductFormEnum) -> Unit,
    onDetailsClicked: (productCode: String) -> Unit,
) = ProductSliderSectionLambda(color, section, darkMode, onProductClicked, onDetailsClicked).invoke()

/** The selection area of the purchase details: subscription picker above the base-plan picker. */
@Composable
private fun androidx.compose.animation.AnimatedVisibilityScope.PurchaseDetailsContent(
    list: List<Subscription>,
    onSubscriptionClick: (Subscription) -> Unit,
    subscriptionDetails: Subscription,
    textColor: Color,
    title: String,
    buttonTextColor: Color,
    buttonTextSelectedColor: Color,
    buttonColor: Color,
    selectedColor: Color,
    borderColor: Color,
    onBasePlanClick: (BasePlan) -> Unit,
    plan: BasePlan,
) = PurchaseDetailsAnimatedContent(
    list, onSubscriptionClick, subscriptionDetails, textColor, title, buttonTextColor,
    buttonTextSelectedColor, buttonColor, selectedColor, borderColor, onBasePlanClick, plan,
).invoke(this)
