package core.otFoundation.util;

import core.otFoundation.object.otObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A list that does not keep its objects alive: GetAt gives null for one that has been collected.
 */
public class otWeakReferenceArray extends otObject
{
	protected ArrayList<WeakReference<Object>> mItems = new ArrayList<WeakReference<Object>>();

	public static char[] ClassName() { return "otWeakReferenceArray\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public int Length() { return mItems.size(); }

	public Object GetAt(int index)
	{
		return index >= 0 && index < mItems.size() ? mItems.get(index).get() : null;
	}

	public void Append(Object object)
	{
		mItems.add(new WeakReference<Object>(object));
	}

	/** Appends object unless it is in the list already. */
	public void AddUniqueInstance(Object object)
	{
		for (int i = 0; i < mItems.size(); i++)
			if (mItems.get(i).get() == object)
				return;
		Append(object);
	}

	/** Removes every entry holding object. */
	public void Remove(Object object)
	{
		for (int i = mItems.size() - 1; i >= 0; i--)
			if (mItems.get(i).get() == object)
				mItems.remove(i);
	}
}
