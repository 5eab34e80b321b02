package core.otFoundation.util;

import core.otFoundation.object.otObject;

/**
 * Growable object array.
 */
public class otMutableArray<T> extends otArray<T>
{
	public static char[] ClassName() { return "otMutableArray\0".toCharArray(); }
	@Override
	public char[] GetClassName() { return ClassName(); }

	public otMutableArray() { super(); }

	public otMutableArray(int initialSize, int sizeIncrement) { super(initialSize, sizeIncrement); }

	public void SetSizeIncrement(int sizeIncrement) { mSizeIncrement = Math.max(sizeIncrement, 1); }

	private void grow(int length)
	{
		if (length > mItems.length)
		{
			Object[] items = new Object[Math.max(length, mItems.length + mSizeIncrement)];
			System.arraycopy(mItems, 0, items, 0, mLength);
			mItems = items;
		}
	}

	public void Append(T item) { InsertAt(item, mLength); }

	public void Prepend(T item) { InsertAt(item, 0); }

	/** Appends the item unless an equal one (GetIndexOf) is already there. */
	public void AddUniqueObject(T item)
	{
		if (GetIndexOf(item) < 0)
			Append(item);
	}

	public void InsertAt(T item, int index)
	{
		if (index < 0) index = 0;
		if (index > mLength) index = mLength;
		grow(mLength + 1);
		System.arraycopy(mItems, index, mItems, index + 1, mLength - index);
		mItems[index] = item;
		mLength++;
	}

	public void ReplaceAt(T item, int index)
	{
		if (index >= 0 && index < mLength) mItems[index] = item;
	}

	public void AppendArrayContents(otArray<? extends T> other)
	{
		if (other == null) return;
		for (int i = 0; i < other.Length(); i++) Append(other.GetAt(i));
	}

	public void RemoveAt(int index)
	{
		if (index < 0 || index >= mLength) return;
		System.arraycopy(mItems, index + 1, mItems, index, mLength - index - 1);
		mItems[--mLength] = null;
	}

	/** Keeps the first length entries and drops the rest. */
	public void TruncateAtIndex(int length)
	{
		if (length < 0) length = 0;
		while (mLength > length)
			mItems[--mLength] = null;
	}

	/** Removes the first entry that is the given object; returns whether one was removed. */
	public boolean Remove(Object item)
	{
		for (int i = 0; i < mLength; i++)
		{
			if (mItems[i] == item)
			{
				RemoveAt(i);
				return true;
			}
		}
		return false;
	}

	public void Clear()
	{
		for (int i = 0; i < mLength; i++) mItems[i] = null;
		mLength = 0;
	}

	/** Sorts by the items' CompareToObject, keeping equal items in order. */
	public void Sort()
	{
		java.util.Arrays.sort(mItems, 0, mLength, (a, b) -> ((otObject) a).CompareToObject((otObject) b));
	}
}
