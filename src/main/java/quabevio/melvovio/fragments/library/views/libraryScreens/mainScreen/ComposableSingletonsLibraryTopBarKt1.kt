/*
 * Keeps the library top bar's notification icon as a single composable lambda stored in an object,
 * so callers share one instance.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * lambda_1 has a BoxScope receiver, so it can only be invoked inside a Box-based container; its
 * painter and tint both come from QuabeVioTheme.
 */
internal object ComposableSingletonsLibraryTopBarKt {
  /**
   * Notification bell icon shown inside the badged box.
   */
  internal val lambda_1: @Composable BoxScope.() -> Unit = {
    Icon(
      painter = painterResource(id = QuabeVioTheme.icons.otNotificationBell),
      contentDescription =
      stringResource(id = R.string.setting_notifications),
      tint = QuabeVioTheme.colors.otBlackOrWhiteB3,
    )
  }
}
