package core.deprecated.otFramework.common.gui.widgets;

import core.otFoundation.graphics.otColor;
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
}
