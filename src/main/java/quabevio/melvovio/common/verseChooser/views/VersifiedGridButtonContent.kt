/*
 * Renders the content of one grid button: a centred title and, when a long title exists, a
 * dropdown holding a single item that runs onForceNavigate. The caller owns dropdownState and
 * opens it. This code only closes it on dismissal.
 */
package quabevio.melvovio.common.verseChooser.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.common.CommonDropdownMenu

internal class VersifiedGridButtonContent(
    private val longTitle: String?,
    private val customTitle: String?,
    private val isActive: Boolean,
    private val textColor: Color,
    private val dropdownState: MutableState<Boolean>,
    private val onForceNavigate: () -> Unit
) {
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // A null customTitle shows "N/A". An active button always uses white text and ignores
            // textColor.
            Text(
                text = customTitle ?: "N/A",
                color = if (isActive) Color.White else textColor,
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
        }

        // When longTitle is null, no menu is composed at all, so setting dropdownState to true has
        // no visible effect.
        if (longTitle != null) {
            CommonDropdownMenu(
                expanded = dropdownState.value,
                onDismissRequest = {
                    dropdownState.value = false
                },
            ) {
                // Choosing the item calls onForceNavigate directly. dropdownState is not reset
                // here, so closing the menu after that choice rests with the caller.
                VersifiedGridButtonMenu(
                    longTitle,
                    onForceNavigate
                )
            }
        }
    }
}

/**
 * The menu of a grid button: a single dropdown item titled longTitle; choosing it runs
 * onForceNavigate.
 */
@Composable
internal fun VersifiedGridButtonMenu(
    longTitle: String,
    onForceNavigate: ()->Unit)
{
    CommonDropDownMenuItem(longTitle, onForceNavigate)
}
