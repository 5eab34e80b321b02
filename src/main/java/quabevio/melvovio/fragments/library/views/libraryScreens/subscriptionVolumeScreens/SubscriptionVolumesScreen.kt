/*
 * Shows the volumes of one library subscription, as a fixed-width grid or as a list, followed by
 * one placeholder entry for each open slot, with a countdown to the subscription's selection
 * expiration above them. SubscriptionVolumesScreen reads everything from the state model. It sends
 * back presses, the top-bar action and an expired subscription through the two NavHostController
 * extensions at the bottom. The grid and list paths mirror each other: each adds lazy items for
 * volumesLockedIn first, then openSlots empty entries. CountdownTimer polls the clock once a
 * second and calls its callback only if it actually counted down.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import quabevio.melvovio.common.BasicTopBarWithShadowAndActionButton
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumesStateModel
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.common.LibrarySimpleFillScreenWithMessageText
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.R

import java.time.Duration
import java.time.Instant

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.delay

import unnamed.DateTimeValue

@Composable
fun SubscriptionVolumesScreen(
    libraryViewModel: LibraryViewModel,
    subVolumesStateModel: LibrarySubscriptionVolumesStateModel,
    navController: NavHostController,
) {
    // A local function, so that system back, the top-bar back button and subscription expiry all
    // leave through the same navigation call.
    fun onBackPressed() = navController.navigateToMainLibrary()

    // Intercepts system back so it goes to the main library via navigateToMainLibrary rather than
    // simply popping this entry.
    BackHandler { onBackPressed() }

    // Keyed on subExpired, so the effect reruns whenever the flag changes; if it is already true
    // on first composition, the screen leaves at once.
    LaunchedEffect(subVolumesStateModel.subExpired) {
        if (subVolumesStateModel.subExpired)
            onBackPressed()
    }

    Scaffold(
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
        topBar = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title falls back to an empty string when librarySub is null; the trailing
                // lambda is the action button, which opens the volume picker.
                BasicTopBarWithShadowAndActionButton(
                    subVolumesStateModel.librarySub?.GetName() ?: "",
                    { onBackPressed() },
                ) {
                    navController.navigateToVolumePicker(subVolumesStateModel)
                }
                // The timer appears only when librarySub and its selection expiration are both
                // non-null; its target is 10 seconds after that expiration, e.g. an expiration at
                // 1000 gives a target of 1010.
                subVolumesStateModel.librarySub?.expireSubscriptionSelections()?.let { selectionExpiration ->
                    CountdownTimer(
                        epochSeconds = selectionExpiration.epochSeconds().toLong() + 10,
                        onTimerFinished = subVolumesStateModel.timerExpiredReadyForNewSelection
                    )
                }
            }
        },
        content = { contentPadding ->
            Box(
                modifier = Modifier.padding(contentPadding),
                contentAlignment = Alignment.TopStart
            ) {
                // A null subscription shows the error message instead of any volumes; the loading
                // spinner below is outside this if-chain, so it can still be drawn.
                if (subVolumesStateModel.librarySub == null) {
                    LibrarySimpleFillScreenWithMessageText(
                        stringResource(R.string.something_went_wrong)
                    )
                } else if (subVolumesStateModel.isGrid) {
                    VolumesGrid(
                        libraryViewModel = libraryViewModel,
                        subVolumesStateModel = subVolumesStateModel,
                        navController = navController,
                    )
                } else {
                    VolumesList(
                        libraryViewModel = libraryViewModel,
                        subVolumesStateModel = subVolumesStateModel,
                        navController = navController,
                    )
                }
                // Box stacks its children, so the spinner overlays whichever content was chosen
                // above.
                if (subVolumesStateModel.loading) {
                    LoadingSpinnerInBoxScope(
                        QuabeVioTheme.colors.otAccentColor
                    )
                }
            }
        }
    )
}

@Composable
private fun VolumesGrid(
    libraryViewModel: LibraryViewModel,
    subVolumesStateModel: LibrarySubscriptionVolumesStateModel,
    navController: NavHostController,
) {
    // Used as an expression, this when must cover every view mode, so a new enum value has to be
    // handled here; PHONE and POPUP share the phone item width.
    val libraryItemWidth = when (subVolumesStateModel.libraryViewMode) {
        LibraryViewModeEnum.PHONE, LibraryViewModeEnum.POPUP -> LibraryImageEnum.PHONE_GRID_ITEM.width
        LibraryViewModeEnum.FULLSCREEN -> LibraryImageEnum.TABLET_GRID_ITEM.width
    }

    // Each column is fixed at item width plus 10 dp, e.g. a width of 100 gives 110 dp cells, and
    // SpaceAround spreads the leftover row width around them.
    LazyVerticalGrid(
        columns = GridCells.FixedSize((10.dp + libraryItemWidth.dp)),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        state = rememberLazyGridState(),
        verticalArrangement = Arrangement.spacedBy(40.dp),
        horizontalArrangement = Arrangement.SpaceAround,
        content = {
            addVolumeGridItems(
                subVolumesStateModel = subVolumesStateModel,
                libraryViewModel = libraryViewModel,
                navController = navController
            )
        }
    )
}

private fun LazyGridScope.addVolumeGridItems(
    subVolumesStateModel: LibrarySubscriptionVolumesStateModel,
    libraryViewModel: LibraryViewModel,
    navController: NavHostController
) {
    // Locked-in volumes come first and open slots after, so the index passed to the empty-slot
    // block restarts at 0.
    val volumesLockedIn = subVolumesStateModel.volumesLockedIn
    // The constructed content object is invoked with the item scope and index, so it picks its own
    // volume out of the list it was given.
    items(volumesLockedIn.size) { index ->
        VolumesGridItemContent(
            items = volumesLockedIn,
            subVolumesStateModel = subVolumesStateModel,
            libraryViewModel = libraryViewModel,
            navController = navController,
        )(this, index)
    }
    // Adds one empty slot per open slot; the count is converted with toInt before being used as
    // the item count.
    items(subVolumesStateModel.openSlots.toInt()) {
        with(VolumesGridEmptySlot(subVolumesStateModel, navController)) { EmptySlot(it) }
    }
}

@Composable
private fun VolumesList(
    libraryViewModel: LibraryViewModel,
    subVolumesStateModel: LibrarySubscriptionVolumesStateModel,
    navController: NavHostController,
) {
    // Same order as the grid: locked-in volumes, then open slots.
    LazyColumn(
        state = rememberLazyListState(),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        content = {
            addVolumeListItems(
                subVolumesStateModel = subVolumesStateModel,
                libraryViewModel = libraryViewModel,
                navController = navController
            )
        }
    )
}

private fun LazyListScope.addVolumeListItems(
    subVolumesStateModel: LibrarySubscriptionVolumesStateModel,
    libraryViewModel: LibraryViewModel,
    navController: NavHostController,
) {
    val volumesLockedIn = subVolumesStateModel.volumesLockedIn
    items(volumesLockedIn.size) { index ->
        SubscriptionVolumeItemContent(
            items = volumesLockedIn,
            subVolumesStateModel = subVolumesStateModel,
            libraryViewModel = libraryViewModel,
            navController = navController,
        )(this, index)
    }

    // Open slots reuse the same invoke pattern, receiving the item scope and a slot index starting
    // at 0.
    items(subVolumesStateModel.openSlots.toInt()) {
        VolumesListItemContent(subVolumesStateModel, navController)(this, it)
    }
}

/**
 * Popping inclusively up to the main library route and launching single top removes the existing
 * main library entry and everything above it, then pushes a fresh one, so back from there does not
 * return to this screen.
 */
