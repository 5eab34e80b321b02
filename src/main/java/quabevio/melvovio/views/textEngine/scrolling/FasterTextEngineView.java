/*
 * A scrolling view that draws a text engine's content at an offset set from outside, and turns
 * touch gestures into text-selection, hyperlink and menu actions on its container.
 * setScrollPosition stores the offset, and falseRender scrolls the view by its negative and
 * invalidates. onDraw then asks the engine to draw the visible area and keeps the returned
 * adjustment for hyperlink placement. mViewTop records the offset at the last reset, so drawing
 * and the gesture handlers subtract it to get positions relative to that baseline. Most gesture
 * callbacks first hide any text selection.
 */
package quabevio.melvovio.views.textEngine.scrolling;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.views.util.MenuHelper;

import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otReader.textRendering.TextEngine;

public class FasterTextEngineView extends TextEngineView implements ScrollingResetListener, View.OnTouchListener, GestureDetector.OnGestureListener
		{
		private static final String TAG = "FasterTextEngineView";

		@Override
		protected void finalize()
			{
			}

		public FasterTextEngineView(Context context, TextEngine engine, ScrollingTextEngineView _container)
				{
				super(context, engine, _container);
				}

		@Override
		public void setScrollPosition(int pos)
				{
				mScrollOffset = pos;

				// For engine ids 1 and 2, moving also hides the menus and any text selection;
				// other engines only store the offset.
				if (engine_id == 1 || engine_id == 2)
						{
						MenuHelper.Instance().hideMenues();
						container.HideTextSelection();
					}
				}

		@Override
		public void reset()
			{
			// Taking the current offset as the new baseline before redrawing makes the relative
			// scroll amount in onDraw zero.
			ResetInitialScrollingYPosition();
			falseRender();
			}

		@Override
		public void falseRender()
			{
			int width = this.container.getWidth();
			int height = this.container.getHeight();
			// Before layout the container has no size, so nothing is scrolled or invalidated until
			// both dimensions are nonzero.
			if (width == 0 || height == 0)
					{
					return;
					}

			// The view scroll is the negative of the offset; e.g. an offset of 120 scrolls the
			// view to y = -120.
			scrollTo(0, -mScrollOffset);
			invalidate();

			}

		@Override
		protected void onDraw(Canvas surfaceCanvas)
		{
				// render only while the display is not in the scrolling state
				if (!DisplayMapping.Instance().getScrollState())
					{
					mCanvas = surfaceCanvas;

					int viewWidth = this.container.getWidth();
					int viewHeight = this.container.getHeight();

            mDrawPrimatives.SetGraphics(mCanvas);

              // The full engine draw runs only when the engine reports itself dirty; a failure is
              // printed and the area draw below still runs.
              if (mEngine.GetDirtyFlag())
                {
                try
                  {
                  mEngine.Draw(mDrawPrimatives, false);
                  } catch ( Throwable e )
                  {
                  e.printStackTrace();
                  }
                }

							// Example: offset 300 with mViewTop 100 gives 200; if the engine's own
							// scroll offset is 50, the area is drawn from 150.
							int absoluteScrollAmt =  this.mScrollOffset - this.mViewTop;

							int viewTop = absoluteScrollAmt - mEngine.GetScrollOffset();

							try
							{
							mOffsetAdjustment = mEngine.DrawAreaForScrolling( mDrawPrimatives, 0, 0, viewTop, viewWidth, viewHeight, false, this );
							} catch ( Throwable e )
							{
							e.printStackTrace();
							}

            // The adjustment from this frame is kept for hyperlink placement, and the working
            // field goes back to zero for the next frame.
            mHyperLinkOffset = mOffsetAdjustment;

            mOffsetAdjustment = 0;
					}

				// super.onDraw and the menu update run on every draw, even while the scrolling
				// state skips engine rendering.
				super.onDraw(surfaceCanvas);

				container.updateMenu();
			}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom)
			{
			super.onLayout(changed, left, top, right, bottom);
			}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
			{
			container.HideTextSelection();
			super.onSizeChanged(w, h, oldw, oldh);
			}

		@Override
		public void freeBuffers() {
        if (bitmap != null) {
          bitmap.recycle();
          bitmap = null;
          }
			}

		@Override
		public void ResetInitialScrollingYPosition()
			{
			// This baseline is what onDraw, the gesture handlers and getHyperLinkOffset subtract
			// from the offset or touch position.
			mViewTop = mScrollOffset;
			}

		@Override
		public boolean onDown(MotionEvent e)
			{
			container.HideTextSelection();
			return false;
			}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
			container.HideTextSelection();
			return false;
			}

		@Override
		public void onLongPress(MotionEvent e)
			{
			container.HideTextSelection();
			// Subtracting mViewTop gives the y used by the selection, and the hyperlink offset
			// tells the container how far the content has moved.
			int y = (int) e.getY() - mViewTop;
			int y_display_offset = getHyperLinkOffset();
			container.ShowTextSelection( (int)e.getX(), y, y_display_offset );
			}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
			container.HideTextSelection();

			return false;
			}

		@Override
		public void onShowPress(MotionEvent e)
			{

			}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
			{
			// Returns true only when a hyperlink is hit; every other tap, including one that
			// throws, returns false.
			boolean bRet = true;
			container.HideTextSelection();

			// calculate the point clicked in terms of book coordinates
			int y = (int) e.getY() - mViewTop;

			hyperlink_context = null;

			try
			{
			hyperlink_context = mEngine.GetHyperlinkAtPoint((int) e.getX(), y);
			} catch ( Throwable ex )
			{
			ex.printStackTrace();
			}

			if ( hyperlink_context != null )
					{
	            container.getHyperLinkOverlay().maskHyperLink( mEngine, hyperlink_context,this );

							HyperLinkTask task = new HyperLinkTask();
							task.execute(new Integer[]{ 0 });
					}
			else
			{
			try
			{
			  // Toolbar toggling is skipped while a selection is visible and for engine ids 11, 16
			  // and 20. On tablets both text-engine fragments' toolbars toggle, plus this
			  // container's own unless it is engine 1 or 2.
			  if ( !container.isTextSelectionVisible() && engine_id != 11 && engine_id != 16 && engine_id != 20 )
			    {
          if (QuabeVioApplication.isTablet())
            {
            ((OTFragment)(FragmentStackManager.Instance().getTextEngine1Fragment())).getToolBar().toggleIcons();
            ((OTFragment)(FragmentStackManager.Instance().getTextEngine2Fragment())).getToolBar().toggleIcons();

            if ( engine_id != 1 && engine_id != 2 )
              {
              container.getFragment().getToolBar().toggleIcons();
              }
            }
          else
            {
            MenuHelper.Instance().toggleMenues();
            }
			    }
			  bRet = false;
		        } catch (Exception e1)
			{
			Log.w(TAG, "Error handling event in flipper");
			bRet = false;
			}
			}

			return bRet;
			}

		@Override
		public int getHyperLinkOffset()
			{
			int adjustment = 0;
			int absoluteScrollAmt = mScrollOffset - mViewTop;

			int viewTop = absoluteScrollAmt - mEngine.GetScrollOffset();

			// The result is minus the scroll since the last reset; e.g. offset 300 with mViewTop
			// 100 gives -200.
			adjustment -= absoluteScrollAmt;
			if ( viewTop <= 0 && mEngine.GetScrollOffset() + viewTop == 0 )
			{
			}
		return adjustment;
			}

		}
