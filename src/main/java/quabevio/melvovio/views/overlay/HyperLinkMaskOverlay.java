/*
 * Briefly highlights a hyperlink by placing a rounded button over its box, then hides it after a
 * delay. Each maskHyperLink call clears the overlay and adds a full-size helper layout whose
 * top-left padding positions a HyperLinkMask of the box's size. It then restarts the hide timer on
 * handler. The mask registers itself in last and current as it is built, and ResetHandler later
 * sets every mask in last to GONE. The text-engine variants turn a link's first and last words
 * into that box, optionally shifted into this overlay's coordinates.
 */
package quabevio.melvovio.views.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import quabevio.melvovio.util.DisplayMapping;

import core.otReader.textRendering.HyperlinkContext;
import core.otReader.textRendering.TextEngine;
import core.otReader.textRendering.WordContext;

import java.util.ArrayList;
import java.util.List;

public class HyperLinkMaskOverlay extends RelativeLayout {
	/**
	 * Delay in milliseconds between showing a mask and hiding it; static, so shared by every
	 * overlay.
	 */
	static int timeout = 500;
	boolean logging = false;
	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * creates the overlay.
	 */
	Handler handler = new ResetHandler();
	/**
	 * Masks shown by the latest call: filled by the HyperLinkMask constructor, read by
	 * ResetHandler, and cleared on each new call.
	 */
	List<HyperLinkMask> last = new ArrayList<HyperLinkMask>();
	HyperLinkMask current = null;
	List<HyperLinkLineStorage> hlls = null;
	
	public HyperLinkMaskOverlay(Context context) {
		super(context);
		this.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setPadding(0,0,0,0);
	}
	
	/**
	 * Returns the most recently built mask, or null before the first call.
	 */
	public Button getButton(){
		return current;
	}
	
	public void maskHyperLink( long line, Rect rect){
		last.clear();
		// remove all view to allow new entry
		
		this.removeAllViews();
		HyperLinkMaskHelper hlm = new HyperLinkMaskHelper(this.getContext(),
														rect.left,
														rect.top,
														rect.width(),
														rect.height()
														);
		
		this.addView(hlm);		
		HyperLinkMaskOverlay.this.forceLayout();
		// Every call queues its own hide message. Earlier pending hide messages are removed first.
		handler.removeMessages(0);
		// Message.obtain() leaves what at 0, which is why removeMessages(0) finds these. With a
		// second call 300 ms after the first, the hide happens 500 ms after the second.
		handler.sendMessageDelayed(Message.obtain(), timeout);
	}
	
	/** Masks the link's words (the box around its first and last word) as the engine placed them. */
	public void maskHyperLink(TextEngine engine, HyperlinkContext hyperlink) {
		maskHyperLink(0, linkRect(engine, hyperlink));
	}

	/** The same, for a link drawn in textView: the box is moved by where textView sits in this overlay. */
	public void maskHyperLink(TextEngine engine, HyperlinkContext hyperlink, View textView) {
		Rect rect = linkRect(engine, hyperlink);
		int[] viewAt = new int[2];
		int[] overlayAt = new int[2];
		textView.getLocationOnScreen(viewAt);
		getLocationOnScreen(overlayAt);
		// Example: textView at screen (0,120) and the overlay at (0,40) shift the box down by 80.
		rect.offset(viewAt[0] - overlayAt[0], viewAt[1] - overlayAt[1]);
		maskHyperLink(0, rect);
	}

	/**
	 * Example: a start word at (10,20) sized 30x12 gives (10,20,40,32). An end word at (5,36)
	 * sized 20x12 widens it to (5,20,40,48), covering a link that wraps onto the next line.
	 */
	private static Rect linkRect(TextEngine engine, HyperlinkContext hyperlink) {
		WordContext start = hyperlink.GetStartWord();
		WordContext end = hyperlink.GetEndWord() != null ? hyperlink.GetEndWord() : start;
		int x = engine.GetWordContextXPositionRelativeToDisplayScreen(start);
		int y = engine.GetWordContextYPositionRelativeToDisplayScreen(start);
		Rect rect = new Rect(x, y, x + start.GetWidth(), y + start.GetHeight());
		x = engine.GetWordContextXPositionRelativeToDisplayScreen(end);
		y = engine.GetWordContextYPositionRelativeToDisplayScreen(end);
		rect.union(x, y, x + end.GetWidth(), y + end.GetHeight());
		return rect;
	}

	public class HyperLinkMaskHelper extends RelativeLayout {
		public HyperLinkMaskHelper(Context context, int x, int y, int width, int height) {
			super(context);
			if( logging ){
				String message = "(" + x + "," + y + "," + width + "," + height + ")";
			}
			this.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			this.setBackgroundColor(Color.TRANSPARENT);
			// Left and top padding put the child mask's top-left corner at (x,y) inside this
			// full-size layout.
			this.setPadding(x,y,0,0);
			this.addView( new HyperLinkMask(context, width,height));
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if( logging ){
				String message = "(" + w + "," + h + "," + oldw + "," + oldh + ")";
			}
		}
		
		public void updatePosition(){
			handleOrientationChange();
		}

		public void handleOrientationChange() {
		}
	}

	public class HyperLinkMask extends Button implements View.OnTouchListener {

		/**
		 * creates an anchor point button with a bitmap of height/width
		 */
		public HyperLinkMask(Context context, int width, int height) {
			super(context);			
			this.setPadding(0, 0, 0, 0);
			this.setBackgroundColor(Color.TRANSPARENT);
			this.setLayoutParams( new RelativeLayout.LayoutParams(width, height));
			// Bitmap.createBitmap throws IllegalArgumentException when width or height is not
			// positive, so an empty box fails here.
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint p = new Paint();
			p.setColor( 0x800000F0 );
			p.setAntiAlias(true);
			Rect r = new Rect();
			r.top = 0;
			r.bottom = height;
			r.left = 0;
			r.right = width;
			canvas.drawRoundRect( new RectF(r), 10,10,p);
			

			this.setBackgroundDrawable( new BitmapDrawable(bitmap) );

			DisplayMapping.Instance().QueHyperLinkMask( this );

			// Registering in the constructor is what lets ResetHandler hide this mask and
			// getButton return it.
			last.add(this);
			current = this;
			this.setOnTouchListener(this);
			
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			 super.onLayout(changed,  left,  top,  right, bottom);
		}

		public void handleOrientationChange() {
		}

		public boolean onTouch(View view, MotionEvent motion) {
			// Returning false leaves the touch to the Button's own handling.
			return false;
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if( logging ){
			String message = "(" + w + "," + h + "," + oldw + "," + oldh + ")";
			
		}
	}
	
	// hides the masks once the timeout has passed
	class ResetHandler extends Handler {
		private ResetHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// Masks are only hidden here; the next maskHyperLink call removes them with
			// removeAllViews.
			if (last.size() != 0) {
				for( int i = 0; i < last.size(); i++ ){
					last.get(i).setVisibility( View.GONE );
				}
			}
			HyperLinkMaskOverlay.this.forceLayout();
		}
	}
	
	class HyperLinkLineStorage {
		public int line;
		public Rect rect = null;
		
		public HyperLinkLineStorage( int l, Rect r ){
			line = l;
			rect = r;
		}
	}
	


}
