/*
 * Hosts one fragment as a popover inside a full-size RelativeLayout: the fragment lives in the
 * child R.id.fragment_container, and the popover is placed by padding that container rather than
 * by moving a window. launch stores the activity, target view, container view and allowed arrow
 * sides on the shared instance, then push adds the fragment under the tag "popupFragment" with a
 * back stack entry. onBackStackChanged re-reads that tag and calls resizeForFragmentChange, which
 * either centers the popover or runs positionInContainerRelativeToTarget to choose an arrow side
 * and a frame. That pass sets mLastKnownPopupRect, mCurrentArrowDirection and mCalloutPoint, and
 * onDraw reads them through getMaskPath to paint the body with a triangular callout pointing at
 * the target. mActivity must be set by launch before push, pop, replace or popToRoot run, since
 * each reads the activity's support fragment manager.
 */
package quabevio.melvovio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.fragments.OTFragmentContainerInterface;
import quabevio.melvovio.fragments.OTFragmentInterface;
import quabevio.melvovio.fragments.textEngine.TextEngineScrollFragment;
import quabevio.melvovio.util.DisplayMapping;

import core.otFoundation.graphics.otColor;
import core.otReader.readerSettings.otReaderSettings;

/**
 * Listens for back stack changes so the popover can be laid out again whenever a fragment is
 * added, replaced or popped, and acts as the container that receives its fragments' push, pop and
 * replace requests.
 */
public class OTPopupWindow extends RelativeLayout implements FragmentManager.OnBackStackChangedListener, OTFragmentContainerInterface
{
	// Basic UI stuff
	private static  OTPopupWindow mInstance = null;
	/**
	 * Activity whose support fragment manager holds the popup's fragments; only launch sets it, so
	 * it is null until the first launch.
	 */
	private FragmentActivity mActivity = null;
	/**
	 * Depth of the callout triangle in pixels. The frame functions add it to the frame on the
	 * arrow side, and both the padding and the mask path take it back off so the body excludes the
	 * triangle.
	 */
	static public final int CALLOUT_HEIGHT = 18;
	/**
	 * Border added to each side of the requested popup size when a frame is computed, so a
	 * 300-wide popup gets a 312-wide up or down frame.
	 */
	static public final int CALLOUT_BORDER_WIDTH = 6;
	/**
	 * Base width of the callout triangle, 36, centered on the callout tip wherever the body edge
	 * allows.
	 */
	static public final int CALLOUT_WIDTH = CALLOUT_HEIGHT * 2;
	/**
	 * The direction values are single bits, so callers can allow several sides at once; Any is
	 * 1|2|4|8 = 15. The name gives the way the arrow points, so Down means the popover sits above
	 * the target.
	 */
	public static final int ArrowDirectionNone  = 0;
	public static final int ArrowDirectionLeft  = (1 << 0);
	public static final int ArrowDirectionRight = (1 << 1);
	public static final int ArrowDirectionUp    = (1 << 2);
	public static final int ArrowDirectionDown  = (1 << 3);
	public static final int ArrowDirectionAny   = (ArrowDirectionUp | ArrowDirectionDown | ArrowDirectionRight | ArrowDirectionLeft);
	/**
	 * Marks that no side has been chosen yet while positioning runs;
	 * positionInContainerRelativeToTarget always replaces it with None before it finishes.
	 */
	public static final int ArrowDirectionUnknown = -1;
	/**
	 * Fragment currently shown. push and replace set it, onBackStackChanged re-reads it by tag,
	 * and dismiss clears it.
	 */
	private Fragment mTopFragment = null;
	/**
	 * Child layout with the id fragment_container, found once by resizeForFragmentChange; its
	 * padding is what places the fragment inside the popover.
	 */
	private RelativeLayout mFragmentContainer = null;
	/**
	 * View the callout points at; when it is null the popover is centered instead.
	 */
	private View mTargetView = null;
	/**
	 * View whose rect limits the popup size; when it is null the limit comes from this layout's
	 * own edges.
	 */
	private View mContainerView = null;
	/**
	 * Whole frame from the last layout pass, callout included; onDraw paints nothing while it is
	 * null.
	 */
	private Rect mLastKnownPopupRect = null;
	/**
	 * Bit mask of the sides the caller allows, as given to launch.
	 */
	private int mArrowDirections = ArrowDirectionAny;
	/**
	 * Side picked by the last layout pass; onDraw and getMaskPath shape the outline from it.
	 */
	private int mCurrentArrowDirection = ArrowDirectionUnknown;
	/**
	 * Tip of the callout, placed on the target's edge that faces the popover.
	 */
	private Point mCalloutPoint = null;
	/**
	 * Set by the frame functions when the frame they return cannot carry an arrow; the caller then
	 * records ArrowDirectionNone.
	 */
	private boolean mIgnoreArrows = false;
	
	/**
	 * Each constructor records itself as the shared instance, so the most recently built popup is
	 * the one launch and instance use. setWillNotDraw(false) is needed because a ViewGroup skips
	 * onDraw by default, and onDraw is where the popover body is painted.
	 */
	public OTPopupWindow(Context context)
	{
		super(context);
		mInstance = this;
		setWillNotDraw(false);
	}
	
