/*
 * Places a button with no background over a selected verse in a RelativeLayout. 100 ms after
 * attaching to a window, it opens a verse quick action anchored to itself. The last hidden
 * instance is kept in a static field, so the next construction removes it from the layout.
 */
package quabevio.melvovio.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import quabevio.melvovio.fragments.textEngine.iTextEngineFragment;
import quabevio.melvovio.quickaction.QuickAction;
import quabevio.melvovio.quickaction.VerseQuickAction;

import core.otReader.textRendering.HyperlinkContext;
import core.otReader.textRendering.TextEngine;

public class VerseSelected
        extends Button
    implements PopupWindow.OnDismissListener
{
    /**
     * Set on dismiss or hide, and cleared on detach only if it still refers to the button being
     * detached.
     */
    static View last_instance = null;
	iTextEngineFragment fragment;
    RelativeLayout view = null;
    HyperlinkContext hyperlinkcontext = null;
    TextEngine mEngine = null;
    boolean is_a_text_selection = false;
    QuickAction qa = null;
    View mAssociatedView;
    
    int x, y, w, h;
    
    public VerseSelected(Context context,
    		RelativeLayout v,
    		TextEngine engine,
    		int _x, int _y, int _w, int _h,
    		HyperlinkContext _hyperlinkcontext,
    		View associated_view,
    		boolean ts,
			iTextEngineFragment f)
	{
        super(context);
        
        is_a_text_selection = ts;
    	mAssociatedView = associated_view;	
    	view = v;
    	                
        // Removes the earlier hidden button from the layout given here before this one is added.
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
		fragment = f;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(new Runnable() {
            public void run() {
                // A button hidden during the 100 ms delay shows no quick action.
                if( getVisibility() != VISIBLE )
                    return;
                // Registering this button as the dismiss listener means that closing the quick
                // action hides the button and marks it for removal.
                qa  = new VerseQuickAction( VerseSelected.this, mEngine, hyperlinkcontext, mAssociatedView, is_a_text_selection, fragment );

                // hook up the dismiss listener
                qa.setOnDismissListener( VerseSelected.this );

                // show the quickaction
				qa.show();
            }       
        },100);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if( last_instance == this )
            last_instance = null;
    }

    @Override
    public void onDismiss() {
        setVisibility(INVISIBLE);
               
        last_instance = this;
    }
    
    public void hide() {
        // qa stays null until the delayed runnable has run, so hide closes a quick action only if
        // one was shown.
        if( qa != null )
            qa.dismiss();

        last_instance = this;
        
        setVisibility( INVISIBLE );
    }

    
}
