/*
 * Draws a single header row with a one-line title at the start and the current value pushed to the
 * far end. Both texts use the theme's main foreground colour and a fixed size of 16 that does not
 * follow the user's font scaling. Both are cut off with an ellipsis when too long. The class keeps
 * its inputs as constructor fields and draws them each time it is invoked as a composable.
 */
package quabevio.melvovio.common.verseChooser.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import quabevio.melvovio.common.nonScaledSp
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * curVal may be null, and the right-hand text then shows an empty string. The modifier field is
 * applied only to the spacer and not to the row.
 */
class ChooserHeaderButtonContent(
    private val title: String,
    private val modifier: Modifier,
    private val curVal: String?) {

    @Composable
    operator fun invoke() {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = title,
                modifier = Modifier.padding(PaddingValues(
                    start = 14.dp,
                    top = 10.dp,
                    bottom = 10.dp,
                    end = 28.dp)),
                color = QuabeVioTheme.colors.otMainForeground,
                fontSize = 16.nonScaledSp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1)

            // A weight of 1 makes the spacer take all the width left over, which pushes the value
            // text to the row's end. The weight is chained onto the caller's modifier, so any
            // padding or size set there also affects the spacer.
            Spacer(modifier = modifier.weight(1f))

            Text(
                text = curVal ?: "",
                modifier = Modifier.padding(PaddingValues(
                    start = 0.dp,
                    top = 10.dp,
                    bottom = 10.dp,
                    end = 14.dp)),
                color = QuabeVioTheme.colors.otMainForeground,
                fontSize = 16.nonScaledSp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                textAlign = TextAlign.End,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1)
        }
    }

}
