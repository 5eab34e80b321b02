package quabevio.melvovio.fragments.audio

import android.os.Bundle
import androidx.fragment.app.Fragment
import quabevio.melvovio.audioV2.fragments.AudioPlayerFragment
import quabevio.melvovio.fragments.OTFragment

/**
 * The audio player as the versified playback info screen drives it: bookmark ribbon, closing the
 * audio screens, opening a detail screen over the player, and moving on to a plan's next reading.
 */
interface IPlaybackFragment {
    fun onRibbonClicked()

    fun pop()

    fun pushFragment(fragment: OTFragment, args: Bundle, enterAnimResId: Int, exitAnimResId: Int)

    /** Opens the player on the plan's next reading (the plan launch the player offers). */
    fun launchNextPlan(planId: Long, productId: Long) {
        val activity = (this as? Fragment)?.activity ?: return
        AudioPlayerFragment.launchPlan(activity, planId, productId)
    }
}
