/*
 * Renders one subscription tile for the phone library grid. The tile is a 94dp column holding the
 * library image, a favorites toggle shown only in editing mode, a fixed icon and an optional
 * caption. Taps and long presses are routed by `editingMode` and `librarySub.IsValid()`: editing
 * mode goes to the favorite callbacks, valid subscriptions drill in, and invalid ones open a
 * subscription management page. The caption comes from the validity and expiration checks together
 * with the `slotsAvailable` flow.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates.subscription

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DataSaverOn
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.models.ExpirationStateEnum2
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.SubscriptionLibraryItem
import quabevio.melvovio.fragments.library.views.common.EditFavorites
import quabevio.melvovio.fragments.library.views.common.GridSubText
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionUrlUtil
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun LibraryPhoneGridSubscription(
    subscription: SubscriptionLibraryItem,
    editingMode: Boolean,
    onToggleFavorite: () -> Unit,
    onReorderFavorite: () -> Unit,
    onDrillInto: () -> Unit,
    onLongClick: () -> Unit
) {
    // The haptic and context values are read here during composition. The click lambdas run later,
    // outside composition, where composition locals cannot be read.
    val haptic = LocalHapticFeedback.current
    val context = LocalContext.current


    // The initial value of 0L fails the `> 0` check below, so no count text appears until the flow
    // emits a positive number. Collection pauses while the lifecycle is below STARTED.
    val expiresIn = subscription.slotsAvailable.collectAsStateWithLifecycle(0L)


    Column(
        modifier = Modifier
            .width(94.dp)
            .combinedClickable(
                onLongClick = {
                    when {
                        // In editing mode, a long press on a non-favorite matches no branch and
                        // does nothing. Haptic feedback fires only outside editing mode.
                        editingMode && subscription.isFavorite -> {
                            onReorderFavorite()
                        }

                        !editingMode -> {
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            onLongClick()
                        }

                    }
                },
                onClick = {
                    when {
                        // In editing mode, a tap toggles the favorite before validity is checked,
                        // so invalid subscriptions can still be toggled.
                        editingMode -> {
                            onToggleFavorite()
                        }

                        subscription.librarySub.IsValid() -> {
                            onDrillInto()
                        }

                        !subscription.librarySub.IsValid() -> {
                            // the subscription is expired. launch the subscription page
                            SubscriptionUrlUtil.determineSubscriptionManagementPage(
                                context,
                                subscription.librarySub,
                                SubscriptionLocationsEnum.EXPIRATION_WARNING
                            )
                        }


                    }
                })


        ,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally

    ) {
        // The tertiary background covers only the image and icon block, not the caption below it.
        Column(modifier = Modifier
            .background(QuabeVioTheme.colors.otTertiaryBackground),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 8.dp), contentAlignment = Alignment.Center){
                LibraryImage(
                    libraryItem = subscription,
                    libraryImageEnum = LibraryImageEnum.PHONE_GRID_SUBSCRIPTION,
                    shouldDim = false,
                    addShadow = false
                )
                if (editingMode){
                    // The toggle is aligned to the top-end corner of the Box, so it overlays the
                    // image instead of sitting beside it.
                    EditFavorites(isFavorite = subscription.isFavorite,
                        onToggleFavorite = onToggleFavorite,
                        modifier = Modifier
                            .align(
                                Alignment.TopEnd
                            )
                    )
                }
            }

            Spacer(modifier = Modifier.size(6.dp))

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                Icon(imageVector = Icons.Default.DataSaverOn, contentDescription = null, tint = QuabeVioTheme.colors.otTertiaryForeground)
            }

            Spacer(modifier = Modifier.size(6.dp))
        }


        // This is equivalent to `!IsValid() || isExpired(expirationState)`. Either failure shows
        // the expired caption. For example, a subscription that passes `IsValid()` but whose
        // `expirationState` counts as expired still shows it.
        if (!(subscription.librarySub.IsValid() && !ExpirationStateEnum2.isExpired(subscription.expirationState))
        ){
            GridSubText(
                text = stringResource(R.string.subscription_expired),
                expired = true
            )
        }
        else {


            // The count caption appears only when the slot count is positive. For example, 3 is
            // formatted into the string resource, while 0 or null leaves the tile with no caption
            // at all.
            if (expiresIn.value != null && expiresIn.value!! > 0) {
                // we have slots to consume
                GridSubText(
                    text = stringResource(R.string.subscription_select_x_more).format(expiresIn.value),
                    false
                )
            }
        }


    }
}
