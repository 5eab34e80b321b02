/*
 * Draws the visible split marker: a themed gripper and two thin divider lines, placed at
 * DisplayMapping's scroll position along x in horizontal mode and along y otherwise. Children are
 * placed by hand in onLayout from that shared position, so callers move the marker by updating
 * DisplayMapping and requesting a layout. The touch overlay drives it through setState,
 * updatePosition and handleLayoutChange, and toggleChrome animates the gripper in or out. While
 * attached, it listens on EventBus2 for reading-mode changes.
 */
package quabevio.melvovio.views.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import quabevio.melvovio.R;
import quabevio.melvovio.events.ReadingModeEvent;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.events.EventBus2;

public class SplitterDisplayOverlay extends RelativeLayout
{
	Splitter mSplitGripper;
	private View mDivider0;
	private View mDivider1;
	private int mLargestSplitterDimension;
	private int mSmallestSplitterDimension;
	/**
	 * True while toggleChrome has the gripper hidden; layoutDividers then closes the gap left for
	 * it.
	 */
	boolean mGripperHidden;
	/**
	 * The last value passed to setState, reapplied by both handleLayoutChange methods.
	 */
	private boolean mCurrentState = false;
	private final int DIVIDER_THIKNESS = 2;

	public SplitterDisplayOverlay(Context context)
	{
		super(context);

		// Dimensions must be read before the gripper is built, because its layout params use them.
		// Dividers are added after the gripper, so they come later in the child order.
		setDimension();
		setParams();

		setFocusableInTouchMode(false);

		mGripperHidden = false;

		initSplitGripper(context);
		initDividers(context);

		DisplayMapping.Instance().handleLayoutChange();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Registration for ReadingModeEvent lasts only while the view is attached;
		// onDetachedFromWindow removes it before super runs.
		EventBus2.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		EventBus2.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}


	private void initDividers(Context context)
	{
		mDivider0 = new View(context);
		addView(mDivider0);
		mDivider1 = new View(context);
		addView(mDivider1);
		applyReadingMode();
	}

	private void initSplitGripper(Context context)
	{
		mSplitGripper = new Splitter(context);
		addView(mSplitGripper);
	}

	private void setDimension()
	{
		mLargestSplitterDimension = getResources().getDimensionPixelSize(R.dimen.splitter_long);
		mSmallestSplitterDimension = getResources().getDimensionPixelSize(R.dimen.splitter_short);
	}

	private void setParams()
	{
		LayoutParams layout_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(layout_params);
	}

	
	public void updatePosition()
	{
		mSplitGripper.handleLayoutChange();
	}

	/**
	 * Colors both dividers from the theme's otGripperBorder attribute; the null checks allow calls
	 * before initDividers has created them.
	 */
	public void applyReadingMode()
	{
		TypedValue typedValue = new TypedValue();
		Resources.Theme theme = getContext().getTheme();
		theme.resolveAttribute(R.attr.otGripperBorder, typedValue, true);
		if(mDivider1!=null) mDivider1.setBackgroundColor(typedValue.data);
		if(mDivider0!=null) mDivider0.setBackgroundColor(typedValue.data);
	}

	@Override
	protected void onLayout(boolean is_first_layout, int left, int top, int right, int bottom)
	{
		// The RelativeLayout pass runs first, and the gripper and dividers are then re-placed by
		// hand over its result.
		super.onLayout(is_first_layout, left, top, right, bottom);
		
		layoutSplitGripper(left, top, right, bottom);
		layoutDividers(left, top, right, bottom);
	}

	/**
	 * Horizontal example: left 0, top 0, bottom 800, position 400, short 20, long 100 give x
	 * 380..400 and y 350..450, so the gripper ends at the split and is centered vertically. Any
	 * non-horizontal orientation takes the other branch.
	 */
	private void layoutSplitGripper(int left, int top, int right, int bottom)
	{
		int splitterLeft;
		int splitterRight;
		int splitterTop;
		int splitterBottom;

		if (DisplayMapping.Instance().isHorizontal())
		{
			splitterRight = left + DisplayMapping.Instance().getScrollPosition();
			splitterLeft = splitterRight - mSmallestSplitterDimension;
			splitterTop = (bottom - top - mLargestSplitterDimension) / 2;
			splitterBottom = splitterTop + mLargestSplitterDimension;
		}
		else
		{
			splitterLeft = (right - left - mLargestSplitterDimension) / 2;
			splitterRight = splitterLeft + mLargestSplitterDimension;
			splitterBottom = top + DisplayMapping.Instance().getScrollPosition();
			splitterTop = splitterBottom - mSmallestSplitterDimension;
		}

		mSplitGripper.layout(splitterLeft, splitterTop, splitterRight, splitterBottom);		
	}

