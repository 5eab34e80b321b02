package quabevio.melvovio.quickaction;

import android.view.View.OnClickListener;

/**
 * One entry of a QuickAction: its title and what a tap on it does.
 */
public class ActionItem {
	private String title;
	private OnClickListener listener;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	public OnClickListener getOnClickListener() {
		return listener;
	}
}
