/*
 * Draws one subscription row for the library list and decides what taps and long presses on it do.
 * Edit mode adds a favorite toggle at the start and a drag handle at the end. Outside edit mode,
 * the row shows a trailing overflow icon instead. The count of open slots is read from a flow
 * while the row is on screen, and validity decides which description text appears. Taps are sent
 * to favoriting, drilling in, or the subscription management page, depending on edit mode and
 * validity.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates.subscription

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
import quabevio.melvovio.fragments.library.views.common.DragHandle
import quabevio.melvovio.fragments.library.views.common.EditFavorites
import quabevio.melvovio.fragments.library.views.common.ItemDescription
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionUrlUtil
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun LibraryListSubscription(
    subscription: SubscriptionLibraryItem,
    isEditing: Boolean,
    onToggleFavorite: () -> Unit,
    onReorderFavorite: () -> Unit,
    onDrillInto: () -> Unit,
    onLongClick: () -> Unit,
) {
    // These values are read here because the helper functions below are not composable and cannot
    // read composition locals. The click lambdas capture them instead.
    val haptic = LocalHapticFeedback.current
    val context = LocalContext.current

    val modifier = Modifier
        .fillMaxWidth()
        .padding(vertical = 8.dp)
        .background(Color.Transparent)

    // The whole row is one click target. Its handlers check isEditing at the time of the event, so
    // the same lambdas behave differently in and out of edit mode.
    val rowModifier = modifier.combinedClickable(
        onClick = { handleSubscriptionClick(isEditing, onToggleFavorite, subscription, onDrillInto, context) },
        onLongClick = { onLongClickFeedback(isEditing, haptic, onLongClick) }
    )

    // The flow starts at 0L, so no slot text shows until it emits a positive value. A null
    // emission also hides the text.
    val slotsCountRaw: Long? = subscription.slotsAvailable.collectAsStateWithLifecycle(initialValue = 0L).value
    // Only a valid subscription with a positive count gets the text. For example, 3 fills the
    // placeholder with 3. A count of 0 or null passes null to ItemDescription.
    val slotsAvailableDesc = if (subscription.librarySub.IsValid() && slotsCountRaw != null && slotsCountRaw > 0L) {
        stringResource(R.string.subscription_select_x_more).format(slotsCountRaw)
    } else null
    // Expired text needs an invalid subscription whose state counts as expired. An invalid but
    // not-expired subscription gets neither description. A valid one can never get both.
    val expiredDesc = if (!subscription.librarySub.IsValid() && ExpirationStateEnum2.isExpired(subscription.expirationState)) {
        stringResource(R.string.subscription_expired)
    } else null

    val imageEnum = LibraryImageEnum.LIST_SUBSCRIPTION

    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        if (isEditing) {
            EditFavorites(
                isFavorite = subscription.isFavorite,
                onToggleFavorite = onToggleFavorite,
                modifier = Modifier.align(Alignment.CenterVertically)
            )
            Spacer(modifier = Modifier.width(10.dp))
        }

        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            LibraryImage(subscription, imageEnum, false, true)
        }

        Spacer(modifier = Modifier.width(16.dp))

        // weight(1f) gives the description the width left over, which keeps the trailing icon or
        // handle at the row's end.
        ItemDescription(subscription.title, slotsAvailableDesc, expiredDesc, Modifier.weight(1f))

        if (isEditing) {
            DragHandle(
                isFavorite = subscription.isFavorite,
                onReorderFavorite = onReorderFavorite,
                modifier = Modifier.align(Alignment.CenterVertically)
            )
        } else {
            // The overflow icon calls onLongClick directly, with no haptic pulse, so it gives the
            // same menu as a long press.
            Icon(
                modifier = Modifier
                    .absolutePadding(left = 5.dp, right = 7.dp)
                    .size(32.dp)
                    .clickable(
                        onClick = onLongClick
                    ),
                imageVector = Icons.Default.MoreHoriz,
                contentDescription = null,
                tint = QuabeVioTheme.colors.otBlackOrWhiteB3
            )
        }
    }
}

/**
 * Long presses do nothing in edit mode. This includes the haptic feedback, so the user gets no
 * sign of a press there.
 */
private fun onLongClickFeedback(isEditing: Boolean, haptic: HapticFeedback, onLongClick: () -> Unit) {
    if (!isEditing) {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        onLongClick()
    }
}

private fun handleSubscriptionClick(
    isEditing: Boolean,
    onToggleFavorite: () -> Unit,
    item: SubscriptionLibraryItem,
    onDrillInto: () -> Unit,
    context: Context
) {
    // Edit mode is checked first, so a tap while editing toggles the favorite whether or not the
    // subscription is valid.
    if (isEditing) {
        onToggleFavorite()
    } else if (item.librarySub.IsValid()) {
        onDrillInto()
    } else if (!item.librarySub.IsValid()) {
        // Invalid subscriptions open the management page instead of drilling in
        SubscriptionUrlUtil.determineSubscriptionManagementPage(context, item.librarySub, SubscriptionLocationsEnum.EXPIRATION_WARNING)
    }
}
