package quabevio.melvovio.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.util.UIUtils;

/**
 * A row of action titles in a popup window shown under (or, with no room, over) its anchor view.
 * A tap runs the item's listener; the listeners close the popup themselves.
 */
public class QuickAction {
	protected final View anchor;
	protected final PopupWindow window;
	private final LinearLayout track;

	public QuickAction(View anchor) {
		this.anchor = anchor;
		Context context = anchor.getContext();
		track = new LinearLayout(context);
		track.setOrientation(LinearLayout.HORIZONTAL);
		window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_background)));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem item) {
		TextView button = new TextView(anchor.getContext());
		int pad = (int) UIUtils.convertDpToPixels(10);
		button.setPadding(pad, pad, pad, pad);
		button.setGravity(Gravity.CENTER);
		button.setText(item.getTitle());
		button.setOnClickListener(item.getOnClickListener());
		track.addView(button);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		window.setOnDismissListener(listener);
	}

	public void show() {
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
