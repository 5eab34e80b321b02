package quabevio.melvovio.fragments.nrp

import android.content.Context
import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import quabevio.melvovio.fragments.main.data.OpenMainViewPopup
import quabevio.melvovio.fragments.main.data.OpenMainViewPopupPointingToTarget
import quabevio.melvovio.fragments.main.repo.MainViewPopupRepo
import quabevio.melvovio.fragments.nrp.views.navigation.DailyReadingNavKey
import quabevio.melvovio.fragments.reader.view.popups.PopupPlacementEnum
import quabevio.melvovio.fragments.reader.view.popups.PopupSizePreferenceEnum
import quabevio.melvovio.util.UIUtils
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object DailyReadingLauncher {

    /**
     * Launch daily reading from anywhere in the app
     * Phone: launches DailyReadingActivity
     * Tablet: opens popup pointing to the center of the target
     *
     * @param context Android context
     * @param targetRect Bounding rectangle of the button/element that triggered the launch.
     * On tablet, the popup will point to the center of this element.
     * @param startNavKey Starting screen
     */
    fun launchDailyReading(
        context: Context,
        targetRect: Rect,
        startNavKey: DailyReadingNavKey = DailyReadingNavKey.DailyReadingFeaturedScreen,
    ) {
        // Only the center is forwarded: a target spanning (100,200)-(140,240) points the popup at
        // (120,220).
        launchDailyReading(context, targetRect.center, startNavKey)
    }

    /**
     * Launch daily reading with an explicit tap position (or null for programmatic callers).
     */
    fun launchDailyReading(
        context: Context,
        targetOffset: Offset? = null,
        startNavKey: DailyReadingNavKey = DailyReadingNavKey.DailyReadingFeaturedScreen,
    ) {
        // The device class alone picks the route; phones ignore targetOffset.
        if (UIUtils.isTablet()) {
            launchTabletDailyReading(targetOffset, startNavKey)
        } else {
            launchPhoneDailyReading(context, startNavKey)
        }
    }

    fun launchVOTDActivity(context: Context) {
        // Null offset and default key: on tablets this opens the unanchored popup at the featured
        // screen.
        launchDailyReading(context)
    }

    private fun launchPhoneDailyReading(
        context: Context,
        startNavKey: DailyReadingNavKey,
    ) {
        val intent = Intent(context, DailyReadingActivity::class.java)
        // The key travels as a JSON string under "nav_key", so the reader must decode it with the
        // same serializer.
        intent.putExtra("nav_key", Json.encodeToString(startNavKey))

        context.startActivity(intent)
    }

    private fun launchTabletDailyReading(
        targetOffset: Offset?,
        startNavKey: DailyReadingNavKey,
    ) {
        // BELOW_POINTING_UP is fixed for every tablet launch.
        val placement = PopupPlacementEnum.BELOW_POINTING_UP

        // Without an offset there is nothing to point at, so placement goes unused and the plain
        // popup opens.
        if (targetOffset != null) {
            MainViewPopupRepo.openMainViewPopupPointingToTarget(
                OpenMainViewPopupPointingToTarget(
                    startNavKey,
                    1,
                    targetOffset,
                    placement,
                    PopupSizePreferenceEnum.MAX_SIZE,
                )
            )
        } else {
            MainViewPopupRepo.openMainViewPopup(
                OpenMainViewPopup(
                    startNavKey,
                    1,
                    PopupSizePreferenceEnum.MAX_SIZE,
                )
            )
        }
    }
}
