/*
 * Opens the verse chooser in a form chosen by device type. Tablets post a popup request through
 * MainViewPopupRepo, anchored at the given offset and carrying the start key and originating
 * window id. Other devices start VerseChooserActivity with the start key serialized to JSON in the
 * intent.
 */
package quabevio.melvovio.common.verseChooser

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import androidx.compose.ui.unit.IntOffset
import quabevio.melvovio.common.verseChooser.views.navigation.VerseChooserNavKey
import quabevio.melvovio.fragments.main.data.OpenMainViewPopupPointingToTarget
import quabevio.melvovio.fragments.main.repo.MainViewPopupRepo
import quabevio.melvovio.fragments.reader.view.popups.PopupPlacementEnum
import quabevio.melvovio.util.UIUtils
import kotlinx.serialization.json.Json
import androidx.compose.ui.unit.toOffset

class VerseChooserLauncher {
    fun launchVerseChooser(
        startNavKey: VerseChooserNavKey,
        launchedFromWindowId: Int,
        verseChooserOffset: IntOffset,
        orientation: Int,
        context: Context,
    ) {
        if (UIUtils.isTablet()) {
            // Tablets in landscape place the popup below its target, pointing up. Any other
            // orientation passes UNKNOWN.
            val ppe = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                PopupPlacementEnum.BELOW_POINTING_UP
            } else {
                PopupPlacementEnum.UNKNOWN
            }
            MainViewPopupRepo.openMainViewPopupPointingToTarget(
                OpenMainViewPopupPointingToTarget(
                    startNavKey = startNavKey,
                    launchedFromWindowId = launchedFromWindowId,
                    offset = verseChooserOffset.toOffset(),
                    optPopupPlacementEnum = ppe,
                )
            )
        } else {
            val intent = Intent(context, VerseChooserActivity::class.java)
            // The "nav_key" extra name and this serializer must match what VerseChooserActivity
            // decodes. Otherwise that activity returns from onCreate without content.
            intent.putExtra("nav_key", Json.encodeToString(VerseChooserNavKey.serializer(), startNavKey))
            context.startActivity(intent)
        }
    }
}
