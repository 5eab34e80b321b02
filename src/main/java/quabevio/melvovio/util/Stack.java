package quabevio.melvovio.util;

import java.util.ArrayList;

/**
 * A named last-in-first-out list (the name only labels it). Items are indexed from the bottom:
 * peek(0) is the oldest, peekTop() the newest.
 */
public class Stack<T> {

    private final String mName;
    private final ArrayList<T> mItems = new ArrayList<>();

    public Stack(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void push(T item) {
        mItems.add(item);
    }

    /** Removes and returns the newest item, or null when empty. */
    public T pop() {
        return mItems.isEmpty() ? null : mItems.remove(mItems.size() - 1);
    }

    /** The newest item, or null when empty. */
    public T peekTop() {
        return mItems.isEmpty() ? null : mItems.get(mItems.size() - 1);
    }

    /** The item at index from the bottom. */
    public T peek(int index) {
        return mItems.get(index);
    }

    public int size() {
        return mItems.size();
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    /**
     * Removes every entry holding the fragment (a FragmentData of it, or the fragment itself).
     * Returns true when something was removed.
     */
    public boolean removeFragment(Object fragment) {
        boolean removed = false;
        for (int i = mItems.size() - 1; i >= 0; i--) {
            T item = mItems.get(i);
            if (item == fragment
                    || (item instanceof FragmentData && ((FragmentData) item).getfragment() == fragment)) {
                mItems.remove(i);
                removed = true;
            }
        }
        return removed;
    }
}
