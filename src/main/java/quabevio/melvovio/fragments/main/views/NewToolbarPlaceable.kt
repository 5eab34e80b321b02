/*
 * Draws a toolbar in one of two layouts, chosen by whether everything fits on one row. When it
 * fits, one box holds the left and right menu groups, which slide vertically with visibleState,
 * and a verse chooser button centred between them. When it does not fit, a column stacks the
 * combined menu bar above the button. Once the bar has fully hidden, the button is snapped down by
 * the measured height of first plus the column gap, then animated back to zero, so it slides up
 * instead of jumping. In both layouts the background fades to transparent while the menus show or
 * move.
 */
package quabevio.melvovio.fragments.main.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.dp

import quabevio.melvovio.themes.QuabeVioTheme

/**
 * scope converts first's pixel height to dp, and visibleState drives every show and hide animation
 * in both layouts.
 */
class NewToolbarPlaceable(
    private val canFit: Boolean,
    private val bgColor: Color,
    private val visibleState: MutableTransitionState<Boolean>,
    private val scope: SubcomposeMeasureScope,
    private val first: Placeable,
    private val menuLibraryAndDailyReading: @Composable () -> Unit,
    private val verseChooserButton: @Composable (Boolean) -> Unit,
    private val storeSettingsSearchAndRibbon: @Composable () -> Unit,
    private val combinedMenuBar: @Composable () -> Unit
) {

    @Composable
    operator fun invoke() {
        // canFit only picks which branch renders.
        if (canFit) {
            // The lower stop is transparent whenever the menus are shown or entering, for example
            // current false and target true during an enter, and is solid only when both states
            // are false.
            val gradientColor = if (visibleState.currentState || visibleState.targetState) {
                QuabeVioTheme.colors.otTransparent
            } else {
                bgColor
            }
            Box(
                modifier = Modifier
                    .background(Brush.verticalGradient(listOf(bgColor, gradientColor)))
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Both side groups share visibleState, so they enter and exit together; the offset
                // -it starts and ends each group one full height of its own above its slot.
                AnimatedVisibility(
                    visibleState,
                    modifier = Modifier.align(Alignment.CenterStart),
                    enter = slideInVertically(initialOffsetY = { -it }),
                    exit = slideOutVertically(targetOffsetY = { -it })
                ) {
                    menuLibraryAndDailyReading()
                }
                Box(modifier = Modifier.align(Alignment.Center), contentAlignment = Alignment.Center) {
                    // This passes currentState, so the button sees the settled state rather than
                    // the requested one.
                    verseChooserButton(visibleState.currentState)
                }
                AnimatedVisibility(
                    visibleState,
                    modifier = Modifier.align(Alignment.CenterEnd),
                    enter = slideInVertically(initialOffsetY = { -it }),
                    exit = slideOutVertically(targetOffsetY = { -it })
                ) {
                    storeSettingsSearchAndRibbon()
                }
            }
        } else {
            val spacing = 8.dp
            // remember keeps the offset across recompositions; 0 is the button's resting slot.
            val offsetY = remember { Animatable(0f) }

            // The effect is keyed on both states, so it restarts on each change and cancels any
            // running slide; it acts only once both states are false, after the exit has finished.
            LaunchedEffect(visibleState.currentState, visibleState.targetState) {
                if (!visibleState.currentState && !visibleState.targetState) {
                    // The menu bar has left the column: start the button where it was and slide it up
                    offsetY.snapTo(with(scope) { first.height.toDp() + spacing }.value)
                    offsetY.animateTo(0f)
                }
            }

            // The background also stays transparent while the transition runs and while the button
            // is more than 10 dp below its rest. For example, with a 48 dp bar the button snaps to
            // 56 and the fill returns only after it passes 10.
            val gradientColor = if (visibleState.currentState || visibleState.targetState || !visibleState.isIdle || offsetY.value > 10f) {
                QuabeVioTheme.colors.otTransparent
            } else {
                bgColor
            }

            // spacedBy puts the same 8 dp between bar and button that the snap adds, so the start
            // offset matches the space the bar and gap took up.
            Column(
                modifier = Modifier
                    .background(Brush.verticalGradient(listOf(bgColor, gradientColor)))
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(spacing, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // When the exit ends, the bar no longer takes space and the button jumps up at
                // once, which the offset animation covers.
                AnimatedVisibility(
                    visibleState,
                    enter = slideInVertically(initialOffsetY = { -it }),
                    exit = slideOutVertically(targetOffsetY = { -it })
                ) {
                    combinedMenuBar()
                }
                // offset moves only the drawing, not the layout, so the sliding button does not
                // push other content.
                Box(
                    Modifier.offset(
                        y = offsetY.value.dp
                    ),
                    contentAlignment = Alignment.TopStart
                ) {
                    verseChooserButton(visibleState.currentState)
                }
            }
        }
    }
}
