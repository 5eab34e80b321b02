/*
 * Shows a pill-shaped "open study center" button that slides up from below when the flags allow it
 * and calls onOpenStudyCenter when tapped. The pill sits over a full-width strip that fades from
 * transparent into bgColor. The pill's own background is read from the surrounding theme before a
 * nested QuabeVioTheme is applied. Each time the pill is positioned while attached, its window
 * bounds are published to TutorialRepo.openStudyCenterPosition. The trailing arrow icon changes
 * with screen orientation.
 */
package quabevio.melvovio.fragments.split.views

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.fragments.main.views.MAIN_VIEW_TOOLBAR_SIZE
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.views.tutorials.repo.TutorialRepo

@Composable
fun OpenStudyCenterButton(
    hideButton: Boolean,
    showButton: Boolean,
    onOpenStudyCenter: () -> Unit,
    bgColor: Color,
    modifier: Modifier
) {
    // The button is visible only when showButton is true and hideButton is false, so hideButton
    // overrides showButton. Offsets of `it`, the content's full height, make it enter from just
    // below its own bounds and leave the same way.
    AnimatedVisibility(
        visible = !hideButton && showButton,
        modifier = modifier,
        enter = slideInVertically(initialOffsetY = { it }),
        exit = slideOutVertically(targetOffsetY = { it })
    ) {
        // Read before the nested QuabeVioTheme call, so this color comes from the enclosing
        // theme.
        val defaultBgColor = QuabeVioTheme.colors.otBibleWebViewBackground
        QuabeVioTheme {
            // The gradient runs from transparent at the top to bgColor at the bottom, so content
            // behind the strip fades into the background color. The 5dp bottom padding lifts the
            // pill off the lower edge.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(QuabeVioTheme.colors.otTransparent, bgColor)
                        ),
                    )
                    .padding(bottom = 5.dp),
                contentAlignment = Alignment.Center
            ) {
                // RoundedCornerShape(50) means 50 percent corners, which gives fully rounded ends.
                // Shadow, background, border and clip all use that one shape. Clip comes before
                // clickable, so the touch ripple stays inside the pill.
                Row(
                    modifier = Modifier
                        .height(MAIN_VIEW_TOOLBAR_SIZE)
                        .shadow(10.dp, shape = RoundedCornerShape(50))
                        .background(defaultBgColor, RoundedCornerShape(50))
                        .border(BorderStroke(1.dp, QuabeVioTheme.colors.otMainToolbarBorderColor), RoundedCornerShape(50))
                        .clip(RoundedCornerShape(50))
                        .clickable(
                            onClick = onOpenStudyCenter
                        )
                        .onGloballyPositioned { coordinates ->
                            // Remember where the button sits so the tutorial can point at it
                            if (coordinates.isAttached) {
                                // The stored Rect is in window coordinates and is rewritten on
                                // every callback while attached. A detached node would give
                                // coordinates that are not valid, so it is skipped.
                                TutorialRepo.openStudyCenterPosition.value = coordinates.boundsInWindow()
                            }
                        },
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The two 10dp spacers pad the label and icon inside the pill on both sides.
                    Spacer(Modifier.width(10.dp))
                    // A single line with ellipsis keeps long translations from wrapping, which
                    // would push the pill past its fixed toolbar height.
                    Text(
                        text = stringResource(id = R.string.open_study_center),
                        color = QuabeVioTheme.colors.otBlackOrWhite,
                        fontSize = 18.sp,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // Reading LocalConfiguration.current makes this part recompose when the
                    // orientation changes. That keeps the icon in step with the screen.
                    val configuration = LocalConfiguration.current
                    Icon(
                        imageVector = if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // In portrait the icon points up, matching the upward slide-in. Any
                            // other orientation points left.
                            Icons.Filled.ExpandLess
                        } else {
                            Icons.Filled.ChevronLeft
                        },
                        contentDescription = null,
                        tint = QuabeVioTheme.colors.otBlackOrWhite
                    )
                    Spacer(Modifier.width(10.dp))
                }
            }
        }
    }
}
