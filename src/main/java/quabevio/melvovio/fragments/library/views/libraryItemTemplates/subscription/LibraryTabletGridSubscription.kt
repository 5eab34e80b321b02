/*
 * Draws one subscription tile for the tablet library grid. The tile is a fixed-size card holding
 * the item's image, an optional favorite toggle over the image, an icon row, and a status line
 * underneath. Taps and long presses go to two private helpers, which pick an action from the
 * editable flag and the subscription's validity at the moment of the gesture. The status line is
 * driven by the subscription's slotsAvailable flow, which is collected with lifecycle awareness.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates.subscription

import android.content.Context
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DataSaverOn
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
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
import quabevio.melvovio.fragments.library.views.common.GridSubText
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.fragments.library.views.common.EditFavorites
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionUrlUtil
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * The tile holds no state of its own, so every action is handed back through the callbacks the
 * caller passes in.
 */
@Composable
fun LibraryTabletGridSubscription(
    subscription: SubscriptionLibraryItem,
    editable: Boolean,
    onToggleFavorite: () -> Unit,
    onReorderFavorite: () -> Unit,
    onDrillInto: () -> Unit,
    onLongClick: () -> Unit,
) {

    val c = LocalContext.current
    val haptic = LocalHapticFeedback.current
    // The context and haptic objects are read from composition locals here and passed to the
    // helpers, because plain non-composable functions cannot read CompositionLocals.
    val modifier = Modifier
        .size(width = 138.dp, height = 198.dp)
        .combinedClickable(
            onClick = {
                onSubscriptionClick(
                    editable,
                    onToggleFavorite,
                    subscription,
                    onDrillInto,
                    c
                )
            },
            onLongClick = {
                onCardLongClick(editable, subscription, onReorderFavorite, haptic, onLongClick)
            }
        )

    val bgColor = QuabeVioTheme.colors.otTertiaryBackground
    Column (modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment =  Alignment.CenterHorizontally){

        // weight(1f) lets this background block take whatever height the status text leaves in the
        // fixed 198 dp card, so the card keeps the same size with or without text.
        Column (modifier = Modifier
            .background(bgColor)
            .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment =  Alignment.CenterHorizontally){
            // The Box stacks its children, which lets EditFavorites sit over the image's top-right
            // corner.
            Box (modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                LibraryImage(
                    libraryItem = subscription,
                    libraryImageEnum = LibraryImageEnum.TABLET_GRID_SUBSCRIPTION)

                // top right corner edit favorites icon (if editable):
                if(editable) {
                    EditFavorites(
                        isFavorite = subscription.isFavorite,
                        onToggleFavorite = onToggleFavorite,
                        modifier = Modifier.align(Alignment.TopEnd)
                    )
                }
            }


            Spacer(Modifier.size(6.dp))
            Row (
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ){
                Icon(
                    imageVector = Icons.Default.DataSaverOn,
                    contentDescription = null,
                    tint = QuabeVioTheme.colors.otTertiaryForeground
                )
            }
            Spacer(Modifier.size(6.dp))
        }


        //  text under book (expired / select*)
        val available by subscription.slotsAvailable.collectAsStateWithLifecycle(initialValue = 0L)
        // slots available
        if (!subscription.librarySub.IsValid() && ExpirationStateEnum2.isExpired(subscription.expirationState)) {
            // This branch runs only when the subscription is invalid and its expiration state
            // counts as expired. An invalid subscription in any other state falls through to the
            // slots check.
            val text = stringResource( R.string.subscription_expired )
            GridSubText(text = text, expired = true)

        } else if ( (available != null) && (available!! > 0L)) {
            // The flow starts from 0L, so nothing is shown until it emits a positive count; for
            // example, 3 is formatted into the resource's placeholder with the default locale.
            val unformattedText = stringResource(R.string.subscription_select_x_more)
            GridSubText(text = (String.format(unformattedText, available)), expired = false)
        }

    }


}

/**
 * In edit mode, a long press reorders only favorites and does nothing on a non-favorite. Outside
 * edit mode, it gives long-press haptic feedback before calling onLongClick.
 */
private fun onCardLongClick(editable: Boolean, subscription: SubscriptionLibraryItem, onReorderFavorite: () -> Unit, haptic: HapticFeedback, onLongClick: () -> Unit) {
    if(editable && subscription.isFavorite)
        onReorderFavorite()
    else if(!editable) {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        onLongClick()
    }
}

/**
 * The editable check comes first, so in edit mode a tap only toggles the favorite, whatever the
 * subscription's validity.
 */
private fun onSubscriptionClick(
    editable: Boolean,
    onToggleFavorite: () -> Unit,
    subscription: SubscriptionLibraryItem,
    onDrillInto: () -> Unit,
    c: Context
) {
    if (editable) {
        onToggleFavorite()

    } else if (subscription.librarySub.IsValid()) {
        //You can drill if it is good to go
        onDrillInto()

        //Launch browser to sort out the expired subscription issue
    } else if (!subscription.librarySub.IsValid()) {
        // Reached only for an invalid subscription. It hands the context and the subscription to
        // the URL helper, tagging the request with the EXPIRATION_WARNING location.
        SubscriptionUrlUtil.determineSubscriptionManagementPage(
            c,
            subscription.librarySub,
            SubscriptionLocationsEnum.EXPIRATION_WARNING
        )
    }
}
