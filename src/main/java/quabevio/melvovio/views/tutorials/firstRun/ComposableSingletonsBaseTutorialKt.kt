/*
 * Stores one composable lambda, run inside an AnimatedVisibilityScope, that draws the logo image
 * clipped to 10 dp rounded corners.
 */
package quabevio.melvovio.views.tutorials.firstRun

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import quabevio.melvovio.common.OTLogoImage

object ComposableSingletonsBaseTutorialKt {
  /**
   * Side padding of 16 dp comes before the 300 dp height cap, so the cap limits the padded image.
   */
  internal val lambda_1: @Composable AnimatedVisibilityScope.() -> Unit = {
    OTLogoImage(RoundedCornerShape(10.dp), Modifier.padding(horizontal = 16.dp).heightIn(max = 300.dp))
  }
}
