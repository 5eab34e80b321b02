/*
 * Forwards a click to one of seven static handlers on VersifiedPlaybackInfoFragment, passing the
 * fragment and the clicked view. The kind fixed at construction chooses the handler. Kinds 0 to 5
 * map to the details, manage data, cancel download, ribbon, stop and finished handlers. Every
 * other kind goes to handlePlaybackClick, so one class can serve several buttons.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.fragments.audio.VersifiedPlaybackInfoFragment;

public final class PlaybackClickListener implements View.OnClickListener {
	public final int kind;
	public final VersifiedPlaybackInfoFragment fragment;

	public PlaybackClickListener(VersifiedPlaybackInfoFragment versifiedPlaybackInfoFragment, int kind) {
		this.kind = kind;
		this.fragment = versifiedPlaybackInfoFragment;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 0: {
				VersifiedPlaybackInfoFragment.handleDetailsClick(this.fragment, view);
				return;
			}
			case 1: {
				VersifiedPlaybackInfoFragment.handleManageDataClick(this.fragment, view);
				return;
			}
			case 2: {
				VersifiedPlaybackInfoFragment.handleCancelDownloadClick(this.fragment, view);
				return;
			}
			case 3: {
				VersifiedPlaybackInfoFragment.handleRibbonClick(this.fragment, view);
				return;
			}
			case 4: {
				VersifiedPlaybackInfoFragment.handleStopClick(this.fragment, view);
				return;
			}
			case 5: {
				VersifiedPlaybackInfoFragment.handleFinishedClick(this.fragment, view);
				return;
			}
			default: {
				VersifiedPlaybackInfoFragment.handlePlaybackClick(this.fragment, view);
				return;
			}
		}
	}
}
