package quabevio.melvovio.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.util.UIUtils;

/**
 * The toolbar's overflow menu: a popup list of the entries (text, icon, click) the toolbar adds, shown under the
 * menu button. A touch outside closes it, and so does a tap on an entry after its listener has run.
 */
public class DropDownMenu extends PopupWindow
{
	private final Activity mContext;
	private final LinearLayout mList;
	private int mWindowId = -1;

	public DropDownMenu(Activity context)
	{
		super(context);
		mContext = context;

		setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					return true;
				}
				return false;
			}
		});

		ScrollView scroll = new ScrollView(context);
		mList = new LinearLayout(context);
		mList.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(mList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TypedValue background = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.otSecondaryBackground, background, true);
		if (background.resourceId != 0)
			scroll.setBackgroundResource(background.resourceId);

		setContentView(scroll);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void clearMenuItems()
	{
		mList.removeAllViews();
	}

	public void addMenuItem(String title, Drawable icon, final View.OnClickListener clickListener)
	{
		TextView item = new TextView(mContext);
		int padding = (int) UIUtils.convertDpToPixels(12);
		item.setPadding(padding, padding, padding * 2, padding);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setText(title);
		if (icon != null)
		{
			item.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
			item.setCompoundDrawablePadding(padding);
		}
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null)
					clickListener.onClick(v);
				dismiss();
			}
		});
		mList.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** The number of entries in the menu. */
	public int getCount()
	{
		return mList.getChildCount();
	}

	/** The reading window (text engine id) the menu was opened from. */
	public void setWindowId(int windowId)
	{
		mWindowId = windowId;
	}
}
