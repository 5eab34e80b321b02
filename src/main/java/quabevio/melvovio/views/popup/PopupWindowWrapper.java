package quabevio.melvovio.views.popup;

import android.content.Context;
import androidx.fragment.app.Fragment;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PopupWindowWrapper extends RelativeLayout
{
	private PopupWindow window = null;
	
	public PopupWindowWrapper(Context context, RelativeLayout parent)
	{
		super(context);
		
		//set clickable only, but not color or intensity
    	setClickable(true);
		
		// Weight 1.0 with MATCH_PARENT lets the wrapper fill the space left in the builder's
		// LinearLayout in either orientation.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		
		setPadding(0, 0, 0, 0);
		setBackgroundColor(0);
		
		window = new PopupWindow(context, parent);
		addView(window);
	}
	
	public void setPopupText(String text)
	{
		if(window != null)
			window.setPopupText(text);
	}
	
	public void onShowMenu(RelativeLayout frag_layout, Fragment frag)
	{
		if(window != null)
			window.onShowMenu(frag_layout, frag);
	}
	
	public void onHideMenu(RelativeLayout frag_layout, Fragment frag)
	{
		if(window != null)
			window.onHideMenu(frag_layout, frag);
	}
}
