package quabevio.melvovio.fragments.subscriptions.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.common.AutoSizeFontSizeToFitWidth
import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Chooses one of three button layouts for the selected plan, based on which offers it has. Every
 * layout passes the plan, possibly null, back through onPlanSelected.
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

    // A null plan or a null canShowOffer counts as false, so offers stay hidden unless the plan
    // explicitly allows them.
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
    val reoccurringPeriodAdverb: String? =
        getReoccurringAdverb(selectedPlanReoccurringDurationOrNull)


    // The billed line is dropped (null) when the price is missing, when it equals "Unknown Price"
    // in any letter case, or when no adverb is found for the duration. The buttons then show only
    // their main text.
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
            null
        }

    // Branch order matters: the two-offer layout is tested first, so the single-offer branches
    // below only run when exactly one of trial or intro price is present. If canShowOffer is not
    // true, any trial or intro price is ignored and the plain subscription button is shown.
    if (isTrialAndIntroOffersVisible &&
        selectedPlanTrialPeriodOfferOrNull != null &&
        selectedPlanIntroPriceOfTheBasePlanOrNull != null
    ) {
        PurchaseButtonTwoOffers(
            trialPeriod = selectedPlanTrialPeriodOfferOrNull,
            introOffer = selectedPlanIntroPriceOfTheBasePlanOrNull,
            selectedPlan = selectedPlan,
            onPlanSelected = onPlanSelected,
            buttonBackgroundColor = buttonBackgroundColor,
            buttonTextColor = buttonTextColor,
            buttonAdditionalInfoTextColorIfPlanSelected = buttonAdditionalInfoTextColorIfPlanSelected,
            buttonAdditionalInfoTextColorIfPlanNotSelected = buttonAdditionalInfoTextColorIfPlanNotSelected,
            selectedPlanBilledText = selectedPlanBilledText,
        )
    }else if (
        isTrialAndIntroOffersVisible &&
        selectedPlanTrialPeriodOfferOrNull != null
    ) {
        // Trial only, for example "Redeem my 7 days Free Trial" when trialPeriod is "7 days".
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
        // Intro offer only: the intro price string is shown as the main text unchanged.
        PurchaseButtonOneOfferInside(
            mainText = selectedPlanIntroPriceOfTheBasePlanOrNull,
            selectedPlan = selectedPlan,
            onClick = onPlanSelected,
            buttonBackGroundColor = buttonBackgroundColor,
            buttonTextColor = buttonAdditionalInfoTextColorIfPlanSelected,
            selectedPlanBilledText = selectedPlanBilledText,
        )
    } else {
        // This branch also runs when selectedPlan is null, and a tap then calls
        // onPlanSelected(null).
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
 * Plain purchase button with a 70.dp minimum height. It has room for the main text plus an
 * optional billed line.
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
        Column(
            modifier = Modifier.padding(vertical = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            AutoSizeFontSizeToFitWidth(
                text = mainText,
                style = 18.sp,
                color = buttonTextColor,
                font = QuabeVioTheme.typography.sourceSansPro,
                modifier = Modifier.fillMaxWidth(),
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Center
            )


            // Without billed text only the main line is drawn, and heightIn still holds the
            // minimum height.
            if (selectedPlanBilledText != null) {
                AutoSizeFontSizeToFitWidth(
                    text = selectedPlanBilledText,
                    style = 16.sp,
                    color = buttonTextColor,
                    font = QuabeVioTheme.typography.sourceSansPro,
                    modifier = Modifier.fillMaxWidth(),
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Single-offer button with a 60.dp minimum height. It keeps the Button's default content padding,
 * unlike the no-offer variant.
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

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            AutoSizeFontSizeToFitWidth(
                text = mainText,
                style = 18.sp,
                color = buttonTextColor,
                font = QuabeVioTheme.typography.sourceSansPro,
                modifier = Modifier.fillMaxWidth(),
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Center
            )


            if (selectedPlanBilledText != null) {
                AutoSizeFontSizeToFitWidth(
                    text = selectedPlanBilledText,
                    style = 16.sp,
                    color = buttonTextColor,
                    font = QuabeVioTheme.typography.sourceSansPro,
                    modifier = Modifier.fillMaxWidth(),
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
