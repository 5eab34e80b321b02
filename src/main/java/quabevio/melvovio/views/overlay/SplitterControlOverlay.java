/*
 * Lets the user drag or tap an invisible touch target to move a split line. The position lives in
 * the shared DisplayMapping singleton and is echoed to a SplitterDisplayOverlay, which draws the
 * visible gripper. The inner Splitter button feeds every touch to a GestureDetector: a drag moves
 * the position by a relative amount, a tap toggles between the far edge and a cached position, and
 * a drag release posts a final resync. The overlay never moves its child directly. It sets its own
 * left padding (horizontal) or top padding (vertical) to position minus scroll_offset, so the
 * button's trailing edge lands on the split.
 */
package quabevio.melvovio.views.overlay;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import quabevio.melvovio.R;
import quabevio.melvovio.util.DisplayMapping;

import unnamed.StackLogger;

public class SplitterControlOverlay extends RelativeLayout
{
	/**
	 * Gates the StackLogger call traces in the layout and gesture callbacks; it is off by default.
	 */
	boolean logging = false;
	/**
	 * Local copy of the split position in pixels along the active axis. It is reread from
	 * DisplayMapping in the constructors and in handleLayoutChange, and setScrollPos writes it
	 * back after clamping.
	 */
	int scroll_location = 0;
	int scroll_size = DisplayMapping.Instance().getSplitterSize();
	/**
	 * Equals the touch target's thickness, so a padding of scroll_location - scroll_offset puts
	 * the button's trailing edge on the split. Example: a size of 40 and a position of 300 give
	 * padding 260 and a button spanning 260 to 300. As the lower clamp in setScrollPos, it keeps
	 * that padding non-negative.
	 */
	int scroll_offset = scroll_size;
	Splitter splitter = null;
	SplitterDisplayOverlay display_overlay = null;
	/**
	 * Set during an unchanged layout pass when the split sits exactly on the right or bottom edge.
	 * The next changed pass reads it and re-pins the split to the new edge, for example after a
	 * resize.
	 */
	boolean full_screen = false;


	public SplitterControlOverlay(Context context, SplitterDisplayOverlay display_overlay_arg)
	{
		super(context);
		
		display_overlay = display_overlay_arg;
		LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		this.setLayoutParams(layout_params);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setFocusableInTouchMode(false);

		splitter = new Splitter(context);
		
		this.addView(splitter);
		
		this.setPadding(0, 0, 0, 0);

		// Orientations that are neither horizontal nor vertical keep zero padding.
		if (DisplayMapping.Instance().isHorizontal())
		{
			scroll_location = DisplayMapping.Instance().getScrollPosition();
			setPadding(scroll_location-scroll_offset, 0, 0, 0);
		}
		else if (DisplayMapping.Instance().isVertical())
		{
			scroll_location = DisplayMapping.Instance().getScrollPosition();
			setPadding(0, scroll_location-scroll_offset, 0, 0);
		}
		
		DisplayMapping.Instance().handleLayoutChange();
		display_overlay.setState(false);
	}
	
