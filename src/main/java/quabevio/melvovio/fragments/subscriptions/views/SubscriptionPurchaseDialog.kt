/*
 * Shows the post-purchase dialog in one of two forms chosen by volumesSelected: a plain
 * acknowledgement, or a prompt that looks up how many volumes the subscription lets the user pick.
 * Choosing volumes now posts an event carrying firstVolId through the subscription event bus
 * instead of calling back, while the other buttons and the dialog's own dismissal all go through
 * onDismiss.
 */
package quabevio.melvovio.fragments.subscriptions.views

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.HORIZONTAL_PADDING_CUSTOM_DIALOG
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.subscriptions.events.SubscriptionChooseVolumesEvent
import quabevio.melvovio.fragments.subscriptions.events.SubscriptionEventBus
import quabevio.melvovio.themes.QuabeVioTheme
import unnamed.Subscription2

/**
 * Dialog shown for a subscription purchase.
 *
 * - When volumes are already selected, a single OK button closes the dialog.
 * - Otherwise the user can choose the subscription's volumes now (posts a
 *   [SubscriptionChooseVolumesEvent]) or later (closes the dialog).
 */
@Composable
fun SubscriptionPurchaseDialog(
    firstVolId: Long,
    volumesSelected: Boolean,
    onDismiss: () -> Unit
) {
    if (volumesSelected) {
        // Single OK button.
        CustomAlertDialog(
            onDismiss,
            {},
            {},
            {
                OTButton(
                    text = stringResource(id = R.string.ok).uppercase(),
                    onClick = onDismiss,
                    containerColor = QuabeVioTheme.colors.otWhiteOrBlack,
                    modifier = Modifier
                        .padding(HORIZONTAL_PADDING_CUSTOM_DIALOG)
                        .fillMaxWidth()
                )
            }
        )
    } else {
        // Keyed on firstVolId so the click lambda keeps one identity across recompositions and is
        // rebuilt only when the id changes.
        val onChooseVolumesNow: () -> Unit = remember(firstVolId) {
            {
                // This does not call onDismiss, and if getDefault returns null the tap posts
                // nothing.
                SubscriptionEventBus.getDefault()?.post(SubscriptionChooseVolumesEvent(firstVolId))
            }
        }

        // Resolve the subscription's selection_slot_count so the prompt can name the number of volumes.
        val volumeCount = remember {
            // Computed once on first composition, looking up the subscription with firstVolId used
            // as its billing id.
            val subscription = Subscription2.findFirstByBillingId(firstVolId)
            // A missing subscription or a count of zero or below yields 0L; for example 3 stays 3
            // while -1 becomes 0.
            if (subscription is Subscription2 && subscription.getInt64AtColumnNamed("selection_slot_count") > 0L)
                subscription.getInt64AtColumnNamed("selection_slot_count")
            else
                0L
        }

        // With a count of 3 the question string is formatted with 3; with 0 the generic wording
        // without a number is shown instead.
        val message = if (volumeCount > 0L) {
            String.format(
                stringResource(id = R.string.subscription_choose_volumes_now_question),
                volumeCount
            )
        } else {
            stringResource(id = R.string.subscription_choose_volumes)
        }

        // The message and the library note are separated by one blank line.
        CustomAlertDialog(
            onDismiss = onDismiss,
            text = message + "\n\n" + stringResource(id = R.string.subscription_also_later_in_library),
            onConfirmButton = {
                // Opens the volume picker.
                OTTextOnlyButton(
                    text = stringResource(id = R.string.ok).uppercase(),
                    color = QuabeVioTheme.colors.otMainForeground,
                    onClick = onChooseVolumesNow
                )
            },
            onDismissButton = {
                // "Later" only closes the dialog.
                OTTextOnlyButton(
                    text = stringResource(id = R.string.subscription_later).uppercase(),
                    color = QuabeVioTheme.colors.otMainForeground,
                    onClick = onDismiss
                )
            }
        )
    }
}
