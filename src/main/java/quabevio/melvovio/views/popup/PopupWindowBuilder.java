package quabevio.melvovio.views.popup;

import android.content.Context;
import androidx.fragment.app.Fragment;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import quabevio.melvovio.fragments.layout.LayoutManager;

public class PopupWindowBuilder extends RelativeLayout
{
	/**
	 * Stays null when the direction is not 4, 8, 1 or 2; the LinearLayout is then empty and every
	 * forwarding method does nothing.
	 */
	private PopupWindowWrapper window = null;
	
	public PopupWindowBuilder(Context context, LayoutManager lm, RelativeLayout overlay)
	{
		super(context);
		
		//set clickable only, but not color or intensity
    	setClickable(true);
		
		int Direction= lm.getArrowDirection();
		
		LinearLayout p = new LinearLayout(context);
		p.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		setPadding(0, 0, 0, 0);
		// Color 0 is fully transparent, so only the wrapped window draws.
		setBackgroundColor(0);
		
		if(Direction ==  4 )
		{
			p.setOrientation(LinearLayout.VERTICAL);

			window = new PopupWindowWrapper(context, overlay);
			p.addView(window);
		}
		else if(Direction ==  8 )
		{
			p.setOrientation(LinearLayout.VERTICAL);

			window = new PopupWindowWrapper(context, overlay);
			p.addView(window);
		}
		else if(Direction ==  1 )
		{
			p.setOrientation(LinearLayout.HORIZONTAL);
			
			window = new PopupWindowWrapper(context, overlay);
			p.addView(window);
		}
		else if(Direction ==  2 )
		{
			p.setOrientation(LinearLayout.HORIZONTAL);
			
			window = new PopupWindowWrapper(context, overlay);
			p.addView(window);
		}

		addView(p);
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