	/**
	 * Horizontal example: top 0, bottom 800, position 400. Both dividers span x 398..400; divider0
	 * covers y 0..403 and divider1 covers y 397..800, so they overlap by 6 px in the middle.
	 */
	private void layoutDividers(int left, int top, int right, int bottom)
	{
		int divider0Left;
		int divider0Right;
		int divider0Top;
		int divider0Bottom;
		int divider1Left;
		int divider1Right;
		int divider1Top;
		int divider1Bottom;

		if (DisplayMapping.Instance().isHorizontal())
		{
			int position = DisplayMapping.Instance().getScrollPosition();

			divider0Left = position - DIVIDER_THIKNESS;
			divider0Right = position;

			divider0Top = top;
			divider0Bottom = (bottom - top) / 2 + 3;

			divider1Left = position - DIVIDER_THIKNESS;
			divider1Right = position;

			divider1Top = divider0Bottom - 6;
			divider1Bottom = bottom;
		}
		else
		{
			int gripperWidth = mGripperHidden ? 0 : mLargestSplitterDimension;
			int position = DisplayMapping.Instance().getScrollPosition();

			// the two dividers leave a gap around the gripper
			divider0Left = left;
			// Example: width 600, long 100. Divider0 ends at 253 and divider1 starts at 347, each
			// reaching 3 px into the gripper's span. With the gripper hidden they end at 303 and
			// start at 297, overlapping into one line.
			divider0Right = (right - left - gripperWidth) / 2 + 3;

			divider0Top = position - DIVIDER_THIKNESS;
			divider0Bottom = position;

			divider1Left = divider0Right + gripperWidth - 6;
			divider1Right = right;

			divider1Top = position - DIVIDER_THIKNESS;
			divider1Bottom = position;
		}

		mDivider0.layout(divider0Left, divider0Top, divider0Right, divider0Bottom);
		// bringToFront moves each divider to the end of the child list, so it draws over the
		// gripper.
		mDivider0.bringToFront();

		mDivider1.layout(divider1Left, divider1Top, divider1Right, divider1Bottom);
		mDivider1.bringToFront();
	}

	public void handleLayoutChange()
	{
		mSplitGripper.handleLayoutChange();
		setState(mCurrentState);
	}

	/**
	 * Clears the background before re-resolving the otGripper theme drawable, so a theme change
	 * shows up. The flag is only stored, for later reapplication.
	 */
	public void setState(boolean state)
	{
		mCurrentState = state;
		int resid;

		mSplitGripper.setBackgroundResource(0);
		TypedValue typedValue = new TypedValue();
		Resources.Theme theme = getContext().getTheme();
		theme.resolveAttribute(R.attr.otGripper, typedValue, true);
		resid = typedValue.resourceId;

		mSplitGripper.setBackgroundResource(resid);
	}

	/**
	 * Scales the gripper along its short axis over 250 ms, from 0 to 1 when showing and from 1 to
	 * 0 when hiding. The pivot is offset by half the short dimension.
	 */
	public void toggleChrome(boolean visible)
	{
		mGripperHidden = !visible;
		Animation anim;
		if(DisplayMapping.Instance().isHorizontal())
		{
			float startScaleX = visible ? 0 : 1;
			float endScaleX = visible ? 1 : 0;
			float pivotX = mSplitGripper.getPivotX() + mSmallestSplitterDimension / 2;
			float pivotY = mSplitGripper.getPivotY();
			anim = new ScaleAnimation(startScaleX, endScaleX, 1, 1, pivotX, pivotY);
		} else {
			float startScaleY = visible ? 0 : 1;
			float endScaleY = visible ? 1 : 0;
			float pivotX = mSplitGripper.getPivotX();
			float pivotY = mSplitGripper.getPivotY() + mSmallestSplitterDimension / 2;
			anim = new ScaleAnimation(1, 1, startScaleY, endScaleY, pivotX, pivotY);
		}
		anim.setDuration(250);
		anim.setInterpolator(new DecelerateInterpolator());
		// The gripper turns visible when the animation starts and GONE when it ends. requestLayout
		// then reruns layoutDividers with the updated gap.
		anim.setAnimationListener(new Animation.AnimationListener(){
			@Override public void onAnimationStart(Animation animation) {
				if(!mGripperHidden) mSplitGripper.setVisibility(VISIBLE);
			}

			@Override public void onAnimationEnd(Animation animation) {
				if(mGripperHidden) mSplitGripper.setVisibility(GONE);
				requestLayout();
			}

			@Override public void onAnimationRepeat(Animation animation) {

			}
		});
		mSplitGripper.startAnimation(anim);
	}

	/**
	 * A reading-mode switch re-resolves the gripper drawable from the current theme.
	 */
	public void onEvent(ReadingModeEvent readingModeEvent)
	{
		setState(true);
	}

	/**
	 * Themed view sized short by long along the drag axis. It reads the outer dimensions, so it
	 * must be created after setDimension.
	 */
	class Splitter extends View
	{
		public Splitter(Context context)
		{
			super(context);
			TypedValue typedValue = new TypedValue();
			Resources.Theme theme = getContext().getTheme();
			theme.resolveAttribute(R.attr.otGripper, typedValue, true);
			int resid = typedValue.resourceId;
			this.setBackgroundResource(resid);
			setLayoutParams();
			this.setFocusableInTouchMode(false);
		}

		private void setLayoutParams()
		{
			if (DisplayMapping.Instance().isHorizontal())
			{
				ViewGroup.LayoutParams layout_params = new RelativeLayout.LayoutParams(mSmallestSplitterDimension, mLargestSplitterDimension);
				this.setLayoutParams(layout_params);
			}
			else if (DisplayMapping.Instance().isVertical())
			{
				ViewGroup.LayoutParams layout_params = new RelativeLayout.LayoutParams(mLargestSplitterDimension, mSmallestSplitterDimension);
				this.setLayoutParams(layout_params);
			}
		}

		
		/**
		 * Reapplies the size for the current orientation and the outer overlay's stored state.
		 */
		public void handleLayoutChange()
		{
			setLayoutParams();
			setState(mCurrentState);
		}

	}

}
