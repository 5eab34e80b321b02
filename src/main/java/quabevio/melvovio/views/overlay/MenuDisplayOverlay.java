/*
 * An empty RelativeLayout whose only behavior of its own is handleLayoutChange; its size, layout
 * and measure overrides just defer to RelativeLayout.
 */
package quabevio.melvovio.views.overlay;

import android.content.Context;
import android.widget.RelativeLayout;

public class MenuDisplayOverlay extends RelativeLayout  {


	public MenuDisplayOverlay(Context context, int content_id) {
		super(context);
		
	}

	
	public void setTitle(String title){
	}
	
	public void toggleRibbon( boolean force ){
	}

	/** The text engine's layout changed: lay the overlay out again. */
	public void handleLayoutChange(){
		// requestLayout only schedules measure and layout for the next pass, so several calls
		// before that pass run it once.
		requestLayout();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		 super.onLayout(changed,  left,  top,  right, bottom);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
