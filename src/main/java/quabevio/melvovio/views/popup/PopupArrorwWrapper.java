/*
 * Hosts one PopupArrow across the full parent, with left padding x and top padding y, so the arrow
 * sits at (x, y).
 */
package quabevio.melvovio.views.popup;

import android.content.Context;
import android.widget.RelativeLayout;

public class PopupArrorwWrapper extends RelativeLayout
{
	public PopupArrorwWrapper(Context context, int x, int y, PopupArrow arrow) 
	{
		super(context);

		setPadding(x, y, 0, 0);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(arrow);
	}
}
