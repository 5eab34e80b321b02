/*
 * Hub obtained lazily through getInstance that keeps a list of LibraryChangeListener
 * registrations.
 */
package unnamed;

public class EventHub extends OTBaseObject
{
    public static final LazyValue factory;
    public final WeakListenerList listeners;

    static {
        factory = new LazyValue(new SchemaProvider2(18));
    }

    public EventHub() {
        this.listeners = new WeakListenerList(LibraryChangeListener.class);
    }

    /**
     * Each call returns the value held by the shared LazyValue built from SchemaProvider2(18).
     */
    public static EventHub getInstance() {
        return (EventHub)factory.getValue();
    }

    public final void addListener(final LibraryChangeListener libraryChangeListener) {
        this.listeners.addWeakReference(libraryChangeListener);
    }
}
