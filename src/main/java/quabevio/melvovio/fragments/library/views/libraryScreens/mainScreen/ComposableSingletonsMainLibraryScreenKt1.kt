/*
 * Stores the title slot of the begin-download alert dialog as one composable lambda with a
 * ColumnScope receiver, so it can only be invoked inside a column layout.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.common.HORIZONTAL_PADDING_CUSTOM_DIALOG
import quabevio.melvovio.common.TOP_PADDING_CUSTOM_DIALOG
import quabevio.melvovio.themes.QuabeVioTheme
import androidx.compose.foundation.layout.padding

/**
 * The two padding calls stack rather than replace each other: the top insets apply first, and the
 * horizontal insets apply inside them. The color and font family come from QuabeVioTheme, so the
 * title follows the active theme.
 */
internal object ComposableSingletonsMainLibraryScreenKt {
  /**
   * Title of the begin-download alert dialog.
   */
  internal val lambda_1: @Composable ColumnScope.() -> Unit = {
    Text(
      text =
      stringResource(id = R.string.begin_download_alert_title),
      modifier = Modifier.padding(paddingValues = TOP_PADDING_CUSTOM_DIALOG)
        .padding(paddingValues = HORIZONTAL_PADDING_CUSTOM_DIALOG),
      color = QuabeVioTheme.colors.otMainForeground,
      fontFamily = QuabeVioTheme.typography.sourceSansPro,
    )
  }
}
