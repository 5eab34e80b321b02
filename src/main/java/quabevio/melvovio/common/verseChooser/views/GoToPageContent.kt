/*
 * Renders a row with a numeric text field and a Go button for jumping to a page. The field reads
 * and writes the shared goToText state directly. The keyboard action and the button both call the
 * same onGoToPage callback. That callback takes no arguments, so the entered text reaches the
 * caller only through goToText.
 */
package quabevio.melvovio.common.verseChooser.views

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.OTEditText
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.themes.QuabeVioTheme

class GoToPageContent(
    private val goToText: MutableState<String>,
    private val onGoToPage: () -> Unit,
) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A weight of 1 lets the field fill the row beside the button. The number keyboard
            // limits only which keyboard is shown, so goToText may still hold empty or non-digit
            // text.
            OTEditText(
                text = goToText.value,
                textChanged = remember { { it: String -> goToText.value = it } },
                color = QuabeVioTheme.colors.otPopupBackground,
                placeholder = stringResource(R.string.toc_page_number),
                modifier = Modifier
                    .weight(1f)
                    .border(
                        width = 1.dp,
                        color = QuabeVioTheme.colors.otDrawerDivider,
                        shape = RoundedCornerShape(2.dp)),
                textStyle = TextStyle(
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = 16.sp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                onKeyboardAction = onGoToPage)

            // The button's label and colour are passed by position. Clicking it has the same
            // effect as the keyboard action on the field.
            OTTextOnlyButton(
                stringResource(R.string.go),
                QuabeVioTheme.colors.otAccentColor,
                fontSize = 16.sp,
                onClick = onGoToPage)
        }
    }

}
