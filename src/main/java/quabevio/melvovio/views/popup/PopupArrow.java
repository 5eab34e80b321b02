package quabevio.melvovio.views.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import quabevio.melvovio.R;

public class PopupArrow extends RelativeLayout
{
	/**
	 * Intrinsic size of the chosen drawable, set once in the constructor; getImageWidth,
	 * getImageHeight and getRect all read these.
	 */
	int width = 0;
	int height = 0;
	
	public PopupArrow(Context context, int Direction, boolean is_header) 
	{
		super(context);
		
		//set clickable only, but not color or intensity
    	setClickable(true);
		// Each branch resolves a theme attribute to a drawable resource id; is_header has no
		// effect for codes 4 and 8.
		Drawable img = null;
		if(Direction == 4 )
		{
			TypedValue tv = new TypedValue();
	        getContext().getTheme().resolveAttribute(R.attr.otPopupArrowUp, tv, true);
	        
			img = context.getResources().getDrawable(tv.resourceId);
		}
		else if(Direction == 8 )
		{
			TypedValue tv = new TypedValue();
	        getContext().getTheme().resolveAttribute(R.attr.otPopupArrowDown, tv, true);
	        
			img =  context.getResources().getDrawable(tv.resourceId);
		}
		else if(Direction == 1 )
		{
			if(is_header)
			{
				TypedValue tv = new TypedValue();
		        getContext().getTheme().resolveAttribute(R.attr.otPopupHeaderArrowLeft, tv, true);
		        
				img =  context.getResources().getDrawable(tv.resourceId);
			}
			else 
			{
				TypedValue tv = new TypedValue();
		        getContext().getTheme().resolveAttribute(R.attr.otPopupArrowLeft, tv, true);
		        
				img =  context.getResources().getDrawable(tv.resourceId);
			}
		}
		else 
		{
			if(is_header)
			{
				TypedValue tv = new TypedValue();
		        getContext().getTheme().resolveAttribute(R.attr.otPopupHeaderArrowRight, tv, true);
		        
				img =  context.getResources().getDrawable(tv.resourceId);
			}
			else 
			{
				TypedValue tv = new TypedValue();
		        getContext().getTheme().resolveAttribute(R.attr.otPopupArrowRight, tv, true);
		        
				img =  context.getResources().getDrawable(tv.resourceId);
			}
		}
		
		width  = img.getIntrinsicWidth();
		height = img.getIntrinsicHeight();
		
		// The view takes the drawable's intrinsic dimensions, so a 30 by 15 px image gives a 30 by
		// 15 px view.
		setLayoutParams(new LayoutParams(width, height));
		setBackgroundDrawable(img);
	}
	
	public int getImageWidth()
	{
		return width;
	}
	
	public int getImageHeight()
	{
		return height;
	}
	
	public Rect getRect()
	{
		// The origin is always 0,0, so the rectangle is relative to the arrow itself, not to where
		// it is placed.
		return new Rect(0, 0, width, height);
	}
	
}