	/**
	 * Same registration and drawing setup as the one-argument constructor, used when the layout is
	 * inflated from XML.
	 */
	public OTPopupWindow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mInstance = this;
		setWillNotDraw(false);
	}
	
	public OTPopupWindow(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mInstance = this;
		setWillNotDraw(false);
	}

	/**
	 * Returns the shared instance, which stays null until some constructor has run.
	 */
	public static OTPopupWindow instance()
	{
		return mInstance;
	}

	/** The view the popup points at (its target), as the other popup hosts answer. */
	@Override
	public View getAnchor()
	{
		return mTargetView;
	}

	/**
	 * Fills the shared instance's state before push, because push reads mActivity and the later
	 * layout pass reads the target, container and allowed sides. mInstance must already exist. The
	 * layout is made visible before the fragment is added, with no top fragment passed to push.
	 */
	public static void launch(FragmentActivity activity, Class fragment, Bundle args, View targetView, View containerView, int arrowDirection)
	{
		mInstance.mActivity = activity;
		mInstance.setVisibility(View.INVISIBLE);
		mInstance.mTargetView = targetView;
		mInstance.mContainerView = containerView;
		mInstance.setVisibility(View.VISIBLE);
		mInstance.mArrowDirections = arrowDirection;
		mInstance.push(fragment, args, null);
	}

	@Override
	protected void onDetachedFromWindow() {
		Log.i("Popover", "onDetachedFromWindow?");
		super.onDetachedFromWindow();
	}
	
	/**
	 * Closes the popup. The target is told first, if it implements PopupWindow.OnDismissListener;
	 * then the top fragment is removed in a plain transaction, and this layout is hidden with GONE
	 * so it takes no layout space.
	 */
	public void dismiss()
	{
		if (mTargetView != null && mTargetView instanceof PopupWindow.OnDismissListener)
		{
			 PopupWindow.OnDismissListener listener = (PopupWindow.OnDismissListener) mTargetView;
			 listener.onDismiss();
		}
		
		// Only a fragment still attached to the activity is removed, and this removal is not
		// recorded on the back stack.
		if (mTopFragment != null && mTopFragment.isAdded())
		{
			FragmentManager fManager = mActivity.getSupportFragmentManager();
			FragmentTransaction fTransaction = fManager.beginTransaction();
			fTransaction.remove(mTopFragment);
			fTransaction.commit();
		}
		mInstance.setVisibility(View.GONE);
		mTopFragment = null;
	}
	
	
	/**
	 * Creates the fragment class through its public no-argument constructor by reflection,
	 * swallowing any failure. The new fragment gets args and, if it is an OTFragmentInterface,
	 * this popup as its container.
	 */
	@Override
	public void push(Class fragment, Bundle args, Fragment topFragment)
	{
		FragmentManager fManager = mActivity.getSupportFragmentManager();
		try
		{
			mTopFragment = (Fragment)fragment.newInstance();
		}
		catch (Throwable ex)
		{
		}
		
		if (mTopFragment != null)
		{
			mTopFragment.setArguments(args);
			if (mTopFragment instanceof OTFragmentInterface)
			{
				((OTFragmentInterface)mTopFragment).setContainer(this);
			}
			
			FragmentTransaction fTransaction = fManager.beginTransaction();
			// Added into the child fragment_container under the tag "popupFragment", the same tag
			// onBackStackChanged uses to find the top fragment again; the back stack entry lets a
			// back stack pop undo the add.
			fTransaction.add(R.id.fragment_container, mTopFragment, "popupFragment");
			fTransaction.addToBackStack("popupFragment");
			// commit only schedules the transaction, so the fragment is attached later, not before
			// push returns.
			fTransaction.commit();
		}
	}

	@Override
	public void pop(Fragment topFragment)
	{
		// Pop our fragments
		FragmentManager fManager = mActivity.getSupportFragmentManager();
		// popBackStack only queues the pop, so the dismiss that follows can still find the top
		// fragment attached, remove it in its own transaction and hide the popup.
		fManager.popBackStack();
		
		dismiss();		
	}
	
	/** The fragment on top of the popup, the one push added last. */
	@Override
	public Fragment getFocused()
	{
		return mTopFragment;
	}

	@Override
	public void setFocused(Fragment topFragment) 
	{
		// No-op
	}
	
	@Override
	public void popToRoot(Fragment topFragment)
	{
		// Try to pop the right number of fragments.
		FragmentManager fManager = mActivity.getSupportFragmentManager();
		// The count is read once, and that many single pops are queued, one for each entry on the
		// activity's back stack at call time.
		int count = fManager.getBackStackEntryCount();
		for (int i = 0; i < count; i++)
		{
			fManager.popBackStack();
		}
		
		// Clears the geometry, so onDraw paints nothing and the next layout pass starts without a
		// target. Unlike dismiss, this does not call the target's dismiss listener, and
		// mTopFragment is left as it is.
		mLastKnownPopupRect = null;
		mContainerView = null;
		mTargetView = null;
		mCalloutPoint = null;
		setVisibility(View.GONE);
	}
	
	/**
	 * While a fragment is showing, the new one is swapped in by a replace transaction that also
	 * goes on the back stack, so a back pop brings the previous fragment back. With no fragment
	 * showing, this acts as push. If the new fragment cannot be created, nothing changes.
	 */
	@Override
	public void replace(Fragment topFragment, Class fragment, Bundle args)
	{
		if (mTopFragment != null)
		{
			Fragment newFragment = null;
			
			// Don't pop, just destroy and re-create
			try
			{
				newFragment = (Fragment)fragment.newInstance();
			}
			catch (Throwable ex)
			{
				newFragment = null;
			}
			if (newFragment != null)
			{
				// mTopFragment is switched before the commit, so getFocused returns the new
				// fragment before the transaction runs.
				mTopFragment = newFragment;
				newFragment.setArguments(args);
				if (newFragment instanceof OTFragmentInterface)
				{
					((OTFragmentInterface)newFragment).setContainer(this);
				}

				FragmentManager fManager = mActivity.getSupportFragmentManager();
				FragmentTransaction fTransaction = fManager.beginTransaction();
				fTransaction.replace(R.id.fragment_container, newFragment, "popupFragment");
				fTransaction.addToBackStack("popupFragment");
				fTransaction.commit();
			}
		}
		else
		{
			push(fragment, args, null);
		}
	}
	
	/** Pops every fragment of the popup, as popToRoot does. */
	@Override
	public void popAll()
	{
		popToRoot(null);
	}

	@Override
	public void popAllInWin1()
	{
		// no-op
	}
	
	@Override
	public void popAllInWin2()
	{
		// no-op
	}
	
	private boolean isKeyboardVisible()
	{
		return false;
	}

	/**
	 * Lays the popover out again for the current top fragment, and does nothing when there is
	 * none. The size limit comes from the container view's rect, or from this layout's edges when
	 * there is no container view. With no target the popover is centered; otherwise it is placed
	 * beside the target.
	 */
	public void resizeForFragmentChange()
	{
		if (mTopFragment != null)
		{
			// Found once and kept for every later pass.
			if (mFragmentContainer == null)
				mFragmentContainer = (RelativeLayout)this.findViewById(R.id.fragment_container);
			
			if (mLastKnownPopupRect == null)
				mLastKnownPopupRect = new Rect();
				
			// First basic size stuff
			Rect containerRect;
			// getLeft through getBottom are in the parent's coordinates; this rect is the size
			// source when no container view was given.
			containerRect = new Rect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
			if (mContainerView != null)
				containerRect = DisplayMapping.Instance().absRect(mContainerView);
				
			if (mTargetView == null)
			{
				centerInContainerRect(containerRect);
			}
			else
			{
				Rect targetRect = DisplayMapping.Instance().absRect(mTargetView);
				Log.i("Popover", "targetRect: " + targetRect.left + ", " + targetRect.top + " (" + targetRect.width() + ", " + targetRect.height() + ")");
				
				// First, if targetRect is not fully contained by containerRect, just take up the container.
				if (!containerRect.contains(targetRect))
				{
					// When the target is not wholly inside the container, the size limit becomes
					// this whole layout, from 0,0 to getWidth by getHeight.
					containerRect.set(0, 0, this.getWidth(), this.getHeight());
				}
				
				positionInContainerRelativeToTarget(containerRect, targetRect);
			}
		}
	}

	/**
	 * Runs after the back stack changes. It finds the fragment now tagged "popupFragment", which
	 * is null once all of them are popped, and lays out again, so the padding and callout follow
	 * whichever fragment is on top.
	 */
	@Override
	public void onBackStackChanged() 
	{
		if (mActivity != null)
		{
			mTopFragment = mActivity.getSupportFragmentManager().findFragmentByTag("popupFragment");
			resizeForFragmentChange();
		}
	}

	/**
	 * The back press is consumed only while this layout is VISIBLE and the top fragment is an
	 * OTFragmentInterface, whose onBackPressed then decides what happens. A false result leaves
	 * the back press to the caller.
	 */
	public boolean goBack()
	{
		boolean handled = false;
		
		if (this.getVisibility() == View.VISIBLE)
		{
			if (mTopFragment != null && mTopFragment instanceof OTFragmentInterface)
			{
				((OTFragmentInterface)mTopFragment).onBackPressed();
				handled = true;
			}
		}
		
		return handled;
	}

	/**
	 * Lets the popup's top fragment adjust the options menu; with no fragment the menu is left
	 * alone.
	 */
	public void onPrepareOptionsMenu(Menu menu)
	{
		if (mTopFragment != null)
		{
			mTopFragment.onPrepareOptionsMenu(menu);
		}
	}

	/**
	 * Centers the popover in containerRect without a callout. Its size starts 40 pixels smaller
	 * than the container in each dimension and shrinks to the fragment's content size where that
	 * is smaller. For an 800x600 container at the origin and a content width of 300, the popover
	 * is 300x560: left padding is (800-300)/2 = 250 and right padding 800-(250+300) = 250 when
	 * this layout is also 800 wide.
	 */
	private void centerInContainerRect(Rect containerRect)
	{
		int myWidth = this.getWidth();
		int myHeight = this.getHeight();
		
		int containerWidth = containerRect.width();
		int containerHeight = containerRect.height();
		
		int popupWidth = containerWidth - 40;
		int popupHeight = containerHeight - 40;
		OTFragmentInterface otFragment = null;
		
		if (mTopFragment instanceof OTFragmentInterface)
		{
			otFragment = (OTFragmentInterface)mTopFragment;
			Rect contentRect = otFragment.contentSizeForPopup();
			
			// A right or bottom of -1 leaves that dimension at the container-based size; any other
			// value is used as a width or height only when it is smaller, so content never
			// enlarges the popover.
			if (contentRect.right != -1)
			{
				if (contentRect.right < popupWidth)
					popupWidth = contentRect.right;
			}
			if (contentRect.bottom != -1)
			{
				if (contentRect.bottom < popupHeight)
					popupHeight = contentRect.bottom;
			}
		}
		
		int paddingLeft = containerRect.left + (containerWidth - popupWidth)/2;
		int paddingTop = containerRect.top + (containerHeight - popupHeight)/2;
		// Right and bottom padding are taken from this layout's own width and height, while left
		// and top include the container's offset.
		int paddingRight = myWidth - (paddingLeft + popupWidth);
		int paddingBottom = myHeight - (paddingTop + popupHeight);
			
		// Now apply padding to mFragmentContainer
		mCurrentArrowDirection = ArrowDirectionNone;
		// The frame is stored for onDraw. With ArrowDirectionNone no callout is drawn, and
		// mCalloutPoint is not read.
		mLastKnownPopupRect.set(paddingLeft, paddingTop, paddingLeft + popupWidth, paddingTop + popupHeight);
		mFragmentContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
	
	/**
	 * Picks a callout side and a frame next to the target in up to four passes, each stopping at
	 * the first side that qualifies. Pass one needs room on the arrow side and room to center the
	 * popup on the target across it; pass two drops the centering need; pass three takes the
	 * allowed side with the largest gap; pass four places the popover over the target with no
	 * arrow. The chosen frame then becomes padding on the fragment container.
	 */
	private void positionInContainerRelativeToTarget(Rect containerRect, Rect targetRect)
	{
		int myWidth = this.getWidth();
		int myHeight = this.getHeight();
		
		int containerWidth = containerRect.width();
		int containerHeight = containerRect.height();
		
		// Same sizing rule as centerInContainerRect: 40 pixels less than the container, reduced
		// further to a smaller content size.
		int popupWidth = containerWidth - 40;
		int popupHeight = containerHeight - 40;
		OTFragmentInterface otFragment = null;
		
		if (mTopFragment instanceof OTFragmentInterface)
		{
			otFragment = (OTFragmentInterface)mTopFragment;
			Rect contentRect = otFragment.contentSizeForPopup();
			
			if (contentRect.right != -1)
			{
				if (contentRect.right < popupWidth)
					popupWidth = contentRect.right;
			}
			if (contentRect.bottom != -1)
			{
				if (contentRect.bottom < popupHeight)
					popupHeight = contentRect.bottom;
			}
		}
		
		mCurrentArrowDirection = ArrowDirectionUnknown;
		
		// Frames are fitted into this whole layout; the container rect only limits the popup's
		// size.
		Rect bounds = new Rect(0, 0, myWidth, myHeight);
		
		if (mCalloutPoint == null)
			mCalloutPoint = new Point();
		mCalloutPoint.x = 0;
		mCalloutPoint.y = 0;
		
		// Try above first
		boolean isNavController = false;
		// Keeps at least 10 pixels between the frame and the layout's edges; the arrow side also
		// needs CALLOUT_HEIGHT.
		int requiredSideGap = 10;
		int requiredArrowGap = CALLOUT_HEIGHT;
		
		int rectCenterX = targetRect.left + targetRect.width()/2;
		int rectCenterY = targetRect.top + targetRect.height()/2;
		
		Rect default_frame = new Rect(0, 0, popupWidth, popupHeight);
		Rect popoverRect = default_frame;
		// Cleared before any frame function runs. The up and down functions clear it too, but the
		// left and right ones only ever set it.
		mIgnoreArrows = false;
		// Down arrow, with the popover above the target. For a target whose top is 500 and whose
		// center x is 400, a 300x200 popup passes: 500-200-18-10 = 272 > 0, 400-150-10 = 240 > 0,
		// and 150+400+10 = 560 is below a width of 800.
		if ((mArrowDirections & ArrowDirectionDown) != 0 &&
			targetRect.top - popupHeight - requiredArrowGap - requiredSideGap > 0 &&
			(rectCenterX - popupWidth / 2 - requiredSideGap > 0 &&
			(popupWidth / 2 + rectCenterX + requiredSideGap < myWidth)))
		{
			popoverRect = getPopoverFrameForDownArrowFromRect(targetRect, bounds, isNavController, popupWidth, popupHeight);
			if (mIgnoreArrows)
			{
				mCurrentArrowDirection = ArrowDirectionNone;
			}
			else
			{
				mCurrentArrowDirection = ArrowDirectionDown;
				// The tip sits at the middle of the target's top edge.
				mCalloutPoint.x = rectCenterX;
				mCalloutPoint.y = targetRect.top;
			}
		}
		// Else, try below
		else if ((mArrowDirections & ArrowDirectionUp) != 0 &&
			targetRect.top + targetRect.height() + popupHeight + requiredArrowGap + requiredSideGap < myHeight &&
			(rectCenterX - popupWidth / 2 - requiredSideGap > 0 &&
			(popupWidth / 2 + rectCenterX + requiredSideGap < myWidth)))
		{
			// Up arrow, with the popover below the target; the test uses the room between the
			// target's bottom edge and the layout height.
			popoverRect = getPopoverFrameForUpArrowFromRect(targetRect, bounds, isNavController, popupWidth, popupHeight);
			if (mIgnoreArrows)
			{
				mCurrentArrowDirection = ArrowDirectionNone;
			}
			else
			{
				mCurrentArrowDirection = ArrowDirectionUp;
				mCalloutPoint.x = rectCenterX;
				mCalloutPoint.y = targetRect.top + targetRect.height();
			}
		}
		// Else, try left.
		else if ((mArrowDirections & ArrowDirectionLeft) != 0 &&
			targetRect.left + targetRect.width() + popupWidth + requiredArrowGap + requiredSideGap < myWidth &&
			(rectCenterY - popupHeight / 2 - requiredSideGap > 0 &&
			(popupHeight / 2 + rectCenterY + requiredSideGap < myHeight)))
		{
			// Left arrow, with the popover to the right of the target and the tip at the middle of
			// the target's right edge.
			popoverRect = getPopoverFrameForLeftArrowFromRect(targetRect, bounds, isNavController, popupWidth, popupHeight);
			if (mIgnoreArrows)
			{
				mCurrentArrowDirection = ArrowDirectionNone;
			}
			else
			{
				mCurrentArrowDirection = ArrowDirectionLeft;
				mCalloutPoint.x = targetRect.left + targetRect.width();
				mCalloutPoint.y = rectCenterY;
			}
		}
		// Else, try right
		else if ((mArrowDirections & ArrowDirectionRight) != 0 &&
			targetRect.left - popupWidth - requiredArrowGap - requiredSideGap >= 0 &&
			(rectCenterY - popupHeight / 2 - requiredSideGap > 0 &&
				(popupHeight / 2 + rectCenterY + requiredSideGap < myHeight)))
		{
			// Right arrow, with the popover to the left of the target; this room test accepts
			// exactly zero, where the other sides need a strict margin.
			popoverRect = getPopoverFrameForRightArrowFromRect(targetRect, bounds, isNavController, popupWidth, popupHeight);
			if (mIgnoreArrows)
			{
				mCurrentArrowDirection = ArrowDirectionNone;
			}
			else
			{
				mCurrentArrowDirection = ArrowDirectionRight;
				mCalloutPoint.x = targetRect.left;
				mCalloutPoint.y = rectCenterY;
			}
		}
		else
		{
			// Pass two uses the same order and the same room tests along the arrow axis, but no
			// longer needs the popup centered on the target, because the frame functions slide it
			// sideways to stay in bounds.
			popoverRect = default_frame;
			if ((mArrowDirections & ArrowDirectionDown) != 0 &&
				targetRect.top - popupHeight - requiredArrowGap - requiredSideGap > 0)
			{
				popoverRect = getPopoverFrameForDownArrowFromRect(targetRect, bounds, isNavController, popupWidth, popupHeight);
				if (mIgnoreArrows)
				{
					mCurrentArrowDirection = ArrowDirectionNone;
				}
				else
				{
					mCurrentArrowDirection = ArrowDirectionDown;
					mCalloutPoint.x = rectCenterX;
					mCalloutPoint.y = targetRect.top;
				}
			}
			else if ((mArrowDirections & ArrowDirectionUp) != 0 &&
				targetRect.top + targetRect.height() + popupHeight + requiredArrowGap + requiredSideGap <= myHeight)
			{
				popoverRect = getPopoverFrameForUpArrowFromRect(targetRect, bounds, isNavController, popupWidth, popupHeight);
				if (mIgnoreArrows)
				{
					mCurrentArrowDirection = ArrowDirectionNone;
				}
				else
				{
					mCurrentArrowDirection = ArrowDirectionUp;
					mCalloutPoint.x = rectCenterX;
					mCalloutPoint.y = targetRect.top + targetRect.height();
				}
			}
			else if ((mArrowDirections & ArrowDirectionLeft) != 0 &&
				targetRect.left + targetRect.width() + popupWidth + requiredArrowGap + requiredSideGap < myWidth)
			{
				popoverRect = getPopoverFrameForLeftArrowFromRect(targetRect, bounds, isNavController, popupWidth, popupHeight);
				if (mIgnoreArrows)
				{
					mCurrentArrowDirection = ArrowDirectionNone;
				}
				else
				{
					mCurrentArrowDirection = ArrowDirectionLeft;
					mCalloutPoint.x = targetRect.left + targetRect.width();
					mCalloutPoint.y = rectCenterY;
				}
			}
			else if ((mArrowDirections & ArrowDirectionRight) != 0 &&
				targetRect.left - popupWidth - requiredArrowGap - requiredSideGap >= 0)
			{
				popoverRect = getPopoverFrameForRightArrowFromRect(targetRect, bounds, isNavController, popupWidth, popupHeight);
				if (mIgnoreArrows)
				{
					mCurrentArrowDirection = ArrowDirectionNone;
				}
				else
				{
					mCurrentArrowDirection = ArrowDirectionRight;
					mCalloutPoint.x = targetRect.left;
					mCalloutPoint.y = rectCenterY;
				}
			}
		}
		
		if (mCurrentArrowDirection == ArrowDirectionUnknown)
		{
			// There is apparently not enough room in any given direction without arrows overlapping the target rect 
			// So let us check if it will fit if moved over to the side without arrows
			
			// Find the largest dimension
			int largestGap = 0;
			// Pass three: among the allowed sides, the largest room between the target and the
			// layout edge wins, and a tie keeps the side checked earlier in the order up, down,
			// right, left. Only gaps above zero count, so with no allowed side or no room the
			// direction stays Unknown. For a target spanning 100 to 140 in a 600-high layout, the
			// up gap is 460 against a down gap of 100, so Up wins.
			if ((mArrowDirections & ArrowDirectionUp) != 0)
			{
				// Room below the target: the layout height minus the target's bottom, since
				// bounds.top is 0.
				int gap = bounds.top + myHeight - targetRect.top - targetRect.height();
				if (gap > largestGap)
				{
					mCurrentArrowDirection = ArrowDirectionUp;
					largestGap = gap;
				}
			}
			if ((mArrowDirections & ArrowDirectionDown) != 0)
			{
				int gap = targetRect.top;
				if (gap > largestGap)
				{
					mCurrentArrowDirection = ArrowDirectionDown;
					largestGap = gap;
				}
			}
			if ((mArrowDirections & ArrowDirectionRight) != 0)
			{
				int gap = targetRect.left;
				if (gap > largestGap)
				{
					mCurrentArrowDirection = ArrowDirectionRight;
					largestGap = gap;
				}
			}
			if ((mArrowDirections & ArrowDirectionLeft) != 0)
			{
				// Room to the right of the target, which a left arrow uses.
				int gap = bounds.left + myWidth - targetRect.left - targetRect.width();
				if (gap > largestGap)
				{
					mCurrentArrowDirection = ArrowDirectionLeft;
				}
			}
			
			// Now we have the direction of the largest dimension, position the frame
			if (mCurrentArrowDirection == ArrowDirectionDown)
			{
				// The chosen side's frame is built as in the earlier passes, and the frame
				// function shrinks or shifts it to fit the layout.
				popoverRect = getPopoverFrameForDownArrowFromRect(targetRect, bounds, isNavController, popupWidth, popupHeight);
				if (mIgnoreArrows)
				{
					mCurrentArrowDirection = ArrowDirectionNone;
				}
				else
				{
					mCurrentArrowDirection = ArrowDirectionDown;
					mCalloutPoint.x = rectCenterX;
					mCalloutPoint.y = targetRect.top;
				}
			}
			else if (mCurrentArrowDirection == ArrowDirectionUp)
			{
				popoverRect = getPopoverFrameForUpArrowFromRect(targetRect, bounds, isNavController, popupWidth, popupHeight);
				if (mIgnoreArrows)
				{
					mCurrentArrowDirection = ArrowDirectionNone;
				}
				else
				{
					mCurrentArrowDirection = ArrowDirectionUp;
					mCalloutPoint.x = rectCenterX;
					mCalloutPoint.y = targetRect.top + targetRect.height();
				}
			}
			else if (mCurrentArrowDirection == ArrowDirectionLeft)
			{
				popoverRect = getPopoverFrameForLeftArrowFromRect(targetRect, bounds, isNavController, popupWidth, popupHeight);
				if (mIgnoreArrows)
				{
					mCurrentArrowDirection = ArrowDirectionNone;
				}
				else
				{
					mCurrentArrowDirection = ArrowDirectionLeft;
					mCalloutPoint.x = targetRect.left + targetRect.width();
					mCalloutPoint.y = rectCenterY;
				}
			}
			else if (mCurrentArrowDirection == ArrowDirectionRight)
			{
				popoverRect = getPopoverFrameForRightArrowFromRect(targetRect, bounds, isNavController, popupWidth, popupHeight);
				if (mIgnoreArrows)
				{
					mCurrentArrowDirection = ArrowDirectionNone;
				}
				else
				{
					mCurrentArrowDirection = ArrowDirectionRight;
					mCalloutPoint.x = targetRect.left;
					mCalloutPoint.y = rectCenterY;
				}
			}
		}
		
		if (mCurrentArrowDirection == ArrowDirectionUnknown)
		{
			// Reached only when no allowed side has any room: the frame is centered on the target
			// with no callout.
			mCurrentArrowDirection = ArrowDirectionNone;
			popoverRect =  getPopoverFrameForNoArrowFromRect(targetRect, bounds, isNavController, popupWidth, popupHeight);
		}
		
		// Now apply the padding based on popoverRect and mCurrentArrowDirection
		if (mCurrentArrowDirection == ArrowDirectionRight || mCurrentArrowDirection == ArrowDirectionLeft)
		{
			// For the side arrows, drop the callout when it would sit too close to the top of the popover
			if (mCalloutPoint.y < popoverRect.top + 40)
			{
				// A side callout whose tip lies within 40 pixels of the frame's top is dropped.
				// The frame itself is kept, including the CALLOUT_HEIGHT reserved for the arrow.
				mCurrentArrowDirection = ArrowDirectionNone;
			}
		}
		if (((QuabeVioApplication)mActivity.getApplication()).isHoneycomb())
			mCalloutPoint.y += 0;
		
		// Padding turns the frame into insets from this layout's edges: left and top are the
		// frame's own left and top, while right and bottom are the distances from the frame to
		// this layout's right and bottom edges.
		int paddingLeft = popoverRect.left + 1; // Arbitrary push over to account for some oddness
		int paddingTop = popoverRect.top;
		int paddingRight = myWidth - popoverRect.right;
		int paddingBottom = myHeight - popoverRect.bottom;
		
		// The arrow side gets CALLOUT_HEIGHT more padding, so the fragment sits in the body and
		// not in the triangle. For the up frame 244,140,556,370 in an 800x600 layout, the padding
		// is 245, 158, 244 and 230.
		switch (mCurrentArrowDirection)
		{
		case ArrowDirectionUp:
			paddingTop += CALLOUT_HEIGHT;
			break;
		case ArrowDirectionDown:
			paddingBottom += CALLOUT_HEIGHT;
			break;
		case ArrowDirectionRight:
			paddingRight += CALLOUT_HEIGHT;
			break;
		case ArrowDirectionLeft:
			paddingLeft += CALLOUT_HEIGHT;
			break;
		default:
			break;
		}
		
		// Now apply padding to mFragmentContainer
		mLastKnownPopupRect.set(popoverRect);
		
		Log.i("Popover", "" + paddingLeft + ", " + paddingTop + ", " + paddingRight + ", " + paddingBottom + "(" + popoverRect.width() + "x" + popoverRect.height() + ")");
		mFragmentContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
	
	
	/**
	 * Frame below the target for an up arrow. It starts at the target's bottom edge and is
	 * centered horizontally less one border, and its height holds the popup, the callout and two
	 * borders. It is then shifted to keep 10 pixels from each side, narrowed if it is still too
	 * wide, and capped to the layout height less two gaps. For a target spanning 350 to 450 by 100
	 * to 140 and a 300x200 popup, the frame is 244,140,556,370.
	 */
	private Rect getPopoverFrameForUpArrowFromRect(Rect rect, Rect fitInBounds, boolean isNavController, int popupWidth, int popupHeight)
	{
		Log.i("Popover", "ArrowUp");
		mIgnoreArrows = false;
		int rectCenterX = rect.left + rect.width()/2;
		int requiredSideGap = 10;
		int pX = rectCenterX - popupWidth/2 - CALLOUT_BORDER_WIDTH;
		int pY = rect.top + rect.height();
		int pW = popupWidth + 2*CALLOUT_BORDER_WIDTH;
		int pH = popupHeight + CALLOUT_HEIGHT + 2*CALLOUT_BORDER_WIDTH;
		
		if (isNavController)
			pH -= CALLOUT_BORDER_WIDTH;
		
		if (pX + pW + requiredSideGap > fitInBounds.left + fitInBounds.width())
			pX = fitInBounds.left + fitInBounds.width() - pW - requiredSideGap;
		if (pX - requiredSideGap < fitInBounds.left)
			pX = fitInBounds.left + requiredSideGap;
		if (pX + pW + requiredSideGap > fitInBounds.left + fitInBounds.width())
			pW = fitInBounds.left + fitInBounds.width() - requiredSideGap - pX;
		if (pH + 2 * requiredSideGap > fitInBounds.height())
			pH = fitInBounds.height() - 2 * requiredSideGap;
		if (pY + pH + requiredSideGap > fitInBounds.top + fitInBounds.height())
		{
			if (isKeyboardVisible())
			{
				mIgnoreArrows = true;
				if (pH > popupHeight + 2 * CALLOUT_BORDER_WIDTH)
					pH = popupHeight + 2 * CALLOUT_BORDER_WIDTH;
				pY = fitInBounds.top + fitInBounds.height() - pH - requiredSideGap;
			}
			else
			{
				// Shortens the frame so its bottom stays 10 pixels above the layout's bottom,
				// while the top stays on the target's edge so the callout still touches it; a
				// negative height falls back to 200.
				pH = fitInBounds.top + fitInBounds.height() - pY - requiredSideGap;
			}
			if (pH < 0)
				pH = 200;
		}
		
		Rect rval = new Rect(pX, pY, pX + pW, pY + pH);
		
		return rval;
	}
	
	/**
	 * Frame above the target for a down arrow. Its bottom lands on the target's top edge, since pY
	 * = top - popupHeight - 12 - 18 and pH = popupHeight + 18 + 12; for a top of 500 and a
	 * 200-high popup the frame runs from 270 to 500. Unlike the up frame, pX is not reduced by a
	 * border width.
	 */
	private Rect getPopoverFrameForDownArrowFromRect(Rect rect, Rect fitInBounds, boolean isNavController, int popupWidth, int popupHeight)
	{
		Log.i("Popover", "ArrowDown");
		mIgnoreArrows = false;
		int rectCenterX = rect.left + rect.width()/2;
		int requiredSideGap = 10;
		int pX = rectCenterX - popupWidth/2;
		int pY = rect.top - popupHeight - 2 * CALLOUT_BORDER_WIDTH - CALLOUT_HEIGHT;
		int pW = popupWidth + 2*CALLOUT_BORDER_WIDTH;
		int pH = popupHeight + CALLOUT_HEIGHT + 2*CALLOUT_BORDER_WIDTH;
		
		// A target starting below the layout's bottom cannot take an arrow, so the frame is pinned
		// 10 pixels above the bottom at body height, and mIgnoreArrows is set.
		if (rect.top > fitInBounds.top + fitInBounds.height())
		{
			mIgnoreArrows = true;
			pH = popupHeight + 2 * CALLOUT_BORDER_WIDTH;
			pY = fitInBounds.top + fitInBounds.height() - pH - requiredSideGap;
		}
		
		if (pX + pW + requiredSideGap > fitInBounds.left + fitInBounds.width())
			pX = fitInBounds.left + fitInBounds.width() - pW - requiredSideGap;
		if (pX - requiredSideGap < fitInBounds.left)
			pX = fitInBounds.left + requiredSideGap;
		if (pX + pW + requiredSideGap > fitInBounds.left + fitInBounds.width())
			pW = fitInBounds.left + fitInBounds.width() - requiredSideGap - pX;
		// Clamps the top to 10 pixels below the layout's top, then the height, then the bottom.
		if (pY < fitInBounds.top + requiredSideGap)
			pY = fitInBounds.top + requiredSideGap;
		if (pH + 2 * requiredSideGap > fitInBounds.height())
			pH = fitInBounds.height() - 2 * requiredSideGap;
		if (pY + pH + requiredSideGap > fitInBounds.top + fitInBounds.height())
			pH = fitInBounds.top + fitInBounds.height() - requiredSideGap - pY;
		// If clamping pushed the frame's bottom past the target's top, the frame is cut off at the
		// target's top when the keyboard check is false; a negative result falls back to 200.
		if (pY + pH > rect.top)
		{
			if (isKeyboardVisible())
			{
				mIgnoreArrows = true;
			}
			else
			{
				pH = rect.top - pY;
			}
			if (pH < 0)
			{
				pH = 200;
			}
		}
		
		if (isNavController)
		{
			pY += CALLOUT_BORDER_WIDTH;
			pH -= CALLOUT_BORDER_WIDTH;
		}
		
		Rect rval = new Rect(pX, pY, pX + pW, pY + pH);
		
		return rval;
	}
	
	/**
	 * Frame for the no-arrow fallback. It is centered on the target's center with one border added
	 * on each side, so it sits over the target, and it is then clamped to 10-pixel margins the
	 * same way as the up frame.
	 */
	private Rect getPopoverFrameForNoArrowFromRect(Rect rect, Rect fitInBounds, boolean isNavController, int popupWidth, int popupHeight)
	{
		Log.i("Popover", "ArrowNone");

		int rectCenterX = rect.left + rect.width()/2;
		int rectCenterY = rect.top + rect.height()/2;
		int requiredSideGap = 10;
		int pX = rectCenterX - popupWidth/2 - CALLOUT_BORDER_WIDTH;
		int pY = rectCenterY - popupHeight/2 - CALLOUT_BORDER_WIDTH;
		int pW = popupWidth + 2*CALLOUT_BORDER_WIDTH;
		int pH = popupHeight + 2*CALLOUT_BORDER_WIDTH;
		
		if (isNavController)
			pH -= CALLOUT_BORDER_WIDTH;
		
		if (pX + pW + requiredSideGap > fitInBounds.left + fitInBounds.width())
			pX = fitInBounds.left + fitInBounds.width() - pW - requiredSideGap;
		if (pX - requiredSideGap < fitInBounds.left)
			pX = fitInBounds.left + requiredSideGap;
		if (pX + pW + requiredSideGap > fitInBounds.left + fitInBounds.width())
			pW = fitInBounds.left + fitInBounds.width() - requiredSideGap - pX;
		if (pY - requiredSideGap < fitInBounds.top)
			pY = fitInBounds.top + requiredSideGap;
		if (pH + 2 * requiredSideGap > fitInBounds.height())
			pH = fitInBounds.height() - 2 * requiredSideGap;
		// Only the bottom is shortened, because the top was clamped first; a frame taller than the
		// room is cut from below, with 200 as the fallback for a negative height.
		if (pY + pH + requiredSideGap > fitInBounds.top + fitInBounds.height())
		{
			pH = fitInBounds.top + fitInBounds.height() - pY - requiredSideGap;
			if (pH < 0)
				pH = 200;
		}

		
		Rect rval = new Rect(pX, pY, pX + pW, pY + pH);
		
		return rval;
	}
	
	/**
	 * Frame to the left of the target for a right arrow. Its right edge starts on the target's
	 * left edge, since pX = left - popupWidth - 12 - 18 and pW = popupWidth + 18 + 12. Vertically
	 * it is centered on the target and is moved, not shortened, to keep 10-pixel margins.
	 */
	private Rect getPopoverFrameForRightArrowFromRect(Rect rect, Rect fitInBounds, boolean isNavController, int popupWidth, int popupHeight)
	{
		Log.i("Popover", "ArrowRight");
		int rectCenterY = rect.top + rect.height()/2;
		int requiredSideGap = 10;
		int pX = rect.left - popupWidth - 2 * CALLOUT_BORDER_WIDTH - CALLOUT_HEIGHT;
		int pY = rectCenterY - popupHeight/2 - CALLOUT_BORDER_WIDTH;
		int pW = popupWidth + CALLOUT_HEIGHT + 2*CALLOUT_BORDER_WIDTH;
		int pH = popupHeight + 2*CALLOUT_BORDER_WIDTH;
		
		// As in the down frame, a target below the layout's bottom pins the frame near the bottom
		// and sets mIgnoreArrows.
		if (rect.top > fitInBounds.top + fitInBounds.height())
		{
			mIgnoreArrows = true;
			pH = popupHeight + 2*CALLOUT_BORDER_WIDTH;
			pY = fitInBounds.top + fitInBounds.height() - pH - requiredSideGap;
		}
		
		if (pX - requiredSideGap < fitInBounds.left)
			pX = fitInBounds.left + requiredSideGap;
		// Moving the frame right to respect the left margin can make it reach past the target's
		// left edge; when the keyboard check is false, the width is then cut back to end at that
		// edge.
		if (pX + pW > rect.left)
		{
			if (isKeyboardVisible())
			{
				mIgnoreArrows = true;
				pX = fitInBounds.left + fitInBounds.width() - 2 * requiredSideGap - pW;
				if (pX < fitInBounds.left)
				{
					pX = fitInBounds.left + requiredSideGap;
					pW = fitInBounds.width() - 2*requiredSideGap;
				}
			}
			else
			{
				pW = rect.left - pX;
			}
		}
		if (pY < fitInBounds.top + requiredSideGap)
			pY = fitInBounds.top + requiredSideGap;
		if (pH + 2 * requiredSideGap > fitInBounds.height())
			pH = fitInBounds.height() - 2 * requiredSideGap;
		if (pY + pH + requiredSideGap > fitInBounds.top + fitInBounds.height())
			pY = fitInBounds.top + fitInBounds.height() - requiredSideGap - pH;
		
		if (isNavController)
		{
			pY += CALLOUT_BORDER_WIDTH;
			pH -= CALLOUT_BORDER_WIDTH;
		}

		Rect rval = new Rect(pX, pY, pX + pW, pY + pH);
		
		return rval;
	}
	
	/**
	 * Frame to the right of the target for a left arrow. It starts on the target's right edge, and
	 * its width adds the callout but only one border. When it would cross the layout's right
	 * margin and the keyboard check is false, it is narrowed to fit, with 200 as the width if 10
	 * or less would remain. Vertical placement works as in the right-arrow frame.
	 */
	private Rect getPopoverFrameForLeftArrowFromRect(Rect rect, Rect fitInBounds, boolean isNavController, int popupWidth, int popupHeight)
	{
		Log.i("Popover", "ArrowLeft");
		int rectCenterY = rect.top + rect.height()/2;
		int requiredSideGap = 10;
		int pX = rect.left + rect.width();
		int pY = rectCenterY - popupHeight/2 - CALLOUT_BORDER_WIDTH;
		int pW = popupWidth + CALLOUT_HEIGHT + 1*CALLOUT_BORDER_WIDTH;
		int pH = popupHeight + 2*CALLOUT_BORDER_WIDTH;
		
		if (rect.top > fitInBounds.top + fitInBounds.height())
		{
			mIgnoreArrows = true;
			pH = popupHeight + 2*CALLOUT_BORDER_WIDTH;
			pY = fitInBounds.top + fitInBounds.height() - pH - requiredSideGap;
		}
		
		if (pX + pW + requiredSideGap > fitInBounds.left + fitInBounds.width())
		{
			if (isKeyboardVisible())
			{
				mIgnoreArrows = true;
				pX = fitInBounds.left + fitInBounds.width() - 2 * requiredSideGap - pW;
				if (pX < fitInBounds.left)
				{
					pX = fitInBounds.left + requiredSideGap;
					pW = fitInBounds.width() - 2*requiredSideGap;
				}
			}
			else
			{
				pW = fitInBounds.left + fitInBounds.width() - pX - requiredSideGap;
				if (pW <= 10)
					pW = 200;
			}
		}
		if (pY < fitInBounds.top + requiredSideGap)
			pY = fitInBounds.top + requiredSideGap;
		if (pH + 2 * requiredSideGap > fitInBounds.height())
			pH = fitInBounds.height() - 2 * requiredSideGap;
		if (pY + pH + requiredSideGap > fitInBounds.top + fitInBounds.height())
			pY = fitInBounds.top + fitInBounds.height() - requiredSideGap - pH;
		
		if (isNavController)
		{
			pY += CALLOUT_BORDER_WIDTH;
			pH -= CALLOUT_BORDER_WIDTH;
		}
		
		Rect rval = new Rect(pX, pY, pX + pW, pY + pH);
		
		return rval;
	}

	/**
	 * Paints the popover before the children, so the fragment draws over it. The fill is a
	 * rectangle clipped to the mask path, so only the body and the callout are painted, and the
	 * outline is stroked after the clip is removed. Nothing is painted until a layout pass has set
	 * mLastKnownPopupRect.
	 */
	@Override
	protected void onDraw(Canvas canvas) 
	{
		if (mLastKnownPopupRect != null)
		{
			canvas.save();
			Path myClipPath = getMaskPath(false);
			canvas.clipPath(myClipPath);
			Paint painter = new Paint();
			int popupColor = getResources().getColor(R.color.popup_background);
			// Custom popup color, for grey background popup
			if (mTopFragment instanceof TextEngineScrollFragment)
			{
				// For a TextEngineScrollFragment the fill comes from the reader settings color
				// with id 406, packed into an ARGB int: alpha in the top byte, then red, green and
				// blue.
				otColor c = otReaderSettings.Instance().GetColorForId(406);
				popupColor = (c.GetAlpha() << 24) | (c.GetR() << 16) | (c.GetG() << 8) | c.GetB();
			}
			painter.setColor(popupColor);
			painter.setStyle(Paint.Style.FILL);

			RectF clipBounds = new RectF();
			// The fill rect starts as the exact bounds of the path, callout included.
			myClipPath.computeBounds(clipBounds, true); // true == bounds should be calculated exactly
			
			// Custom popup size for grey background popup
			if (mTopFragment instanceof TextEngineScrollFragment)
			{
				// Custom Heights
				if (mCurrentArrowDirection == ArrowDirectionUp)
				{
					// For a TextEngineScrollFragment the fill rect is pushed out along the arrow's
					// axis and pulled in across it by the DisplayMapping offset. Because the clip
					// is still active, growing the rect cannot paint outside the path, while
					// pulling it in leaves part of the path unfilled.
					clipBounds.top -= DisplayMapping.Instance().getWidthOffsetTextEnginePopup();
					clipBounds.bottom += DisplayMapping.Instance().getWidthOffsetTextEnginePopup();
					clipBounds.left += DisplayMapping.Instance().getWidthOffsetTextEnginePopup();
					clipBounds.right -= DisplayMapping.Instance().getWidthOffsetTextEnginePopup();
				}
				
				if (mCurrentArrowDirection == ArrowDirectionDown)
				{
					clipBounds.top -= DisplayMapping.Instance().getWidthOffsetTextEnginePopup();
					clipBounds.bottom += DisplayMapping.Instance().getWidthOffsetTextEnginePopup();
					clipBounds.left += DisplayMapping.Instance().getWidthOffsetTextEnginePopup();
					clipBounds.right -= DisplayMapping.Instance().getWidthOffsetTextEnginePopup();
				}
				
				if (mCurrentArrowDirection == ArrowDirectionLeft)
				{
					clipBounds.top += DisplayMapping.Instance().getWidthOffsetTextEnginePopup();
					clipBounds.bottom -= DisplayMapping.Instance().getWidthOffsetTextEnginePopup();
					clipBounds.left -= DisplayMapping.Instance().getWidthOffsetTextEnginePopup();
					clipBounds.right += DisplayMapping.Instance().getWidthOffsetTextEnginePopup();
				}
				
				if (mCurrentArrowDirection == ArrowDirectionRight)
				{
					clipBounds.top += DisplayMapping.Instance().getWidthOffsetTextEnginePopup();
					clipBounds.bottom -= DisplayMapping.Instance().getWidthOffsetTextEnginePopup();
					clipBounds.left -= DisplayMapping.Instance().getWidthOffsetTextEnginePopup();
					clipBounds.right += DisplayMapping.Instance().getWidthOffsetTextEnginePopup();
				}
			}
			
			canvas.drawRect(clipBounds, painter);
			// Restoring the canvas first lets the outline be stroked on the path's edge without
			// the clip cutting it.
			canvas.restore();
			painter.setColor(0xFFFFFF);
			painter.setStyle(Paint.Style.STROKE);
			canvas.drawPath(myClipPath, painter);
		}
		super.onDraw(canvas);
	}
	
	/**
	 * Builds the popover outline clockwise from the upper left, with mLastKnownPopupRect as the
	 * frame. The body is the frame minus CALLOUT_HEIGHT on the arrow side, and on that side three
	 * segments run out to the callout tip and back. mCalloutPoint is read only when an arrow
	 * direction is set, so it may be null after centering.
	 */
	private Path getMaskPath(boolean halfPixelAlign)
	{
		Path path;
		// With cornInset at 0, each cubicTo below starts and ends at the same corner point, so the
		// corners come out square.
		int cornInset = 0;
		int calloutHeight = CALLOUT_HEIGHT;
		int calloutWidth = CALLOUT_WIDTH;
		Point convertedCalloutPoint = mCalloutPoint;
		float x = mLastKnownPopupRect.left;
		float y = mLastKnownPopupRect.top;
		float width = mLastKnownPopupRect.width();
		float height = mLastKnownPopupRect.height();
		if (halfPixelAlign)
		{
			x = (float) 0.5;
			y = (float) 0.5;
			width = width - (float) 0.5;
			height = height - (float) 0.5;
		}
		
		// Shift it over accordingly
		if (mCurrentArrowDirection == ArrowDirectionUp)
		{
			// For an up arrow the body starts CALLOUT_HEIGHT lower, leaving the strip above it for
			// the triangle; down and right only shrink the size, because their triangle lies past
			// the far edge.
			y += calloutHeight;
			height -= calloutHeight;
		}
		
		if (mCurrentArrowDirection == ArrowDirectionDown)
		{
			height -= calloutHeight;
		}
		
		if (mCurrentArrowDirection == ArrowDirectionLeft)
		{
			// For a left arrow the body starts CALLOUT_HEIGHT further right, in the same way as
			// the up arrow's shift down.
			x += calloutHeight;
			width -= calloutHeight;
		}
		
		if (mCurrentArrowDirection == ArrowDirectionRight)
		{
			width -= calloutHeight;
		}
		
		path = new Path();
		// starts upper left
		// tracks clockwise
		int calloutStartX = -1, calloutEndX = -1;
		
		// get callout x for up arrow
		if (mCurrentArrowDirection == ArrowDirectionUp)
		{
			// The callout base is CALLOUT_WIDTH wide, centered on the tip's x, and slid back
			// inside the top edge when it would overhang. For a body from 244 to 556 and a tip at
			// 400, the base runs from 382 to 418; a tip at 250 gives a start of 232, which slides
			// to 244, so the base runs from 244 to 280.
			calloutStartX = convertedCalloutPoint.x - calloutWidth/2;
			calloutEndX = convertedCalloutPoint.x + calloutWidth/2;
			if (calloutStartX < x)
			{
				calloutStartX = (int)x;
				calloutEndX = calloutStartX + calloutWidth;
			}
			else if (calloutEndX > x + width)
			{
				calloutEndX = (int)(x + width);
				calloutStartX = (int)(x + width - calloutWidth);
			}
		}
		
		int upLeftCornerX = (int)(x + cornInset);
		// If the base starts left of the corner, the path starts at the base instead; a value of
		// -1 means there is no up arrow.
		if (upLeftCornerX > calloutStartX && calloutStartX >= 0)
		{
			upLeftCornerX = calloutStartX;
		}
		path.moveTo(upLeftCornerX, y);	// upper left (x,y)
		
		if (mCurrentArrowDirection == ArrowDirectionUp)
		{
			path.lineTo(calloutStartX, y);
			path.lineTo(convertedCalloutPoint.x, convertedCalloutPoint.y);
			path.lineTo(calloutEndX, y);
		}
		
		// The top edge runs on to the right corner unless the base already ends there.
		if (calloutEndX < x + width - cornInset)
		{
			path.lineTo(x + width - cornInset, y);
		}
		
		// get callout y for right arrow
		int rightCalloutStartY = -1, rightCalloutEndY = -1;
		if (mCurrentArrowDirection == ArrowDirectionRight)
		{
			// The right-arrow base lies along the right edge, centered on the tip's y and kept
			// within that edge as on the top.
			rightCalloutStartY = convertedCalloutPoint.y - calloutWidth/2;
			rightCalloutEndY = convertedCalloutPoint.y + calloutWidth/2;
			if (rightCalloutStartY < y)
			{
				rightCalloutStartY = (int)y;
				rightCalloutEndY = rightCalloutStartY + calloutWidth;
			}
			else if (rightCalloutEndY > y + height)
			{
				rightCalloutEndY = (int)(y + height);
				rightCalloutStartY = rightCalloutEndY - calloutWidth;
			}
		}
		
		int upRightCornerY = (int)(y + cornInset);
		if (upRightCornerY > rightCalloutStartY && rightCalloutStartY >= 0)
			upRightCornerY = rightCalloutStartY;
		
		if (calloutEndX != x + width)
		{
			path.cubicTo(x + width, y, x + width, upRightCornerY, x + width, upRightCornerY);
		}
		
		if (mCurrentArrowDirection == ArrowDirectionRight)
		{
			path.lineTo(x + width, rightCalloutStartY);
			path.lineTo(convertedCalloutPoint.x, convertedCalloutPoint.y);
			path.lineTo(x + width, rightCalloutEndY);
		}
		
		if (rightCalloutEndY < y + height - cornInset)
			path.lineTo(x + width, y + height - cornInset);
		
		// Reset so the top edge's callout values do not affect the bottom edge's tests.
		calloutStartX = -1; calloutEndX = -1;
		// get callout x for down arrow
		if (mCurrentArrowDirection == ArrowDirectionDown)
		{
			// The bottom is traced right to left, so start is the base's right end and end its
			// left end; clamping keeps both within the bottom edge.
			calloutStartX = convertedCalloutPoint.x + calloutWidth/2;
			calloutEndX = convertedCalloutPoint.x - calloutWidth/2;
			if (calloutEndX < x)
			{
				calloutEndX = (int)x;
				calloutStartX = calloutEndX + calloutWidth;
			}
			else if (calloutStartX > x + width)
			{
				calloutStartX = (int)(x + width);
				calloutEndX = (int)(x + width - calloutWidth);
			}
		}
		
		int lowerRightCornerX = (int)(x + width - cornInset);
		if (lowerRightCornerX < calloutStartX && calloutStartX >= 0)
		{
			lowerRightCornerX = calloutStartX;
		}
		
		if (lowerRightCornerX != x + width)
		{
			path.cubicTo(x + width, y + height, lowerRightCornerX, y + height, lowerRightCornerX, y + height);
		}
		else
		{
			path.lineTo(lowerRightCornerX, y + height);
		}
		
		if (mCurrentArrowDirection == ArrowDirectionDown)
		{
			path.lineTo(calloutStartX, y + height);
			path.lineTo(convertedCalloutPoint.x, convertedCalloutPoint.y);
			path.lineTo(calloutEndX, y + height);
		}
		
		// The bottom edge is finished to x unless the down arrow's base already reaches the left
		// corner; a value of -1 means there is no down arrow.
		if (calloutEndX > x + cornInset || calloutEndX < 0)
		{
			path.lineTo(x + cornInset, y + height);
		}
		
		// get callout y for left arrow
		int calloutStartY = -1, calloutEndY = -1;
		if (mCurrentArrowDirection == ArrowDirectionLeft)
		{
			// The left edge is traced upward, so start is the base's lower end and end its upper
			// end.
			calloutStartY = convertedCalloutPoint.y + calloutWidth/2;
			calloutEndY = convertedCalloutPoint.y - calloutWidth/2;
			if (calloutEndY < y)
			{
				calloutEndY = (int)y;
				calloutStartY = calloutEndY + calloutWidth;
			}
			else if (calloutStartY > y + height)
			{
				calloutStartY = (int)(y + height);
				calloutEndY = (int)(y + height - calloutWidth);
			}
		}
		
		int lowerLeftCornerY = (int)(y + height - cornInset);
		if (calloutStartY > lowerLeftCornerY)
			lowerLeftCornerY = calloutStartY;
		
		if (calloutEndX != x || calloutEndX < 0)
		{
			path.cubicTo(x, y + height, x, lowerLeftCornerY, x, lowerLeftCornerY);
		}
		
		if (mCurrentArrowDirection == ArrowDirectionLeft)
		{
			path.lineTo(x, calloutStartY);
			path.lineTo(convertedCalloutPoint.x, convertedCalloutPoint.y);
			path.lineTo(x, calloutEndY);
		}
		
		// Finishes the left edge up to y unless the left arrow's base already reaches the top.
		if (calloutEndY > y + cornInset || calloutEndY < 0)
			path.lineTo(x, y + cornInset);
		
		// do top left rounding
		if (calloutEndY > y || calloutEndY < 0)
			path.cubicTo(x, y, upLeftCornerX, y, upLeftCornerX, y);
		
		// close joins the last point back to the starting corner, so the shape fills and clips as
		// one region.
		path.close();
		
		return path;
	}
}