private fun NavHostController.navigateToMainLibrary() {
    navigate(LibraryScreenRoutes.MainLibraryScreen.route) {
        popUpTo(LibraryScreenRoutes.MainLibraryScreen.route) {
            inclusive = true
        }
        launchSingleTop = true
    }
}

@Composable
fun CountdownTimer(
    epochSeconds: Long,
    onTimerFinished: () -> Unit,
) {
    // Separates a target already in the past at launch from one reached while counting; only the
    // latter triggers the callback.
    val wasCountingDown = remember { mutableStateOf(false) }
    val remainingTime = remember { mutableStateOf(Duration.ZERO) }
    val futureInstant = Instant.ofEpochSecond(epochSeconds)

    // Keyed on epochSeconds: a new target cancels the running loop and starts a new one.
    LaunchedEffect(epochSeconds) {
        while (true) {
            // The current time comes from DateTimeValue in whole seconds, so remaining time is
            // always a whole number of seconds.
            val now = Instant.ofEpochSecond(DateTimeValue().epochSeconds().toLong())
            remainingTime.value = Duration.between(now, futureInstant)
            // Stops at zero or below, e.g. target 1010 and now 1010 gives zero and ends the loop
            // before any wait.
            if (remainingTime.value.isNegative || remainingTime.value.isZero) break
            wasCountingDown.value = true
            delay(1.seconds)
        }
        // Reaching here after at least one positive pass calls onTimerFinished; a target already
        // past at launch just shows the now text.
        if (wasCountingDown.value)
            onTimerFinished()
        remainingTime.value = Duration.ZERO
    }

    // Split the remaining time into days, hours, minutes and seconds
    val totalSeconds = remainingTime.value.seconds
    // Worked example: 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second, formatted as
    // 01:01:01:01; padStart only pads, so 100 or more days shows three digits.
    val days = totalSeconds / (24 * 3600)
    val hours = totalSeconds.mod(24 * 3600) / 3600
    val minutes = totalSeconds.mod(24 * 3600).mod(3600) / 60
    val seconds = totalSeconds.mod(24 * 3600).mod(3600).mod(60)

    val formattedTime = "${days.toString().padStart(2, '0')}:" +
            "${hours.toString().padStart(2, '0')}:" +
            "${minutes.toString().padStart(2, '0')}:" +
            seconds.toString().padStart(2, '0')

    Text(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp, bottom = 7.dp),
        text = if (remainingTime.value == Duration.ZERO) {
            stringResource(R.string.subscription_volumes_selected_now)
        } else {
            // The resource string's placeholder receives the padded days:hours:minutes:seconds
            // text.
            stringResource(R.string.subscription_volumes_selected_in_time).format(
                formattedTime
            )
        },
        color = QuabeVioTheme.colors.otBlackOrWhiteB3,
        fontSize = 18.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
    )
}

/**
 * Reads the billing id by its column name from the subscription and passes it to the picker route
 * as a route argument.
 */
private fun NavHostController.navigateToVolumePicker(subVolumesStateModel: LibrarySubscriptionVolumesStateModel) {
    // If there is no subscription, the picker route gets -1 as the billing id.
    navigate(LibraryScreenRoutes.SubscriptionVolumePickerScreen.withArgs(subVolumesStateModel.librarySub?.getInt64AtColumnNamed("billing_id") ?: -1L))
}
