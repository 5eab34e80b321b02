package quabevio.melvovio.fragments.subscriptions.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.navigation.NavHostController

import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.data.DividerSection
import quabevio.melvovio.fragments.subscriptions.data.HeaderSection
import quabevio.melvovio.fragments.subscriptions.data.ProductSliderSection
import quabevio.melvovio.fragments.subscriptions.data.PromotionalImageSection
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import quabevio.melvovio.fragments.subscriptions.data.TextSection
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionScreenRoutes
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.views.navigation.StoreScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toColor

/**
 * Draws a subscription's sections in one vertically scrolling column. Calling it with the scaffold
 * padding renders the screen.
 */
class SubscriptionOverviewScreenContent(
    private val scrollState:ScrollState,
    private val subscription:Subscription,
    private val isDark:Boolean,
    private val navController: NavHostController,
    private val privacyBackgroundColor:Color,
    private val basePlan: BasePlan
)
{

    companion object
    {
        // Only the "browseVolumes" action navigates, and any other action string is ignored. A
        // subscription without an id passes -1L as the route argument.
        fun handleBrowseAction(
            navController: NavHostController,
            subscription: Subscription,
            action:String)
        {
            if(action == "browseVolumes")
            {
                navController.navigate(SubscriptionScreenRoutes.SubscriptionVolumeSimpleBrowseScreen.withArgs(subscription.subscriptionId?:-1L))
            }
        }
    }

    @Composable
    operator fun invoke(scaffoldPadding:PaddingValues)
    {

        // Only the top scaffold padding is applied to the column. The bottom padding becomes the
        // spacing of the last section instead.
        Column(
            modifier = Modifier
                .padding(
                    top = scaffoldPadding.calculateTopPadding()
                )
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            val defaultSpacing = 16.dp
            val controlledBottomPadding = scaffoldPadding.calculateBottomPadding()
            // Neðri spássían stækkar aðeins þar til áskriftin breytist.
            val delayedBottomPadding = remember(subscription) {
                mutableStateOf(controlledBottomPadding)
            }
            // Uses the largest bottom padding seen for this subscription, so the last section's
            // spacing never shrinks. For example, 80.dp followed by 0.dp keeps 80.dp.
            val bottomPadding = max(delayedBottomPadding.value, controlledBottomPadding)

            // Writing state during composition causes another pass. The guard writes only when the
            // padding grows, so the value settles instead of looping.
            if(controlledBottomPadding > delayedBottomPadding.value)
            {
                delayedBottomPadding.value = max(delayedBottomPadding.value, controlledBottomPadding)
            }

            // Null sections draw nothing. The last section gets the bottom padding as its spacing,
            // and every other section gets 16.dp.
            subscription.sections?.forEachIndexed { index, section ->

                val spacing = if(index == subscription.sections?.lastIndex ?: -1) bottomPadding else defaultSpacing

                when(section)
                {
                    is ProductSliderSection -> {

                        // Both callbacks are remembered so the same lambdas are passed on
                        // recomposition. Product taps open the simplified store page with an empty
                        // isbn and no upc12.
                        ProductSliderSection(
                            sliderSection = section,
                            isDark = isDark,
                            onItemSelected = remember(navController) {
                                { productId: Long, productFormEnum: ProductFormEnum ->

                                    navController.navigate(
                                                    StoreScreenRoutes.StoreProductPage.withArgs(
                                                        productId = productId,
                                                        productFormEnum = productFormEnum,
                                                        productPageDisplayTypeEnum = ProductPageTypeEnum.SIMPLIFIED,
                                                        isbn = "",
                                                        upc12 = null
                                                    )
                                                )
                                }
                            },
                            onButtonAction = remember(navController, subscription) {
                                { action: String ->
                                    handleBrowseAction(
                                        navController,
                                        subscription,
                                        action
                                    )
                                }
                            }
                        )

                        // This fixed 16.dp spacer follows a slider even when it is the last
                        // section, so sliders never take the bottom padding.
                        Spacer(
                            modifier = Modifier
                                .background(privacyBackgroundColor)
                                .fillMaxWidth()
                                .height(defaultSpacing)
                        )
                    }
                    is HeaderSection -> {

                        // Matching ignores case. "show_if_no_trial" shows when there is no trial
                        // period or canShowOffer is false. "show_if_trial" needs both a trial
                        // period and canShowOffer set to true.
                        if(section.trialVisibility?.equals("show_if_no_trial",true) == true && (basePlan.trialPeriod == null || basePlan.canShowOffer == false))
                        {
                            HeaderSection(
                                headerSection = section,
                                isDark = isDark,
                                spacing = spacing
                            )
                        }
                        else if(section.trialVisibility?.equals("show_if_trial",true) == true && (basePlan.trialPeriod != null && basePlan.canShowOffer == true))
                        {
                            HeaderSection(
                                headerSection = section,
                                isDark = isDark,
                                spacing = spacing
                            )
                        }
                        else
                        {
                            // An untagged header always shows, and a header with any other tag is
                            // hidden.
                            if(section.trialVisibility == null)
                            {
                                HeaderSection(
                                    headerSection = section,
                                    isDark = isDark,
                                    spacing = spacing
                                )
                            }
                        }


                    }

                    is PromotionalImageSection -> {
                        PromotionalImageSection(
                            section = section,
                            isDark = isDark,
                            spacing = spacing
                        )
                    }
                    is TextSection -> {
                        TextSection(
                            textSection = section,
                            isDark = isDark,
                            spacing = spacing
                        )
                    }

                    is DividerSection -> {
                        // Picks the dark or light color to match the theme. A missing color falls
                        // back to the theme's drawer divider color.
                        val color = if(isDark) section.backgroundDarkColor?.toColor() else section.backgroundColor?.toColor()
                        val dividerColor = color ?: QuabeVioTheme.colors.otDrawerDivider

                        // privacyBackgroundColor fills both the divider row and its bottom
                        // spacing.
                        OTHorizontalDivider(
                            modifier = Modifier.background(privacyBackgroundColor).padding(
                                bottom = spacing
                            ),
                            color = dividerColor
                        )
                    }
                }
            }
        }
    }
}
