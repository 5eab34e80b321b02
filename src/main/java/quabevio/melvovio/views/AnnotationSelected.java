/*
 * Places a button with no background over an annotation's area in a RelativeLayout. 100 ms after
 * the button is attached to a window, it asks the main activity's popup overlay to show
 * AnnotationEditFragment anchored to it, passing the annotation's id. A static last_instance
 * records the button most recently hidden by onDismiss or hide. Each new construction first
 * removes that button from the layout it is given, and detaching clears the record.
 */
package quabevio.melvovio.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.fragments.AnnotationEditFragment;
import quabevio.melvovio.quickaction.QuickAction;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.views.overlay.PopupWindowOverlay;

import core.otReader.textRendering.HyperlinkContext;
import core.otReader.textRendering.TextEngine;

public class AnnotationSelected
    extends Button
    implements PopupWindow.OnDismissListener
{
    /**
     * Shared by all instances: set by onDismiss and hide, and cleared in onDetachedFromWindow only
     * when it still points at the view being detached.
     */
    static View last_instance = null;
    
    RelativeLayout view = null;
    HyperlinkContext hyperlinkcontext = null;
    TextEngine mEngine = null;
    boolean is_a_text_selection = false;
    QuickAction qa = null;
    View mAssociatedView;
    long id;
    
    int x, y, w, h;
    
    public AnnotationSelected(
            Context context,
            RelativeLayout v,
            TextEngine engine,
            int _x, int _y, int _w, int _h,
            long _id,
            View associated_view,
            boolean ts) 
    {
        super(context);
        
        is_a_text_selection = ts;
    	mAssociatedView = associated_view;	
    	view = v;
    	                
        // Drops the previously hidden button before this one is added, so hidden buttons do not
        // pile up in the layout.
        if( last_instance != null )
            view.removeView( last_instance );
        
        mEngine = engine;
    
        // The box is padded and its height halved: _x=100, _w=50 and _h=30 give x=116, w=66 and
        // h=(30+16)/2=23.
        x = _x + 16;
        y = _y;
        w = _w + 16;
        h = (_h + 16) / 2;

        hyperlinkcontext = null;		
        id = _id;
                    
        // The margins put the button at (x, y) inside the RelativeLayout, and adding it there is
        // what later leads to onAttachedToWindow and the popup.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.leftMargin = x;
        params.topMargin = y; 
      
        view.addView(this, params);
        // With no background drawable, the button draws nothing over the text beneath it.
        setBackgroundDrawable(null);
    }
    
    
    public AnnotationSelected(
    		Context context,
    		RelativeLayout v,
    		TextEngine engine,
    		int _x, int _y, int _w, int _h,
    		HyperlinkContext _hyperlinkcontext,
    		View associated_view,
    		boolean ts) 
	{
    	super(context);
    	
    	is_a_text_selection = ts;
    	mAssociatedView = associated_view;	
    	view = v;
    	                
        if( last_instance != null )
            view.removeView( last_instance );
        
        mEngine = engine;
    
        x = _x;
        y = _y;
        w = _w;
        h = _h;

        hyperlinkcontext = _hyperlinkcontext;		
    	
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.leftMargin = x;
        params.topMargin = y; 
      
        view.addView(this, params);
        setBackgroundDrawable(null);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The 100 ms delay lets attachment finish before the overlay anchors a popup to this view.
        postDelayed(new Runnable() {
            public void run() {
			
				QuabeVioMainActivity act = ActivityManager.Instance().GetAsQuabeVioActivity();
				
				PopupWindowOverlay overlay = act.getPopupWindowOverlay();
				
				Bundle args = new Bundle();
				
				// A hyperlink context takes precedence and its user note's object id is sent;
				// otherwise the id given to the first constructor is used.
				if (hyperlinkcontext != null)
					args.putLong("AnnotationId", hyperlinkcontext.GetUserNote().getObjectId());
				else
					args.putLong("AnnotationId", id);
	        	
	        	overlay.attachPopupToView(act, AnnotationEditFragment.class, null, args, AnnotationSelected.this, "Annotation Edit", true);
            }       
        },100);
    }

    @Override
    public void onDismiss() {
        // The button is hidden rather than removed; recording it as last_instance lets the next
        // constructor remove it.
        setVisibility(INVISIBLE);
                
        last_instance = this;
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (last_instance == this)
            last_instance = null;
    }

    public void hide() {
        // Dismisses the quick action if one is set, then hides the button the same way onDismiss
        // does.
        if (qa != null) {
            qa.dismiss();
        }

        last_instance = this;
        
        setVisibility(INVISIBLE);
    }
}
