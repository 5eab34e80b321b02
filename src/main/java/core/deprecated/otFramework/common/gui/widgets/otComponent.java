package core.deprecated.otFramework.common.gui.widgets;

import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;

/**
 * A rectangle of the old widget tree: its place and size in the parent, its children, colors, and
 * a dirty flag that asks for the contents to be drawn again.
 */
public class otComponent extends otObject
{
	protected otComponent mpParent;
	protected otMutableArray<otComponent> mChildren = new otMutableArray<otComponent>();
	protected int miLeft;
	protected int miTop;
	protected int miWidth;
	protected int miHeight;
	protected boolean mVisible = true;
	protected boolean mDirty = true;
	protected boolean mContentsDirty = true;
	protected otColor mForeColor = new otColor(0, 0, 0);
	protected otColor mBackColor = new otColor(255, 255, 255);
	/** The vertical origin the contents are drawn from while scrolling. */
	protected int miScrollOrigin;

	public static char[] ClassName() { return "otComponent\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public void SetRect(int left, int top, int width, int height)
	{
		miLeft = left;
		miTop = top;
		miWidth = width;
		miHeight = height;
		SetDirtyFlag(true);
	}

	public int GetWidth() { return miWidth; }

	public int GetHeight() { return miHeight; }

	public otComponent GetParent() { return mpParent; }

	/** Sets the component this one sits in (null for none); the parent's children are not changed. */
	public void SetParent(otComponent parent) { mpParent = parent; }

	/** Adds child at the end and makes this its parent. */
	public void AddChild(otComponent child)
	{
		mChildren.Append(child);
		child.mpParent = this;
	}

	public boolean IsChild(otComponent child)
	{
		for (int i = 0; i < mChildren.Length(); i++)
			if (mChildren.GetAt(i) == child)
				return true;
		return false;
	}

	/** Only scroll panes answer true. */
	public boolean IsScrollPane() { return false; }

	public boolean IsVisible() { return mVisible; }

	public void SetDirtyFlag(boolean dirty) { mDirty = dirty; }

	public boolean GetDirtyFlag() { return mDirty; }

	/** Asks for this component to be drawn again at the next draw. */
	public void PushQuickDraw() { SetDirtyFlag(true); }

	public void SetBackColor(otColor color) { mBackColor.Copy(color); SetDirtyFlag(true); }

	public otColor GetBackColor() { return mBackColor; }

	public otColor GetForeColor() { return mForeColor; }

	// ---- pointer: a plain component takes no taps ----
	public void MouseClearSelf() { }

	public boolean MouseDown(int x, int y) { return false; }

	public boolean MouseMove(int x, int y) { return false; }

	public boolean MouseHold(int initX, int initY, int finalX, int finalY) { return false; }

	public void MouseOut(int x, int y) { }

	public boolean MouseUp(int x, int y) { return false; }

	// ---- drawing ----
	/** Draws this component, then its visible children, and clears the dirty flag. */
	public void Draw(otDrawPrimitives drawPrimitives, boolean doFinalBltOnDoubleBuffer)
	{
		if (!mVisible)
			return;
		DrawSelf(drawPrimitives);
		for (int i = 0; i < mChildren.Length(); i++)
			mChildren.GetAt(i).Draw(drawPrimitives, false);
		SetDirtyFlag(false);
	}

	/** The component's own contents; a plain component has none. */
	public void DrawSelf(otDrawPrimitives g) { }

	/** Draws only what changed since the last draw; false when a full draw is needed. */
	public boolean QuickDrawSelf(otDrawPrimitives draw) { return false; }

	// ---- scrolling: the component is as tall as it is, and scrolls by its origin ----
	public int GetPreferedHeight() { return miHeight; }

	public int GetScrollableAreaHeight() { return GetPreferedHeight(); }

	/** Draws the part of the contents at yScrollOffset into dstDraw; returns the height drawn. */
	public int DrawAreaForScrolling(otDrawPrimitives dstDraw, int dstX, int dstY, int yScrollOffset, int width, int height, boolean doBlackFillIn, ScrollingResetListener scrollResetListener)
	{
		SetOriginForScrolling(yScrollOffset);
		Draw(dstDraw, false);
		return height;
	}

	public void AdjustOriginForScrolling(int yOffset) { miScrollOrigin += yOffset; }

	public void SetOriginForScrolling(int yOrigin) { miScrollOrigin = yOrigin; }

	public boolean AdjustEndOfScrollingAreaAtEndOfScrolling() { return false; }

	public boolean IsAtEndOfScrolling(int height, int yScrollOffset) { return yScrollOffset + height >= GetScrollableAreaHeight(); }

	public boolean IsAtStartOfScrolling(int yScrollOffset) { return yScrollOffset <= 0; }

	/** Called when a scroll begins; true when the component handled it. */
	public boolean ScrollingStart() { return false; }

	public void ScrollingDone() { }
}
