package quabevio.melvovio.common.verseChooser.views

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import quabevio.melvovio.common.CommonDropDownMenuItem

/**
 * Wraps a single dropdown item titled longTitle; choosing it runs onForceNavigate.
 */
internal class VersifiedGridButtonContent(
    private val longTitle: String,
    private val onForceNavigate: ()->Unit)
{
    @Composable
    operator fun invoke(scope: ColumnScope){
        scope.apply {
            CommonDropDownMenuItem(longTitle, onForceNavigate)
        }
    }
}
