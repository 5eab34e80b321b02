package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Redo
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorToolbarStateModel
import quabevio.melvovio.themes.QuabeVioTheme
import unnamed.ComposeNodeSetter

private val toolbarHeight = 60.dp
private val formatIconBackgroundPaddingWidth = 18.dp


@Composable
private fun EnhancedNotesFormatToolbar(
    toolbarStateModel: NoteEditorToolbarStateModel,
) {
    val totalIcons = remember{14}
    
    val widthSizeForEachIcon = formatIconSizeWidth + formatIconBackgroundPaddingWidth
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .height(toolbarHeight)
            .background(QuabeVioTheme.colors.otLibraryBackground)
    ) {
        // Number of format icons that fit into the available width
        val currWidgetSize = remember {
            // Dp divided by Dp gives a plain Float, so this holds a fractional icon count. For
            // example, a 440dp width with a 42dp slot per icon gives (440 - 20) / 42 = 10.
            mutableStateOf((maxWidth - 20.dp) / widthSizeForEachIcon)
        }
        
        
        // The remembered initial value is computed only once, so it is recomputed here whenever
        // the available width changes. Without this, the layout would keep the first width's
        // choice.
        LaunchedEffect(maxWidth) {
            currWidgetSize.value = (maxWidth - 20.dp) / widthSizeForEachIcon
        }
       
        // Horizontal scrolling keeps the icons reachable when even the collapsed layout is wider
        // than the screen.
        Row(modifier = Modifier
            .fillMaxWidth()
            .height(toolbarHeight)
            .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {

                ParagraphStyleIcon(toolbarStateModel)
            
            Spacer(
                modifier = Modifier.width(5.dp)
            )

            // At 10 or more slots the inline formats get their own row. Below that they go into an
            // overflow menu that receives the fractional count.
            if(currWidgetSize.value >= 10) {
                InlineFormatIconRow(toolbarStateModel)
            } else {
                InlineFormatIconOverflow(
                    toolbarStateModel = toolbarStateModel,
                    currWidgetSize.value
                )
            }

            Spacer(modifier = Modifier.width(5.dp))
            
            // The list formats are only shown inline when all 14 icons fit. Inline formats are
            // shown inline from 10, so list formats collapse first.
            if(currWidgetSize.value >= totalIcons) {
                ListFormatIconRow(toolbarStateModel)
            } else {
                ListFormatIconOverflow(toolbarStateModel)
            }

            Spacer(modifier = Modifier.width(5.dp))
            val icons = Icons.Default
            LeftRoundedCornerFormatIcon(icons.Undo, false, toolbarStateModel.undo)
            RightRoundedCornerFormatIcon(icons.Redo, false, toolbarStateModel.redo)
        }
    
    }
}


@Composable
private fun FormatIconDropdownMenuItem(
    icon: Int,
    isFormatOn: Boolean,
    onClick: () -> Unit,
    label: String,
) {
    // The same source is passed to the menu item, so the colours react when the whole row is
    // pressed.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val backgroundColorIndicator by animateColorAsState(
        targetValue = when {
            (isPressed) -> {
                ComposeNodeSetter.highlightColor(QuabeVioTheme)
            }
            else -> {
                QuabeVioTheme.colors.otTertiaryBackground
            }

        },
        label = "bg_indicator"
    )

    // Pressing takes priority over the format state, so an active format still changes colour
    // while it is pressed.
    val textColorIndicator by animateColorAsState(
        targetValue = when {
            (isPressed) -> {
                ComposeNodeSetter.pressedTextColor(QuabeVioTheme)
            }
            (isFormatOn) -> {
                ComposeNodeSetter.highlightColor(QuabeVioTheme)
            }
            else -> {
                ComposeNodeSetter.defaultTextColor(QuabeVioTheme)
            }

        },
        label = "fgcolor animation"
    )

    DropdownMenuItem(
        text = {
            Text(
                text = label,
                modifier = Modifier.padding(horizontal = 16.dp),
                color = textColorIndicator,
                fontSize = 18.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        },
        onClick = onClick,
        interactionSource = interactionSource,
        modifier = Modifier.background(backgroundColorIndicator),
        leadingIcon = {
            StandaloneFormatIcon(
                icon,
                isFormatOn,
                onClick)
        })
}
