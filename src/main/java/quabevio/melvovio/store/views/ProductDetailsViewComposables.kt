/*
 * Supplies a composable lambda that draws the theme's tree logo icon, tinted with the theme's
 * otWhite colour and given no content description, so it is treated as decorative.
 */
package quabevio.melvovio.store.views

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.themes.QuabeVioTheme

internal val productDetailsTreeLogoIcon = @Composable {
  val iconPainter = painterResource(QuabeVioTheme.icons.otTreeLogo)
  val tint = QuabeVioTheme.colors.otWhite

  // Size comes before padding, so the icon is drawn in 22dp of the 32dp box (32 minus 5 on each
  // side).
  Icon(
    modifier =
      Modifier
        .size(32.dp)
        .padding(5.dp),
    painter = iconPainter,
    contentDescription = null,
    tint = tint
  )
}
