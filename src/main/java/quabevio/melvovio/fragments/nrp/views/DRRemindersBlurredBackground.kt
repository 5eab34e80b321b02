/*
 * Suspends while fetching a blurred bitmap of the model's hero image from ReadingPlanBlurCache,
 * keyed by that URL; null is passed straight back to the caller.
 */
package quabevio.melvovio.fragments.nrp.views

import android.content.Context
import android.graphics.Bitmap

import quabevio.melvovio.fragments.nrp.stateModels.DRRemindersStateModel
import quabevio.melvovio.fragments.nrp.util.ReadingPlanBlurCache

internal suspend fun blurredBackground(
  context: Context,
  model: DRRemindersStateModel,
): Bitmap? {
  val heroUrl = model.heroUrl
  return ReadingPlanBlurCache.getBlurredImage(context, heroUrl)
}
