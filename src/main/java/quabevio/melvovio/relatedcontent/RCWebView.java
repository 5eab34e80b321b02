/*
 * A WebView whose touch events all go to a gesture detector, so WebView's own onTouchEvent never
 * runs. A single tap opens the linked document at its start location through the RelatedContent
 * set by setContentLink; scrolls and flings are consumed without any action.
 */
package quabevio.melvovio.relatedcontent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import core.otRelatedContent.RCRelatedContent;
import core.otRelatedContent.location.RCBookLocation;

import unnamed.DocumentProduct;
import unnamed.BookLocation;

public class RCWebView extends WebView 
{
	protected GestureDetector customGestureDetector = null;
	private static RCRelatedContent content = RCRelatedContent.Instance();
	RCBookLocation link				= null;
	RelatedContent fragment			= null;
	
	private void Init()
	{		
		// Every constructor calls this, so the detector is never null by the time onTouchEvent
		// runs.
		customGestureDetector = new GestureDetector(new CustomGestureListener());
	}
	
	public RCWebView(Context context) {
		super(context);
		Init();
	}

	public RCWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}

	public RCWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init();
	}
		
	class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {
		//The relative size thresholds for a left or right swipe
		private int SWIPE_MIN_DISTANCE;
		//The baseline velocity threshold for a left or right swipe
		private int SWIPE_THRESHOLD_VELOCITY;

		{
			SWIPE_MIN_DISTANCE = 60;
			SWIPE_THRESHOLD_VELOCITY = 750;
		}

		public CustomGestureListener() {
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down makes onTouchEvent report the gesture as handled, which keeps
			// the later events of that gesture coming to this view.
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// With no link nothing happens, but a link also needs a fragment, since both are set
			// together by setContentLink.
			if (link != null) {
				DocumentProduct doc = link.GetDocument();
				BookLocation loc = link.GetStartLocation();
				
				fragment.openDocument( doc, loc);
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {			
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return true;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return true;
		}

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return customGestureDetector.onTouchEvent(ev);
	}
		
	void setContentLink( RelatedContent fragment, RCBookLocation link ) {
		this.fragment = fragment;
		this.link = link;	
	}

}
