/*
 * Shows a round window-link button whose icon follows the link state, sliding it in and out with
 * visibility and toggling the link on tap. Its position in the window is recorded on every layout
 * pass. While the model asks for the break-link or relink tutorial, that position is passed to a
 * popup that dims the screen, highlights the button and shows a label. Tapping the highlight
 * toggles the link and marks the tutorial shown; tapping elsewhere or pressing back only marks it
 * shown.
 */
package quabevio.melvovio.fragments.split.views.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.fragments.split.models.WindowLinkEnum
import quabevio.melvovio.fragments.split.models.WindowLinkStateModel
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.views.tutorials.common.DimBackgroundAndHighlightTarget
import quabevio.melvovio.views.tutorials.common.TutorialLabel

@Composable
private fun BreakLinkOrRelinkTutorial(
    windowLinkRect: Rect,
    label: String,
    onWindowLinkToggled: () -> Unit,
    onDismissTutorial: () -> Unit
) {
    /**
     *   The window rect is shifted by the system bar insets to place it in the popup's coordinates.
     *   If windowLinkRect can't be calculated, this rect of Zero/zero will put the tutorial popup in the top left.
     */
    val localDensity = LocalDensity.current
    // Both insets are in pixels, matching boundsInWindow. Ltr is forced so getLeft returns the
    // physical left inset.
    val topSystemBarHeight = WindowInsets.systemBars.getTop(localDensity)
    val leftEdgeNavigationBarWidth = WindowInsets.navigationBars.getLeft(localDensity, LayoutDirection.Ltr)
    // Because the popup is focusable, back press and outside clicks go to onDismissTutorial, not
    // to the screen beneath.
    Popup(
        onDismissRequest = onDismissTutorial,
        properties = PopupProperties(
            focusable = true,
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            excludeFromSystemGesture = true
        ),
    ) {
        // For example, a button at window left 200, top 900, with an 80 px top bar and no left
        // navigation bar, is drawn at left 200, top 820 in the popup.
        val windowLinkRectOnPopup = Rect(
            left = windowLinkRect.left - leftEdgeNavigationBarWidth,
            top = windowLinkRect.top - topSystemBarHeight,
            right = windowLinkRect.right - leftEdgeNavigationBarWidth,
            bottom = windowLinkRect.bottom - topSystemBarHeight,
        )
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart){

            // The popup's content is aligned TopStart, so the offset counts from its top-left
            // corner, the same origin as the shifted rect.
            DimBackgroundAndHighlightTarget(
                offset = windowLinkRectOnPopup.topLeft,
                size = windowLinkRectOnPopup.size,
                onTouchInsideTargetRect = onWindowLinkToggled,
                onTouchOutsideTargetRect = onDismissTutorial,
                dimBackground = true
            )

            TutorialLabel(
                label,
                null,
                windowLinkRectOnPopup.topCenter,
                true,
            )
        }
    }
}

@Composable
fun WindowLinkButton(windowLinkStateModel: WindowLinkStateModel, allowLocked: Boolean) {
    // Reading value during composition makes the button recompose on each emitted state.
    val windowLinkState = windowLinkStateModel.windowLinkState.collectAsStateWithLifecycle().value
    val icon = when(windowLinkState){
        WindowLinkEnum.LOCKED -> QuabeVioTheme.icons.otWindowLinkLocked
        WindowLinkEnum.UNLINKED -> QuabeVioTheme.icons.otWindowUnlinked
        WindowLinkEnum.LINKED -> QuabeVioTheme.icons.otWindowLinked
    }

    // The flow starts at null, so the button stays hidden until the first true arrives.
    val enabled = windowLinkStateModel.windowLinkEnabled.collectAsStateWithLifecycle(initialValue = null).value == true
    // A LOCKED state shows the button only when allowLocked is true; a disabled link hides it in
    // every state.
    val visible = enabled && ((windowLinkState != WindowLinkEnum.LOCKED) || allowLocked)

    // The lambda gets the full height, so the button enters from one full height below its resting
    // place and leaves the same way.
    val slideIn = slideInVertically { it }

    val slideOut = slideOutVertically { it }

    AnimatedVisibility(
        visible = visible,
        enter = slideIn,
        exit = slideOut
    ) {
        // The content is disposed once hiding finishes, so this rect starts again from Zero each
        // time the button reappears.
        val windowLinkRect: MutableState<Rect> = remember { mutableStateOf(Rect.Zero) }
        // Indication is null, so taps show no ripple.
        Surface(
            modifier = Modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = windowLinkStateModel.onWindowLinkToggled
                )
                .onGloballyPositioned {
                    // Bounds are stored only while attached, so a detached node cannot overwrite
                    // the last real position.
                    if (it.isAttached) {
                        windowLinkRect.value = it.boundsInWindow()
                    }
                },
            shape = CircleShape,
            color = QuabeVioTheme.colors.otWindowLinkBg
        ) {
            Icon(
                modifier = Modifier.padding(5.dp),
                painter = painterResource(icon),
                contentDescription = windowLinkState.analyticsName
            )
        }

        if(windowLinkStateModel.showBreakLinkTutorial || windowLinkStateModel.showRelinkTutorial){
            // The flag is checked when the lambda runs, not when it is remembered. If both flags
            // are true, the break-link tutorial is reported.
            val onDismiss = remember(windowLinkStateModel) {
                {
                    if (windowLinkStateModel.showBreakLinkTutorial) {
                        windowLinkStateModel.onBreakLinkTutorialShown()
                    } else {
                        windowLinkStateModel.onRelinkTutorialShown()
                    }
                }
            }

            // Uses the same priority as onDismiss, so the label always matches the tutorial that
            // will be reported.
            val text: String = if(windowLinkStateModel.showBreakLinkTutorial) {
                stringResource(R.string.window_link_tap_to_link)
            } else {
                stringResource(R.string.window_link_tap_again_to_keep)
            }

            BreakLinkOrRelinkTutorial(
                windowLinkRect = windowLinkRect.value,
                label = text,
                onWindowLinkToggled = remember(windowLinkStateModel, onDismiss) {
                    {
                        // The toggle runs before the dismissal, so one tap on the highlight both
                        // changes the link and ends the tutorial.
                        windowLinkStateModel.onWindowLinkToggled()
                        onDismiss()
                    }
                },
                onDismissTutorial = onDismiss
            )
        }
    }
}
