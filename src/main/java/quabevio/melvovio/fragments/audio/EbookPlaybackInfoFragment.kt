package quabevio.melvovio.fragments.audio

import android.content.Context
import android.os.Bundle
import android.view.View

import quabevio.melvovio.audio.events.AudioStatus
import quabevio.melvovio.audio.util.AudioStatusPersistor

import org.greenrobot.eventbus.Subscribe

/**
 * The playback pane the audio player shows for a product without an equivalent text edition: the
 * versified pane's cover, title, download and daily-reading parts, with the current track's title
 * where the versified pane shows the verse text.
 */
class EbookPlaybackInfoFragment : VersifiedPlaybackInfoFragment() {

    @Subscribe
    override fun onEvent(event: AudioStatus) {
        if (event.trackTitle != null) {
            mVersifiedContent.setText(event.trackTitle)
        }
    }

    companion object {
        fun newInstance(playbackFragment: IPlaybackFragment, args: Bundle): EbookPlaybackInfoFragment {
            return EbookPlaybackInfoFragment().apply {
                this.playbackFragment = playbackFragment
                arguments = args
            }
        }

        /** A tap on the playback info opens the product details, as the view-details icon does. */
        @JvmStatic
        fun onPlaybackInfoClicked(context: Context, fragment: EbookPlaybackInfoFragment, view: View) {
            fragment.showProductDetails()
        }

        /** Shows the track title of the product's persisted audio status. */
        @JvmStatic
        fun updatePlaybackInfo(fragment: EbookPlaybackInfoFragment) {
            AudioStatusPersistor.getInstance().get(fragment.mProductId)?.trackTitle?.let {
                fragment.mVersifiedContent.setText(it)
            }
        }
    }
}
