package core.otFoundation.util;

import core.otFoundation.object.otObject;

import java.util.ArrayList;

/**
 * A last-in, first-out stack of objects. Pop and Peek give null on an empty stack.
 */
public class otStack extends otObject
{
	protected ArrayList<otObject> mItems = new ArrayList<otObject>();

	public static char[] ClassName() { return "otStack\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public void Push(otObject item) { mItems.add(item); }

	public otObject Pop() { return mItems.isEmpty() ? null : mItems.remove(mItems.size() - 1); }

	public otObject Peek() { return mItems.isEmpty() ? null : mItems.get(mItems.size() - 1); }

	public int Length() { return mItems.size(); }

	public void Clear() { mItems.clear(); }
}
