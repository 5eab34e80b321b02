/*
 * Keeps the current customer id and switches the customer's data directory when the account
 * manager reports a different id. Changes arrive through notifyValue or syncIfChanged, which call
 * notifyWillChange and then switchCustomer while holding lock. switchCustomer either renames the
 * id-0 directory or picks the new id's directory and requests a restart, asks loader listeners
 * whether to accept, and only then tells database subscribers and posts a success notification.
 */
package unnamed;

import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.settings.MelvoVioAccountManager;

import java.io.File;

public class CustomerDataStore extends OTBaseObject implements CustomerChangeListener {
    /**
     * getInstance casts this holder's value to this class.
     */
    public final static LazyValue instanceHolder = new LazyValue(new SchemaProvider2(24));

    /**
     * Held by syncIfChanged and notifyValue around a switch; switchCustomer and notifyWillChange
     * do not take it themselves.
     */
    public final Object lock = new Object();
    /**
     * Zero makes switchCustomer treat the next change as the first one, renaming the directory
     * instead of requesting a restart.
     */
    public long customerId = 0;
    /**
     * May stay null, in which case both notification passes skip database subscribers.
     */
    public JsonArray subscribers = null;
    /** The managed-data contexts opened on this customer's store. */
    public final ItemList contexts = new ItemList(DataContext.class);
    public final WeakListenerList listenerRegistry = new WeakListenerList(LibraryItem.class);

    public CustomerDataStore() {
        super();
        final MelvoVioAccountManager customerManager = MelvoVioAccountManager.getInstance();
        customerManager.addListener(this);
        customerId = customerManager.getCustomerId();
    }

    /**
     * Returns true without fetching when logged out, false when fetchCustomer yields null, true
     * for an unchanged id, and otherwise the result of switchCustomer.
     */
    public final boolean syncIfChanged(final SyncRequest _request) {
        if (!MelvoVioAccountManager.getInstance().isLoggedIn()) {
            return true;
        }
        // Fetched before the lock is taken, so the request does not run while holding it.
        TimestampId customerId = _request.fetchCustomer();

        boolean accepted = false;
        synchronized (lock) {
            if (customerId != null) {
                accepted = true;
                if (customerId.value != this.customerId) {
                    notifyWillChange();

                    if (!switchCustomer(customerId.value)) {
                        accepted = false;
                    }
                }
            }
        }

        return accepted;
    }

    public final boolean switchCustomer(long _newCustomerId) {

        final boolean firstChange = (customerId == 0);
        boolean restart = false;

        // get the old path
        FileDirectory oldStore = firstChange ? customerStoreFor(customerId) : null;

        // set the new ID
        customerId = _newCustomerId;

        // customerId already holds the new value here and is not restored if a loader later
        // rejects the change.
        if (firstChange) {
            // we have just registered the customer
            // rename the old store to the new path
            final String newPath = String.format("customer_%1$d", _newCustomerId);

            // For a change from 0 to 42 the target is customer_42 beside customer_0; an existing
            // target skips the rename, and oldStore.file is updated only when renameTo succeeds.
            if (!new File(oldStore.file.getParentFile(), newPath).exists()) {
                File newDstFile = new File(oldStore.file.getParentFile(), newPath);
                boolean status = oldStore.file.renameTo(newDstFile);
                if (status == true) {
                    oldStore.file = new File(newDstFile.getAbsolutePath());
                }
            }
        } else {
            restart = true;
        }

        // Stays null on a first change, so loaders then receive null in matchesFolder.
        FileDirectory newStore = null;
        if (restart) {
            newStore = customerStoreFor(_newCustomerId);
        }

        // notify the loaders that the folder is changed
        // if any of the loaders rejects it the change is not accepted
        boolean changeAccepted = true;
        {
            final ItemList loaderListeners = listenerRegistry.liveListeners();
            final long count = loaderListeners.items.size();
            // Stops at the first loader whose matchesFolder returns false; entries for which
            // asType gives null are skipped.
            for (int i = 0; changeAccepted && i < count; ++i) {
                ContentLoader2 listener = OTBaseObject.asType(loaderListeners.itemAt(i), ContentLoader2.class);

                if (listener != null) {
                    changeAccepted = listener.matchesFolder(newStore);
                }
            }
        }

        if (changeAccepted) {
            // notify the database listeners of the change
            if (subscribers != null) {

                final long count = subscribers.items.size();
                for (int i = 0; i < count; ++i) {
                    SyncClientDatabaseListener listener = OTBaseObject.asType(subscribers.get(i), SyncClientDatabaseListener.class);
                    if (listener != null) {
                        listener.SyncClientDatabaseHandleChanged();
                    }
                }
            }

            otNotificationCenter.Instance().PostNotification(this, "ManagedDataStoreChangedSuccessfully");
        }

        // Posted whenever the old id was non-zero, even when a loader rejected the change.
        if (restart) {
            otNotificationCenter.Instance().PostNotification(this, "RestartRequested");
        }

        return changeAccepted;
    }

    /**
     * Calls clearState on each loader listener, then SyncClientDatabaseHandleWillChange on each
     * subscriber; always returns true.
     */
    public final boolean notifyWillChange() {
        // notify the loader that the folder is about to change
        final ItemList loaderListeners = listenerRegistry.liveListeners();
        final long count = loaderListeners.items.size();
        for (int i = 0; i < count; ++i) {
            ContentLoader2 listener = OTBaseObject.asType(loaderListeners.itemAt(i), ContentLoader2.class);
            if (listener != null) {
                listener.clearState();
            }
        }

        if (subscribers != null) {

            final long count2 = subscribers.items.size();
            for (int i = 0; i < count2; ++i) {
                SyncClientDatabaseListener listener = OTBaseObject.asType(subscribers.get(i), SyncClientDatabaseListener.class);
                if (listener != null) {
                    listener.SyncClientDatabaseHandleWillChange();
                }
            }
        }

        return true;
    }

    public static CustomerDataStore getInstance() {
        return (CustomerDataStore) instanceHolder.getValue();
    }

    /**
     * The directory name comes from the id, so 7 gives customer_7, requested from the managed-data
     * folder held by AppServices.
     */
    public static FileDirectory customerStoreFor(long _id) {
        FileDirectory parent = (FileDirectory) AppServices.managedDataFolderFactory.getValue();

        final String path = String.format("customer_%1$d", _id);
        FileDirectory output = parent.createDirectory(3,
                path);
        return output;
    }

    /**
     * An id equal to the current one is ignored; otherwise the switch runs under lock and its
     * result is discarded.
     */
    @Override
    public final void notifyValue(long _newCustomerId) {
        synchronized (lock) {
            if (customerId != _newCustomerId) {
                notifyWillChange();
                switchCustomer(_newCustomerId);
            }
        }
    }
}