	@Override
	protected void onLayout(boolean is_first_layout, int left, int top, int right, int bottom)
	{
		super.onLayout(is_first_layout, left, top, right, bottom);

		
		if (logging)
		{
			StackLogger.getInstance().logCallerMessage("(" + is_first_layout + "," + left + "," + top + "," + right + "," + bottom + ")");
		}

		// Android passes true here when this view's bounds changed; only then is the stored
		// position checked against the new limit.
		if (is_first_layout)
		{
			// horizontal layouts keep the right edge as the limit
			if (!DisplayMapping.Instance().isHorizontal())
			{
				if (DisplayMapping.Instance().isVertical())
				{
					right = bottom;
				}
				else
				{
					right = 0;
				}
			}
			
			
			// Clamps a stored position that lies past the new limit, or re-pins it to the edge
			// when it was at the edge before. Example: if right becomes 800 while the position is
			// 1000, both scroll_location and DisplayMapping get 800.
			if ( (DisplayMapping.Instance().getScrollPosition() > right) || full_screen)
			{
				scroll_location = right;
				DisplayMapping.Instance().setScrollPosition(right);
				
				// Deferring by 250 ms makes the padding change and requestLayout happen after the
				// current layout pass instead of inside it.
				postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (DisplayMapping.Instance().isHorizontal())
						{
							setPadding(DisplayMapping.Instance().getScrollPosition()-scroll_offset, 0, 0, 0);
						}
						else if (DisplayMapping.Instance().isVertical())
						{
							setPadding(0, scroll_location-scroll_offset, 0, 0);
						}
						requestLayout();
						reset();
						DisplayMapping.Instance().handleLayoutChange();
					}
				}, 250);
			}
		}
		else
		{
			// Each unchanged pass clears the flag first, so it stays true only while the edge
			// still matches the position.
			full_screen = false;
			
			//potential fullscreen state
			if (DisplayMapping.Instance().isHorizontal())
			{
				if (right == DisplayMapping.Instance().getScrollPosition())
					full_screen = true;
			}
			else if (DisplayMapping.Instance().isVertical())
			{
				if (bottom == DisplayMapping.Instance().getScrollPosition())
					full_screen = true;
			}
		}		
	}
	
	
	/**
	 * Moves the split by a delta (is_relative) or to an absolute pixel value. The result is
	 * clamped to [scroll_offset, width or height], stored in DisplayMapping, and both overlays are
	 * refreshed. Example: relative, location 300, delta -400, offset 40, width 1000 gives -100,
	 * which is below 40, so the result is 40. In other orientations size stays 0, so the result is
	 * scroll_offset.
	 */
	final void setScrollPos(int temp_scroll_location, boolean is_relative)
	{
		if (is_relative)
		{
			int offset = scroll_offset;
			int size = 0;
			
			if (DisplayMapping.Instance().isHorizontal())
			{
				size = getWidth();
			}
			else if (DisplayMapping.Instance().isVertical())
			{
				size = getHeight();
			}
			
			temp_scroll_location = scroll_location + temp_scroll_location;
			temp_scroll_location = temp_scroll_location > size ? size : temp_scroll_location;
			
			scroll_location = temp_scroll_location < offset ? offset : temp_scroll_location;
			DisplayMapping.Instance().setScrollPosition(scroll_location);
			
			updatePosition();
		}
		else
		{
			int offset = scroll_offset;
			int size = 0;
			
			if (DisplayMapping.Instance().isHorizontal())
			{
				size = getWidth();
			}
			else if (DisplayMapping.Instance().isVertical())
			{
				size = getHeight();
			}
			
			temp_scroll_location = temp_scroll_location > size ? size : temp_scroll_location;
			scroll_location = temp_scroll_location < offset ? offset : temp_scroll_location;
			DisplayMapping.Instance().setScrollPosition(scroll_location);
			updatePosition();
		}
		// Runs after either branch, so DisplayMapping reacts to the clamped value and not to the
		// requested one.
		DisplayMapping.Instance().handleLayoutChange();
	}

	public void updatePosition()
	{
		display_overlay.updatePosition();
	}

	/**
	 * Treats DisplayMapping as the source of the position, moves the touch target through padding,
	 * and then has the inner button and the display overlay rebuild their layout params.
	 */
	public void handleLayoutChange()
	{
		scroll_location = DisplayMapping.Instance().getScrollPosition();
		if (DisplayMapping.Instance().isHorizontal())
		{
			setPadding(DisplayMapping.Instance().getScrollPosition()-scroll_offset, 0, 0, 0);
		}
		else if (DisplayMapping.Instance().isVertical())
		{
			setPadding(0, scroll_location-scroll_offset, 0, 0);
		}

		splitter.handleLayoutChange();
		display_overlay.handleLayoutChange();
	}

	/**
	 * Used by the deferred re-pin in onLayout to refresh the gripper size and then the padding.
	 */
	public void reset()
	{
		updatePosition();
		handleLayoutChange();
	}
	
	/**
	 * Text-less transparent button that serves as the actual touch target, with long press turned
	 * off on its detector.
	 */
	public class Splitter extends Button implements GestureDetector.OnGestureListener, View.OnTouchListener
	{
		private GestureDetector gesturedetect;
		
		public Splitter(Context context)
		{
			super(context);
			this.setLongClickable(false);
			
			this.setPadding(0,  0, 0, 0);

			
			scroll_location = DisplayMapping.Instance().getScrollPosition();
			int length = (int)context.getResources().getDimension(R.dimen.splitter_long);
			// Thickness along the drag axis is scroll_size, and length is splitter_long times the
			// scroll target factor, centered on the other axis.
			if (DisplayMapping.Instance().isHorizontal())
			{
				LayoutParams layout_params = new RelativeLayout.LayoutParams(scroll_size, length * DisplayMapping.Instance().getScrollTargetFactor());
				layout_params.addRule(RelativeLayout.CENTER_VERTICAL);
				this.setLayoutParams(layout_params);
			}
			else if (DisplayMapping.Instance().isVertical())
			{
				LayoutParams layout_params = new RelativeLayout.LayoutParams(length * DisplayMapping.Instance().getScrollTargetFactor(), scroll_size);
				layout_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				this.setLayoutParams(layout_params);
			}

			this.setText("");
			this.setBackgroundColor(Color.TRANSPARENT);
			
			this.setWidth(10000);
			this.setOnTouchListener(this);

			//init the gesture detector
			gesturedetect = new GestureDetector(this);
			gesturedetect.setIsLongpressEnabled(false);
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (logging)
			{
				StackLogger.getInstance().logCallerMessage("(" + v.toString() + " , " + event.toString() + ")");
			}
			
			boolean retval = false;
			// The detector returns true for the down event (through onDown) and for a completed
			// tap (through onSingleTapUp), but false for a drag's final up.
			retval = gesturedetect.onTouchEvent(event);
			
			// An up that the detector did not consume ends a drag. The posted runnable runs after
			// this touch dispatch and then ends scroll state, stores and reapplies the final
			// position, and resets the gripper state.
			if (event.getAction() == MotionEvent.ACTION_UP && !retval)
			{
				Splitter.this.post(new Runnable()
				{
					@Override
					public void run()
					{
						DisplayMapping.Instance().setScrollState(false);
						DisplayMapping.Instance().setScrollPosition(scroll_location);
						DisplayMapping.Instance().handleLayoutChange();
						
						if (DisplayMapping.Instance().isHorizontal())
						{
							SplitterControlOverlay.this.setPadding(scroll_location-scroll_offset, 0, 0, 0);
						}
						else if (DisplayMapping.Instance().isVertical())
						{
							SplitterControlOverlay.this.setPadding(0, scroll_location-scroll_offset, 0, 0);
						}
						
						display_overlay.setState(false);
						
						// Nudges the position one pixel forward, or one pixel back if it is
						// already at the upper limit, so setScrollPos re-clamps it and updates
						// both overlays. The split therefore ends one pixel away from where the
						// drag stopped.
						int temp = scroll_location;
						setScrollPos(1, true);
						if (temp == scroll_location)
						{
							setScrollPos(-1, true);
						}
					}
				});				
				// Reporting the up as consumed keeps the view's own click handling from running.
				retval = true;
			}
			
			return retval;
		}
		
		@Override
		public boolean onDown(MotionEvent event)
		{
			if (logging)
			{
				StackLogger.getInstance().logCallerMessage("(" + event.toString() + ")");
			}
			
			// Returning true makes onTouch report the down as consumed, so this view keeps
			// receiving the gesture's move and up events.
			DisplayMapping.Instance().setScrollState(true);
			
			display_overlay.setState(true);
			
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			if (logging)
			{
				StackLogger.getInstance().logCallerMessage("(" + e1.toString() + " , " + e2.toString() + " , " + velocityX + " , " + velocityY + ")");
			}
			
			// Flings are ignored; returning false leaves their up event to the drag-release path
			// in onTouch.
			return false;
		}

		@Override
		public void onLongPress(MotionEvent event)
		{
			if (logging)
			{
				StackLogger.getInstance().logCallerMessage("(" + event.toString() + ")");
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			if (logging)
			{
				StackLogger.getInstance().logCallerMessage("(" + distanceX + " , " + distanceY + ")");
			}
			
			int x = 0;
			// GestureDetector reports distance as previous minus current position, so negating it
			// follows the finger. Example: a finger moving right by 12 px gives distanceX -12, so
			// x is 12 and the split moves 12 px right. In other orientations x is 0.
			x -= DisplayMapping.Instance().isHorizontal() ? (int) distanceX : (DisplayMapping.Instance().isVertical() ? (int) distanceY : 0);
			
			setScrollPos(x, true);
			
			return false;
		}

		@Override
		public void onShowPress(MotionEvent event)
		{
			if (logging)
			{
				StackLogger.getInstance().logCallerMessage("(" + event.toString() + ")");
			}
		}

		/**
		 * Toggles between the far edge and a cached position. Example: with width 1000 and
		 * position 400, the cache becomes 400 and the split jumps to 1000. A second tap sees 1000
		 * == size and returns to 400. Returning true means onTouch skips the drag-release
		 * runnable.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent event)
		{
			if (logging)
			{
				StackLogger.getInstance().logCallerMessage("(" + event.toString() + ")" + DisplayMapping.Instance().getCachedScrollPosition());
			}
			
			DisplayMapping.Instance().setScrollState(false);

			int temp = DisplayMapping.Instance().getCachedScrollPosition();
			int temp_scroll = DisplayMapping.Instance().getScrollPosition();
			
			int size = 0;
			
			if (DisplayMapping.Instance().isHorizontal())
			{
				size = SplitterControlOverlay.this.getWidth();
			}
			else if (DisplayMapping.Instance().isVertical())
			{
				size = SplitterControlOverlay.this.getHeight();
			}

			if (temp_scroll == size)
			{
				setScrollPos(temp, false);
				DisplayMapping.Instance().handleLayoutChange();
			}
			else
			{
				DisplayMapping.Instance().setCachedScrollPosition(temp_scroll);
				setScrollPos(size, false);
				DisplayMapping.Instance().handleLayoutChange();
			}
			
			// The padding is applied here because the drag-release runnable does not run for a
			// consumed tap.
			if (DisplayMapping.Instance().isHorizontal())
			{
				SplitterControlOverlay.this.setPadding(scroll_location-scroll_offset, 0, 0, 0);
			}
			else if (DisplayMapping.Instance().isVertical())
			{
				SplitterControlOverlay.this.setPadding(0, scroll_location-scroll_offset, 0, 0);
			}

			display_overlay.setState(false);
			
			return true;
		}

		
		/**
		 * Keeps scroll_size as the thickness, but takes the length from fixed constants times the
		 * scroll target factor instead of the dimension resource the constructor used.
		 */
		public void handleLayoutChange()
		{
			int length = 0;
			length = 180 * DisplayMapping.Instance().getScrollTargetFactor();
			
			if (DisplayMapping.Instance().isHorizontal())
			{
				LayoutParams layout_params = new RelativeLayout.LayoutParams(scroll_size, length);
				layout_params.addRule(RelativeLayout.CENTER_VERTICAL);
				this.setLayoutParams(layout_params);
			}
			else if (DisplayMapping.Instance().isVertical())
			{
				LayoutParams layout_params = new RelativeLayout.LayoutParams(60 * DisplayMapping.Instance().getScrollTargetFactor(), scroll_size);
				layout_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				this.setLayoutParams(layout_params);
			}
			
			this.requestLayout();
		}
		
	}
}
