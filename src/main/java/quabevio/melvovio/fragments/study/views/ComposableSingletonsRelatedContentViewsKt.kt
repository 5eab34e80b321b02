/*
 * Keeps two composable lambdas that each draw one icon with a localized content description. Both
 * use the same theme tint, so they look alike wherever a caller puts them.
 */
package quabevio.melvovio.fragments.study.views

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Top level composable lambdas that can be reused between compositions
 */
object ComposableSingletonsRelatedContentViewsKt {
  /**
   * Because it is built once as a val, every caller gets the same lambda instance instead of a new
   * one on each recomposition.
   */
  internal val lambda_1: @Composable () -> Unit = {
    Icon(
        painter = painterResource(QuabeVioTheme.icons.otAddNoteIcon), contentDescription =
    stringResource(
        R.string.add_note), tint = QuabeVioTheme.colors.otBlackOrWhite61)
  }

  /**
   * This icon uses a fixed drawable, while the other one takes its painter from the theme's icon
   * set.
   */
  internal val lambda_2: @Composable () -> Unit = {
    Icon(painter = painterResource(R.drawable.nux_store_icon), contentDescription =
    stringResource(R.string.rg_get_more), tint =
    QuabeVioTheme.colors.otBlackOrWhite61)
  }
}
