/*
 * Routes audio player menu clicks to one of four static fragment handlers, chosen by kind: 0 sleep
 * timer, 1 details, 2 downloads, and any other value bookmarks.
 */
package unnamed;

import android.view.MenuItem;

import quabevio.melvovio.audioV2.fragments.AudioPlayerFragment;

public final class MenuItemClickHandler implements MenuItem.OnMenuItemClickListener {
	public final int kind;
	public final AudioPlayerFragment fragment;

	public MenuItemClickHandler(AudioPlayerFragment audioPlayerFragment, int i) {
		this.kind = i;
		this.fragment = audioPlayerFragment;
	}

	@Override // android.view.MenuItem.OnMenuItemClickListener
	public final boolean onMenuItemClick(MenuItem it) {
		int i = this.kind;
		AudioPlayerFragment audioPlayerFragment = this.fragment;
		switch (i) {
			case 0:
				return AudioPlayerFragment.onSleepTimerMenuItem(audioPlayerFragment, it);
			case 1:
				return AudioPlayerFragment.onDetailsMenuItem(audioPlayerFragment, it);
			case 2:
				return AudioPlayerFragment.onDownloadsMenuItem(audioPlayerFragment, it);
			default:
				return AudioPlayerFragment.onBookmarksMenuItem(audioPlayerFragment, it);
		}
	}
}
