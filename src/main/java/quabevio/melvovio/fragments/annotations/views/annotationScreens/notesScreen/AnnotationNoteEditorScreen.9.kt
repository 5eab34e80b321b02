package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.VerticalDivider
import quabevio.melvovio.fragments.annotations.models.dataModels.QuillJavascriptInterface
import quabevio.melvovio.themes.QuabeVioTheme

private fun paragraphStyleIconSetTrue(paraStyleButtonIsOnState: MutableState<Boolean>){
    paraStyleButtonIsOnState.value = true
}
private fun paragraphStyleIconSetFalse(paraStyleButtonIsOnState: MutableState<Boolean>){
    paraStyleButtonIsOnState.value = false
}


@Composable
private fun PopupMenu(
    quillInterface: QuillJavascriptInterface,
    rect: Rect,
    onCopy: () -> Unit,
    onCut: () -> Unit,
    onPaste: () -> Unit,
    onSelectAll: () -> Unit,
    maxWidth: Float,
) {
    // Inform quill that its editor has focus
    LaunchedEffect(Unit) { quillInterface.editorFocused() }

    // Calculate the x position of the popup menu. The popup menu starts at the left edge of
    // the selection, but we also need to make sure that the entire menu is actually visible
    // on the screen, otherwise the select all option might be cut off at the end. This
    // widthInPx state is the width (in pixels) of the popup menu, set by the
    // onGloballyPositioned modifier in its composable Layout
    val x = remember(rect) { mutableStateOf(rect.left) }
    val toolbarHeight = 40.dp
    // Keyed on rect with x, so a new selection restarts from its own left edge and is measured
    // again, instead of inheriting a shift made for an earlier selection.
    var widthInPx by remember(rect) { mutableStateOf(0f) }
    val widthInDp: Float = LocalDensity.current.run { widthInPx.toDp().value }
    // On the first pass widthInPx is 0, so no shift happens; once the row is measured and
    // recomposes, the shift uses its real width. Example: maxWidth 360, x 300, width 100 gives
    // difference 40, so x becomes 300 - 56 = 244.
    if (x.value + widthInDp > maxWidth) {
        val difference = x.value + widthInDp - maxWidth
        // The extra 16 leaves the menu's right edge 16 units inside maxWidth rather than flush
        // against it.
        x.value -= difference + 16 // Add padding
    }
    // Puts the toolbar's bottom edge on the selection's top edge, 40 units above it.
    val y = rect.top - toolbarHeight.value
    Row(
        modifier = Modifier
            .offset(x = x.value.dp, y = y.dp)
            .height(toolbarHeight)
            .onGloballyPositioned { coordinates ->
                // We need to know the width of the popup menu itself so we know how much we
                // might have to shift it over so its final position does not actually overflow
                // the screen
                if (coordinates.isAttached) {
                    // Only an attached layout reports a size worth storing; this write triggers
                    // the recomposition that applies the shift.
                    widthInPx = coordinates.size.width.toFloat()
                }
            }
            .background(QuabeVioTheme.colors.otMainBackground),
        verticalAlignment = Alignment.CenterVertically
    ) {
        PopupMenuContextItem(
            stringResource(id = R.string.menu_paste),
            toolbarHeight,
            onPaste
        )
        // Copy and cut appear only when the selection has width; a collapsed caret (left equal to
        // right) shows only paste and select all.
        if (rect.left != rect.right) {
            VerticalDivider()
            PopupMenuContextItem(
                stringResource(id = R.string.menu_copy),
                toolbarHeight,
                onCopy
            )
            VerticalDivider()
            PopupMenuContextItem(
                stringResource(id = R.string.menu_cut),
                toolbarHeight,
                onCut
            )
        }
        VerticalDivider()
        PopupMenuContextItem(
            stringResource(id = R.string.select_all),
            toolbarHeight,
            onSelectAll
        )
    }
}

@Composable
private fun RowScope.PopupMenuContextItem(
    menuItemText: String,
    menuToolbarHeight: Dp,
    doMenuAction: () -> Unit
) {
    // Background and text colors animate between their pressed and normal values
    val interactionSource = remember { MutableInteractionSource() }
    // This reflects presses only because the same interactionSource is handed to clickable below.
    val isPressed by interactionSource.collectIsPressedAsState()
    val backgroundColor by animateColorAsState(
        targetValue = if (isPressed) QuabeVioTheme.colors.pressedBackground else QuabeVioTheme.colors.otMainBackground,
        label = "bg_indicator"
    )
    val textColor by animateColorAsState(
        targetValue = if (isPressed) QuabeVioTheme.colors.pressedForeground else QuabeVioTheme.colors.themeBlackOrWhiteColor,
        label = "fgcolor animation"
    )
    Box(
        Modifier
            .height(menuToolbarHeight)
            .shadow(4.dp)
            .clickable(interactionSource, LocalIndication.current, onClick = doMenuAction)
            .background(backgroundColor, RectangleShape),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            menuItemText,
            Modifier
                .align(Alignment.Center)
                .padding(horizontal = 15.dp),
            color = textColor,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Center
        )
    }
}
