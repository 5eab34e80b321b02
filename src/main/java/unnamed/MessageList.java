/*
 * Keeps notification messages in insertion order; get and iteration follow that order, and get
 * throws for a position outside zero to size minus one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Notification messages in the order they were fetched.
 */
public class MessageList<T extends NotificationMessage> implements Iterable<T> {
    protected final List<T> mItems = new ArrayList<T>();

    public void add(T message) {
        mItems.add(message);
    }

    public T get(int position) {
        return mItems.get(position);
    }

    public int size() {
        return mItems.size();
    }

    @Override
    public Iterator<T> iterator() {
        return mItems.iterator();
    }
}
