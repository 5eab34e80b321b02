/*
 * An invisible button placed on a given rectangle inside a RelativeLayout to anchor a popup. The
 * constructor adds the button to the container; once it is attached, a task runs 100 ms later and
 * launches either the annotation editor for the hyperlink's user note or a text-engine scroll
 * popup, depending on type. onDismiss removes the anchor from the container again.
 */
package quabevio.melvovio.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import quabevio.melvovio.fragments.AnnotationEditFragment;
import quabevio.melvovio.fragments.textEngine.TextEngineScrollFragment;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;

import core.otReader.textRendering.HyperlinkContext;
import core.otReader.textRendering.TextEngine;

public class PopupAnchorView extends Button implements PopupWindow.OnDismissListener
{
	public static int TEXT_ENGINE = 1;
	public static int TEXT_EDIT = 2;
	
	RelativeLayout view = null;
	HyperlinkContext hyperlinkcontext = null;
	TextEngine mEngine = null;
	
	/**
	 * Buffer for screen coordinates; the delayed launch reads it again before using it.
	 */
	int[] location = new int[2];
	
	int x;
	int y;
	int w;
	int h;
	int type;
	
	public PopupAnchorView(int _type, Context context, RelativeLayout v, TextEngine engine, int _x, int _y, int _w, int _h, HyperlinkContext _hyperlinkcontext) 
	{
		super(context);
		this.type = _type;

		view = v;
		mEngine = engine;
		
		x = _x;
		y = _y;
		w = _w;
		h = _h;
		
		hyperlinkcontext = _hyperlinkcontext;
		
		// Sized w by h and placed through the left and top margins at x, y.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.leftMargin = x;
		params.topMargin = y;
		
		view.addView(this, params);
		
		setBackgroundDrawable(null);
		
		this.getLocationOnScreen(location);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		final View container = view;
		final View view = this;

		// Posted to the view's message queue and run after 100 ms.
		postDelayed(new Runnable()
		{
			public void run()
			{
				Bundle args = new Bundle();

				// TEXT_EDIT needs a hyperlink context; with none, nothing is launched.
				if(type == TEXT_EDIT && hyperlinkcontext != null)
				{
					args.putLong("AnnotationId", hyperlinkcontext.GetUserNote().getObjectId());

					OTPopupWindow.launch(ActivityManager.Instance().GetAsQuabeVioActivity(), AnnotationEditFragment.class, args, view, container, 15);
				}
				else if(type == TEXT_ENGINE)
				{
					view.getLocationOnScreen(location);
					
					// get the x and y in screen coordinates
					int xo = location[0];
					int yo = location[1];

					// pick the arrow from the side of the screen the anchor is on
					int arrow = 15;
					if(DisplayMapping.Instance().isHorizontal())
					{
						if(xo > DisplayMapping.Instance().getScreenWidth() / 2)
							arrow = 2;
						else
							arrow = 1;
					}
					else if(DisplayMapping.Instance().isVertical())
					{
						if(yo > DisplayMapping.Instance().getScreenHeight() / 2)
							arrow = 8;
						else
							arrow = 4;
					}

					// The engine id argument is the constant 20, not taken from mEngine.
					args.putInt(TextEngineScrollFragment.TEXTENGINEID, 20);

					OTPopupWindow.launch(ActivityManager.Instance().GetAsQuabeVioActivity(), TextEngineScrollFragment.class, args, view, container, arrow);
				}
			}
		}, 100);
	}

	@Override
	public void onDismiss()
	{
		view.removeView(this);
	}
}
