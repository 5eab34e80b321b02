/*
 * Text-only OK button for a label editor, placed inside a row; clicking it passes the label text
 * fixed when the instance was built to the change callback.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.themes.QuabeVioTheme
import java.util.Locale

class EditLabelOkButton(
    private val onChangeLabel: (String) -> Unit,
    private val text: String
){

    @Composable
    operator fun RowScope.invoke(){

        OTTextOnlyButton(
            text = stringResource(R.string.ok).uppercase(Locale.getDefault()),
            onClick = {
                onChangeLabel(text)
            }
        , color = QuabeVioTheme.colors.otAccentColor)


    }
}
