/*
 * Shows a dialog asking the user to choose monthly subscription volumes while the repository's
 * prompt flow holds a non-null value, and shows nothing otherwise. Every way of closing the dialog
 * goes through finish, which records the prompt in the repository and calls onDismiss. The confirm
 * button also opens the library on the subscription volume screen for the prompt's basePlanId.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.library.LibraryLauncher
import quabevio.melvovio.fragments.library.libraryRepo.SubscriptionVolumesRepo
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun SubscriptionVolumeReselectPrompt(onDismiss: () -> Unit) {
    // The collected value starts as null because of initialValue, so nothing is composed until the
    // repository emits a prompt, and a later null emission removes the dialog again.
    val slotPrompt = SubscriptionVolumesRepo.shouldPromptForSubscriptionSelection()
        .collectAsStateWithLifecycle(initialValue = null)
        .value ?: return

    val scope = rememberCoroutineScope()
    // Records that this prompt was shown, then dismisses. onDismiss runs right away, without
    // waiting for the launched coroutine. The repo call runs inside that coroutine without
    // blocking its thread, and completes even when the dismissed prompt's scope is cancelled.
    val finish = {
        scope.launch {
            withContext(NonCancellable) { SubscriptionVolumesRepo.onPromptedForSubscriptionSelection(slotPrompt) }
        }
        onDismiss()
    }
    // Read here during composition, because a CompositionLocal cannot be read from inside the
    // click lambda below.
    val context = LocalContext.current
    // Records and dismisses first, then navigates; the prompt's basePlanId chooses which plan's
    // volumes the screen opens for.
    val finishAndGoSelect = {
        finish()
        LibraryLauncher.launchLibrary(
            context,
            LibraryScreenRoutes.SubscriptionVolumeScreen.withArgs(slotPrompt.basePlanId),
        )
    }

    // The dialog's own dismissal and the later button both use finish, so only the confirm button
    // leads to the selection screen.
    CustomAlertDialog(
        onDismiss = finish,
        title = stringResource(R.string.commentary_select_title),
        text = stringResource(R.string.subscription_choose_monthly_volumes) + "\n" +
            stringResource(R.string.subscription_also_later_in_library),
        onConfirmButton = {
            OTTextOnlyButton(
                stringResource(R.string.dayr_now),
                color = QuabeVioTheme.colors.webContentPopoverKeyColorItem,
                onClick = finishAndGoSelect,
                fontSize = 16.sp,
            )
        },
        onDismissButton = {
            OTTextOnlyButton(
                stringResource(R.string.subscription_later),
                color = QuabeVioTheme.colors.otMainForeground,
                onClick = finish,
                fontSize = 16.sp,
            )
        },
    )
}
