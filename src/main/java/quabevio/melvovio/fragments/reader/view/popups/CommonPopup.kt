/*
 * Draws small triangle pointers that attach a popup body to one edge of its enclosing Box, plus a
 * fixed-width icon-and-label button for the popup's actions. Each pointer composable aligns a 70dp
 * arrow icon to one edge and pushes it outward by half its size, with an optional slide along that
 * edge. PopupAction shows a drawable or vector icon above a one-line label, both tinted by a
 * colour that animates while the button is pressed.
 */
package quabevio.melvovio.fragments.reader.view.popups

import androidx.annotation.DrawableRes
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.material.icons.filled.ArrowLeft
import androidx.compose.material.icons.filled.ArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Half of triangleSize, so each pointer icon's centre lands exactly on the parent's edge: a 70dp
 * icon shifted 35dp outward.
 */
private val triangleOffset = 35f
private val triangleSize = 70f

/**
 * Pins the arrow to the bottom centre and pushes it down; dp slides it horizontally, e.g. -20.dp
 * moves it 20dp left, and null keeps it centred.
 */
@Composable
fun BoxScope.AbovePointingDown(dp: Dp? = null, color: Color = Color.Black) {
    Box(modifier = Modifier
        .align(Alignment.BottomCenter)
        .offset(y = triangleOffset.dp, x = dp ?: 0.dp)) {
        Icon(
            imageVector = Icons.Filled.ArrowDropDown,
            contentDescription = null,
            modifier = Modifier.size(triangleSize.dp),
            tint = color
        )
    }
}

@Composable
fun BoxScope.BelowPointingUp(dp: Dp? = null, color: Color = Color.Black) {
    Box(modifier = Modifier
        .align(Alignment.TopCenter)
        .offset(y = -triangleOffset.dp, x = dp ?: 0.dp)) {
        Icon(
            imageVector = Icons.Filled.ArrowDropUp,
            contentDescription = null,
            modifier = Modifier.size(triangleSize.dp),
            tint = color
        )
    }
}

/**
 * Uses AbsoluteAlignment so the pointer stays on the physical right edge even in right-to-left
 * layouts; here dp shifts it vertically instead of horizontally.
 */
@Composable
fun BoxScope.LeftPointingRight(dp: Dp? = null, color: Color = Color.Black) {
    Box(modifier = Modifier
        .align(AbsoluteAlignment.CenterRight)
        .offset(y = dp ?: 0.dp, x = triangleOffset.dp)) {
        Icon(
            imageVector = Icons.Filled.ArrowRight,
            contentDescription = null,
            modifier = Modifier.size(triangleSize.dp),
            tint = color
        )
    }
}

/**
 * Mirror of LeftPointingRight on the physical left edge, pushed outward by a negative x offset.
 */
@Composable
fun BoxScope.RightPointingLeft(dp: Dp? = null, color: Color = Color.Black) {
    Box(modifier = Modifier
        .align(AbsoluteAlignment.CenterLeft)
        .offset(y = dp ?: 0.dp, x = -triangleOffset.dp)) {
        Icon(
            imageVector = Icons.Filled.ArrowLeft,
            contentDescription = null,
            modifier = Modifier.size(triangleSize.dp),
            tint = color
        )
    }
}

@Composable
fun PopupAction(
    @DrawableRes drawableRes: Int? = null,
    imageVector: ImageVector? = null,
    label: String,
    onClick: () -> Unit
) {
    // The remembered source is shared with clickable below, so presses on the column drive the
    // pressed state that picks the target colour.
    val source = remember { MutableInteractionSource() }
    val pressed = source.collectIsPressedAsState()
    val fgcolor = animateColorAsState(when (pressed.value) {
        true -> QuabeVioTheme.colors.themeBlackOrWhiteColor
        false -> QuabeVioTheme.colors.otTertiaryForeground
    }, label = "fgcolor animation")
    // Passing indication = null removes the ripple, leaving the animated tint as the only press
    // feedback.
    Column(
        modifier = Modifier
            .width(70.dp)
            .clickable(
                interactionSource = source, indication = null,
                onClick = onClick
            ),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // If both drawableRes and imageVector are given, drawableRes wins; with neither, only the
        // label is drawn.
        if (drawableRes != null) Icon(
            painter = painterResource(id = drawableRes),
            tint = fgcolor.value,
            modifier = Modifier.size(32.dp),
            contentDescription = label
        ) else if (imageVector != null) Icon(
            imageVector = imageVector,
            contentDescription = label,
            modifier = Modifier.size(32.dp),
            tint = fgcolor.value
        )
        // Kept to one line with an ellipsis, so a long label cannot widen or heighten the fixed
        // 70dp column.
        Text(
            label, color = fgcolor.value, fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro, overflow = TextOverflow.Ellipsis,
            softWrap = false, maxLines = 1
        )
    }
}
