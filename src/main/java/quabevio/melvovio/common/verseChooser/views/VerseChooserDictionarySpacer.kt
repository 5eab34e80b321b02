package quabevio.melvovio.common.verseChooser.views

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The gap above and below the header row of a dictionary's word list in the verse chooser. */
@Composable
internal fun VerseChooserDictionarySpacer() {
    Spacer(modifier = Modifier.fillMaxWidth().height(10.dp))
}
