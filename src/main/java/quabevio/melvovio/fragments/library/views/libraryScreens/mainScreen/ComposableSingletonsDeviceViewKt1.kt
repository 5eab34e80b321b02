package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen

import androidx.compose.runtime.Composable

/**
 * Holds each lambda as a single shared instance, reused by every caller rather than rebuilt.
 */
internal object ComposableSingletonsDeviceViewKt {
  /**
   * Empty content.
   */
  internal val lambda_1: @Composable () -> Unit = {}

  /**
   * Message shown when there are no books or audio on the device.
   */
  internal val lambda_2: @Composable () -> Unit = noBooksOrAudioContent
}
