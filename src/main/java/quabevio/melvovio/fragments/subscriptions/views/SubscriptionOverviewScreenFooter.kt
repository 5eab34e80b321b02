/*
 * Draws a full-width footer row with an optional back arrow on the left and Privacy and Terms of
 * Service text buttons pushed to the right. One text colour is picked per render from the
 * subscription's dark or light privacy colour, based on isDark, and is used for the arrow and both
 * buttons. A back tap goes to the first-run callback when one is given, otherwise to finish. The
 * companion functions open the two legal pages through SubscriptionUrlUtil.
 */
package quabevio.melvovio.fragments.subscriptions.views

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionUrlUtil
import quabevio.melvovio.fragments.subscriptions.stateModels.SubscriptionOverviewStateModel
import quabevio.melvovio.themes.colorData.toColor

internal class SubscriptionOverviewScreenFooter(
    private val privacyBackgroundColor: Color,
    private val isDark: Boolean,
    private val subscription: Subscription,
    private val overviewStateModel: SubscriptionOverviewStateModel,
    private val onFirstRunBackArrowPressed: (() -> Unit)?,
    private val finish: () -> Unit,
    private val context: Context,
) {
    /**
     * These take their own Context, so they can be called without building a footer.
     */
    companion object {
        /**
         * The terms link is a fragment on the same page that openPrivacyUrl opens.
         */
        fun openTermsUrl(context: Context) {
            SubscriptionUrlUtil.showUrl(context, url = "https://www.vendor.example/press/privacy.php#terms")
        }

        fun openPrivacyUrl(context: Context) {
            SubscriptionUrlUtil.showUrl(context, url = "https://www.vendor.example/press/privacy.php")
        }
    }

    @Composable
    fun invoke() {
        // The padding comes after background, so the coloured area also covers the 24dp top, 24dp
        // sides and 10dp bottom.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(privacyBackgroundColor)
                .padding(bottom = 10.dp)
                .padding(horizontal = 24.dp)
                .padding(top = 24.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Only one colour is consulted. With isDark true and privacyTextDarkColor null, the
            // result is null and the later fallback gives black, even if a light colour is set.
            val textColor = if (isDark) {
                subscription.privacyTextDarkColor?.toColor()
            } else {
                subscription.privacyTextColor?.toColor()
            }

            if (overviewStateModel.shouldShowBackButton) {
                // The null contentDescription gives the arrow no spoken label.
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    null,
                    Modifier.clickable {
                        // Each tap runs exactly one of the two callbacks.
                        if (onFirstRunBackArrowPressed != null) {
                            onFirstRunBackArrowPressed.invoke()
                        } else {
                            finish()
                        }
                    },
                    tint = textColor ?: Color.Black
                )
            }

            // The weighted spacer takes all leftover width, so the buttons sit at the right edge
            // whether or not the arrow is shown.
            Spacer(Modifier.weight(1f))

            OTTextOnlyButton(
                text = "Privacy",
                color = textColor ?: Color.Black,
                onClick = { openPrivacyUrl(context) },
                fontSize = 15.sp
            )
            OTTextOnlyButton(
                text = "Terms of Service",
                color = textColor ?: Color.Black,
                onClick = {  openTermsUrl(context) },
                fontSize = 15.sp
            )
        }
    }
}
