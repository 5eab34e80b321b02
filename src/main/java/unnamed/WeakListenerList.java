/*
 * Keeps a set of listeners through weak references, so registering does not keep a listener alive.
 * A single lock guards the list. liveListeners copies the still-reachable targets into a new list
 * typed by elementType, pruning cleared references as it goes. addListener checks that copy for
 * the same instance before adding, and removeListener drops entries by identity.
 */
package unnamed;

public final class WeakListenerList extends OTBaseObject {
    public final Class elementType;
    /**
     * Java monitors are reentrant, so addListener can hold this lock while liveListeners and
     * addWeakReference take it again. The duplicate check and the add then happen as one step.
     */
    public final Object lock = new Object();
    public final ItemList listeners;

    public WeakListenerList(Class cls) {
        this.elementType = cls;
        this.listeners = new ItemList(WeakRefHolder.class);
    }

    /**
     * A null is ignored. A listener already present as the same instance is not added twice; an
     * equal but different object is still added.
     */
    public final void addListener(TokenSource tokenSource) {
        if (tokenSource == null) {
            return;
        }
        synchronized (this.lock) {
            ItemList liveListeners = liveListeners();
            int size = liveListeners.items.size();
            for (int i = 0; i < size; i++) {
                if (liveListeners.get(i) == tokenSource) {
                    return;
                }
            }
            addWeakReference(tokenSource);
        }
    }

    public final void addWeakReference(Object obj) {
        synchronized (this.lock) {
            this.listeners.add(new WeakRefHolder(obj));
        }
    }

    /**
     * Returns a new list, so callers can iterate it without holding the lock. Any listener
     * collected in the meantime is simply missing from the copy.
     */
    public final ItemList liveListeners() {
        ItemList itemList = new ItemList(this.elementType);
        synchronized (this.lock) {
            int i = 0;
            while (i < this.listeners.items.size()) {
                Object obj = ((WeakRefHolder) this.listeners.get(i)).target.get();
                if (obj != null) {
                    itemList.add(obj);
                } else {
                    // The i-- cancels the i++ below, so the element that shifted into slot i is
                    // checked next. For example, with [A, cleared, B], i=1 removes the cleared
                    // entry and then reads B at index 1.
                    this.listeners.removeAt(i);
                    i--;
                }
                i++;
            }
        }
        return itemList;
    }

    /**
     * Removes every entry whose target is the same instance as obj. Passing null removes all
     * cleared references.
     */
    public final void removeListener(Object obj) {
        synchronized (this.lock) {
            int i = 0;
            while (i < this.listeners.items.size()) {
                if (((WeakRefHolder) this.listeners.get(i)).target.get() == obj) {
                    this.listeners.removeAt(i);
                    i--;
                }
                i++;
            }
        }
    }
}
