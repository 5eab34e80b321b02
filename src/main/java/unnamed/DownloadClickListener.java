/*
 * Routes a click on a downloads-list view to one of three static AudioDownloadsAdapter handlers,
 * passing the adapter, the bound DownloadItem and the clicked view.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.audio.adapters.AudioDownloadsAdapter;
import quabevio.melvovio.audio.data.DownloadItem;

public final class DownloadClickListener implements View.OnClickListener {

	public final int kind;

	public final DownloadItem item;
	public final AudioDownloadsAdapter adapter;

	public DownloadClickListener(AudioDownloadsAdapter adapter, DownloadItem item, int kind) {
		this.kind = kind;

		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		// 0 is the item, 1 the action button; every other value goes to the secondary-button
		// handler.
		switch (this.kind) {
			case 0:
				AudioDownloadsAdapter.onItemClick(adapter, item, view);
				return;
			case 1:
				AudioDownloadsAdapter.onActionButtonClick(adapter, item, view);
				return;
			default:
				AudioDownloadsAdapter.onSecondaryButtonClick(adapter, item, view);
				return;
		}
	}
}
