package core.otFoundation.util;

import core.otFoundation.object.otObject;

/**
 * Read side of an object array: Length items in a buffer of GetSize slots that grows by
 * GetSizeIncrement.
 */
public class otArray<T> extends otObject implements Iterable<T>
{
	protected Object[] mItems;
	protected int mLength;
	protected int mSizeIncrement;

	public static char[] ClassName() { return "otArray\0".toCharArray(); }
	@Override
	public char[] GetClassName() { return ClassName(); }

	public otArray() { this(10, 10); }

	public otArray(int initialSize, int sizeIncrement)
	{
		mItems = new Object[Math.max(initialSize, 0)];
		mSizeIncrement = Math.max(sizeIncrement, 1);
	}

	/** An array holding the collection's items in its order; sizeIncrement below 1 counts as 1. */
	public otArray(java.util.Collection<? extends T> items, int sizeIncrement)
	{
		this(items == null ? 0 : items.size(), sizeIncrement);
		if (items != null)
			for (T item : items)
				mItems[mLength++] = item;
	}

	/** The index of the first item equal to this one (IsEqual for ot objects), or -1. */
	public int GetIndexOf(Object item)
	{
		for (int i = 0; i < mLength; i++)
		{
			Object o = mItems[i];
			if (o == item || (o instanceof otObject && item instanceof otObject ? ((otObject) o).IsEqual((otObject) item) : o != null && o.equals(item)))
				return i;
		}
		return -1;
	}

	public boolean ContainsInstance(Object item) { return GetIndexOfInstance(item) >= 0; }

	/** The first item, or null when there is none. */
	public T GetFirst() { return GetAt(0); }

	/** The index of this very object (not an equal one), or -1. */
	public int GetIndexOfInstance(Object item)
	{
		for (int i = 0; i < mLength; i++)
			if (mItems[i] == item)
				return i;
		return -1;
	}

	public int Length() { return mLength; }

	@SuppressWarnings("unchecked")
	public T GetAt(int index) { return index >= 0 && index < mLength ? (T) mItems[index] : null; }

	public int GetSize() { return mItems.length; }

	public int GetSizeIncrement() { return mSizeIncrement; }

	/** The items in order (for-each over the array). */
	@SuppressWarnings("unchecked")
	@Override
	public java.util.Iterator<T> iterator()
	{
		return new java.util.Iterator<T>()
		{
			private int mNext = 0;

			@Override
			public boolean hasNext() { return mNext < mLength; }

			@Override
			public T next()
			{
				if (mNext >= mLength)
					throw new java.util.NoSuchElementException();
				return (T) mItems[mNext++];
			}
		};
	}
}
