/*
 * Holds three stateless composable lambdas as object fields, so callers reuse the same instances:
 * an empty slot, a promotional text label and a lock icon. Each one reads its colors, font or icon
 * from QuabeVioTheme when it is composed.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

object ComposableSingletonsAnnotationNoteEditorScreenKt {
  /**
   * Renders nothing, for a composable slot that must be filled but should stay empty.
   */
  internal val `lambda#1`: @Composable () -> Unit = {}

  /**
   * Shows the free-trial string resource at 15 sp, with 15 dp padding on every side, in the
   * theme's tutorial toast foreground color.
   */
  internal val `lambda#2`: @Composable () -> Unit = {
    val text: String = stringResource(R.string.new_enhanced_notes_try_for_free)
    val modifier: Modifier = Modifier.padding(15.dp)
    val color: Color = QuabeVioTheme.colors.otTutorialToastForegroundColor
    val fontSize: TextUnit = 15.sp
    val fontFamily: FontFamily = QuabeVioTheme.typography.sourceSansPro
    Text(
      text = text,
      modifier = modifier,
      color = color,
      fontSize = fontSize,
      fontFamily = fontFamily
    )
  }

  /**
   * The null contentDescription marks the icon as decorative. Half of each background padding goes
   * on each side, so a background width of 8 dp gives 4 dp left and 4 dp right.
   */
  internal val `lambda#3`: @Composable () -> Unit = {
    val painter: Painter = painterResource(QuabeVioTheme.icons.otLockIcon)
    val tint: Color = QuabeVioTheme.colors.otAccentColor
    Icon(
      painter = painter,
      contentDescription = null,
      modifier = Modifier.padding(
          formatIconBackgroundPaddingWidth / 2f,
          formatIconBackgroundPaddingHeight / 2f
        ).size(formatIconSizeWidth, formatIconSizeHeight),
      tint = tint
    )
  }
}
