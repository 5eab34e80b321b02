/*
 * Shows the hyperlink-settings caption as centred 18sp text in the theme's black-or-white colour
 * and Source Sans Pro family. Because it extends RowScope, it can only be called inside a Row's
 * content.
 */
package quabevio.melvovio.settings.views.resourceGuideSettings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun RowScope.ResourceGuideHyperlinkLabel() {
    // The theme is read once, so the text colour and the font family come from the same object.
    val theme = QuabeVioTheme
    Text(text = stringResource(R.string.setting_hyperlink_settings),
        color = theme.colors.otBlackOrWhiteB3,
        fontSize = 18.sp,
        fontFamily = theme.typography.sourceSansPro,
        textAlign = TextAlign.Center
    )
}
