/*
 * Shows library tutorial overlays: a first-run overlay that dims the screen around the filter
 * control and puts a label under it, and a short banner that closes itself. The overlay takes its
 * target bounds from the view model and reports back to it, so the view model must have stored the
 * filter's offset and size before anything is drawn. The banner calls its finish callback after
 * five seconds, or when it leaves composition before then.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors
import quabevio.melvovio.views.tutorials.common.DimBackgroundAndHighlightTarget
import quabevio.melvovio.views.tutorials.common.TutorialLabel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun LibraryFirstRunTutorialScreen(libraryViewModel: LibraryViewModel) {
    val offset = libraryViewModel.libraryFirstRunTutorialFilterOffset.value
    val size = libraryViewModel.libraryFirstRunTutorialFilterSize.value
    // Until the view model holds both values, nothing is drawn; reading the state here recomposes
    // the screen once they are set.
    if (offset == null || size == null) {
        return
    }

    val windowInsets = WindowInsets.safeDrawing.asPaddingValues()
    val density = LocalDensity.current
    // The stored offset is in window pixels, but this overlay lays out inside the safe drawing
    // area, so the left and top insets are subtracted; for example, an offset of (300, 200) with a
    // 24.dp top inset at density 2 becomes (300, 152).
    val safeDrawingOffset = Offset(
        x = offset.x - with(density) { windowInsets.calculateLeftPadding(layoutDirection = LayoutDirection.Ltr).toPx() },
        y = offset.y - with(density) { windowInsets.calculateTopPadding().toPx() }
    )

    // return a Box for the entire screen that for dimming the background except for the button the user needs to click
    // and a dialog with a message to tap the button
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Dimming composable: dims the background, excluding the button to be clicked
        DimBackgroundAndHighlightTarget(
            safeDrawingOffset,
            size,
            {
                // Tapping the highlighted target opens the filter as well as marking the tutorial
                // shown, while the other callback only marks it shown.
                libraryViewModel.setFilterExpanded(true)
                libraryViewModel.onLibraryFirstRunTutorialShown()
            },
            { libraryViewModel.onLibraryFirstRunTutorialShown() },
            false,
            false
        )

        // The label is anchored at the bottom centre of the highlighted rectangle, so it sits just
        // below the filter control.
        TutorialLabel(stringResource(id = R.string.library_filters_tutorial),
            null,
            Rect(safeDrawingOffset, size).bottomCenter,
            false
            )
    }
}

@Composable
fun ListViewShortTutorialMessage(
    tutorialMessage: String,
    onTutorialFinish: () -> Unit,
) {
    var beginAutomatedDismissal by remember {
        mutableStateOf(false)
    }
    // Set just before the timer calls the finish callback, so that disposal afterwards does not
    // call it again.
    var alreadyLaunched by remember {
        mutableStateOf(false)
    }

    Row(
        modifier = Modifier
            .height(84.dp)
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .background(QuabeVioTheme.colors.otListViewShortTutorialMessageBgColor),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = tutorialMessage,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterVertically),
            color = MelvoVioCustomColors.OT_WHITE_1,
            fontSize = 14.sp,
            fontWeight = FontWeight.W600,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Center
        )
    }

    // Runs after the first successful composition, so the key of the effect below changes from
    // false to true and that effect restarts.
    SideEffect {
        beginAutomatedDismissal = true
    }

    // Once shown, the message finishes on its own after five seconds
    LaunchedEffect(beginAutomatedDismissal) {
        // The first run, with the key still false, does nothing; only the restart starts the
        // timer.
        if (beginAutomatedDismissal) {
            // This coroutine belongs to the effect's scope, so it is cancelled if the banner
            // leaves composition before five seconds.
            launch {
                delay(5000L)
                alreadyLaunched = true
                onTutorialFinish()
            }
        }
    }

    // If the banner is removed before the timer fires, the callback is called here instead, so the
    // caller is told once either way.
    DisposableEffect(Unit) {
        onDispose {
            if (!alreadyLaunched) {
                onTutorialFinish()
            }
        }
    }
}
