/*
 * Loads a blurred bitmap of the state model's hero image through the shared blur cache; suspends
 * during lookup and may return null.
 */
package quabevio.melvovio.fragments.nrp.views

import android.content.Context
import android.graphics.Bitmap

import quabevio.melvovio.fragments.nrp.stateModels.DRViewScheduleStateModel
import quabevio.melvovio.fragments.nrp.util.ReadingPlanBlurCache

internal suspend fun blurredBackground(
    context: Context,
    stateModel: DRViewScheduleStateModel
): Bitmap? {
    return ReadingPlanBlurCache.getBlurredImage(context, stateModel.heroUrl)
}
