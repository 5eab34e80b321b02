package quabevio.melvovio.views.popup;

import android.content.Context;
import androidx.fragment.app.Fragment;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import quabevio.melvovio.R;
import quabevio.melvovio.util.UIUtils;

public class PopupWindow extends LinearLayout
{
	PopupMenu menu = null;
	RelativeLayout fragment = null;
	
	public PopupWindow(Context context, RelativeLayout parent) 
	{
		super(context);
		
		//set clickable only, but not color or intensity
		setClickable(true);
		
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOrientation(PopupWindow.VERTICAL);
		
		// parent is handed to the menu, which sends back and pop-all requests to it.
		menu = new PopupMenu(context, parent);
		addView(menu);
		
		//content
		RelativeLayout pop_content = new RelativeLayout(context);
		pop_content.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		applyReadingMode(pop_content);
		
		// convertDpToPixels(15) is applied to all four sides, so the fragment frame sits inset by
		// that amount within the popup background.
		int padding = (int)UIUtils.convertDpToPixels(15);
		pop_content.setPadding(padding, padding, padding, padding);
		
		RelativeLayout fragFrame = new RelativeLayout(context);
		fragFrame.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// With no background of its own, the frame lets the content area's popup background show
		// through.
		fragFrame.setBackgroundDrawable(null);
		
		fragment = new PopupFragment(context); 
		fragFrame.addView(fragment);
		
		pop_content.addView(fragFrame);
		
		addView(pop_content);
	}
	
	public void setPopupText(String text)
	{
		if(menu != null)
			menu.setPopupText(text);
	}
	
	public void onShowMenu(RelativeLayout frag_layout, Fragment frag)
	{
		if(menu != null)
			menu.onShowMenu(frag_layout, frag);
	}
	
	public void onHideMenu(RelativeLayout frag_layout, Fragment frag)
	{
		if(menu != null)
			menu.onHideMenu(frag_layout, frag);
	}
	
	private void applyReadingMode(RelativeLayout popup_background)
	{
		TypedValue tv = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.otPopupBackground, tv, true);
		
		popup_background.setBackgroundResource(tv.resourceId);
	}
}
