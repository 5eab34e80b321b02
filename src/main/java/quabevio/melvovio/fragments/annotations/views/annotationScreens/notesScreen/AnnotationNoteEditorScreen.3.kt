package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import quabevio.melvovio.themes.QuabeVioTheme
import unnamed.defaultTextColor
import unnamed.highlightColor
import unnamed.pressedTextColor

/**
 * Inline format icons with no-op click handlers. More icons are shown as [maxItems] grows;
 * the last slot holds the subscript icon once [maxItems] reaches [packageName], otherwise
 * the overflow icon.
 */
@Composable
private fun GrayedOutInlineFormats(
    packageName: Int,
    maxItems: Float
) {
    val icons = QuabeVioTheme.icons
    
    LeftRoundedCornerFormatIcon(icons.otBoldIcon, false, {}, false)
    MiddleFormatIcon(icons.otItalicIcon, false, {}, false)
    // Underline, strikethrough and superscript each have their own threshold (7, 10, 11), so the
    // row grows one icon at a time. Bold and italic are always shown.
    if (maxItems >= 7f) {
        MiddleFormatIcon(icons.otUnderlineIcon, false, {}, false)
    }
    if (maxItems >= 10f) {
        MiddleFormatIcon(icons.otStrikethroughIcon, false, {}, false)
    }
    if (maxItems >= 11f) {
        MiddleFormatIcon(icons.otSuperscriptIcon, false, {}, false)
    }
    // The Int is widened to Float for this comparison. The last slot is always filled, with the
    // subscript icon once maxItems reaches packageName and the overflow icon otherwise.
    if (maxItems >= packageName) {
        RightRoundedCornerFormatIcon(icons.otSubscriptIcon, false, {}, false)
    } else {
        RightRoundedCornerFormatIcon(icons.otToolbarMoreIcon, false, {}, false)
    }
    
}

/**
 * List format icons with no-op click handlers; the indent and outdent icons are added
 * once [maxItems] reaches 9.
 */
@Composable
fun GrayedOutListIcons(
    packageName: Int,
    maxItems: Float
) {
    val icons = QuabeVioTheme.icons
    
    LeftRoundedCornerFormatIcon(icons.otUnorderedListIcon, false, {
    }, false)
    MiddleFormatIcon(icons.otOrderedListIcon, false, {
    }, false)
    RightRoundedCornerFormatIcon(icons.otCheckboxListIcon, false, {
    }, false)
    // Indent and outdent form their own rounded group, set 5dp apart from the list-type group.
    if (maxItems >= 9f) {
        Spacer(Modifier.width(5.dp))
        LeftRoundedCornerFormatIcon(icons.otIndentIcon, false, {
        }, false)
        RightRoundedCornerFormatIcon(icons.otOutDentIcon, false, {
        }, false)
    }
    
}

// ── Header dropdown menu item ────────────────────────────────────────────────

/**
 * Dropdown menu item for the header dropdown, with styled pressed/selected states.
 */
@Composable
private fun HeaderDropdownMenuItem(
    isSelected: Boolean,
    onClick: () -> Unit,
    label: String,
    fontSize: TextUnit,
    fontWeight: FontWeight
) {
    // Remembered so the same source survives recomposition. It is handed to DropdownMenuItem
    // below, so isPressed tracks presses on this item.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    
    // Only the press changes the background. Selection is shown by text colour alone.
    val background by animateColorAsState(
        targetValue = if (isPressed) {
            QuabeVioTheme.highlightColor()
        } else {
            QuabeVioTheme.colors.otTertiaryBackground
        },
        label = "bg_indicator"
    )
    
    // Pressed wins over selected, so a selected item still shows the pressed text colour while
    // touched.
    val color by animateColorAsState(
        targetValue = if (isPressed) {
            QuabeVioTheme.pressedTextColor()
        } else if (isSelected) {
            QuabeVioTheme.highlightColor()
        } else {
            QuabeVioTheme.defaultTextColor()
        },
        label = "fgcolor animation"
    )
    
    DropdownMenuItem(
        text = {
            Text(
                text = label,
                modifier = Modifier.padding(horizontal = 16.dp),
                color = color,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },
        onClick = onClick,
        modifier = Modifier.background(background),
        interactionSource = interactionSource
    )
}
